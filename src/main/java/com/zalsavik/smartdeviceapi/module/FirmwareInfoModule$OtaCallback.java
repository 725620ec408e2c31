package com.zalsavik.smartdeviceapi.module;

/**特征OTA各个指令的回调接口**/
interface FirmwareInfoModule$OtaCallback {
	/**写特征完成的回调**/
	public void onWriteComplete();
	/**写数据BLOCK完成后的回调**/
	public void onBlockSended();
}
