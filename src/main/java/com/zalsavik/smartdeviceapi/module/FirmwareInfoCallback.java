/*
 * Callback interface for firmware and software version strings and the outcome of an OTA update.
 */
package com.zalsavik.smartdeviceapi.module;

/*
 * @category 固件信息模块回调接口
 */

public interface FirmwareInfoCallback extends BluetoothCallBack {

	public void onFirmwareVersionReceived(String firmWare);

	public void onSoftwareVersionReceived(String software);

	public void OtaUpdateError(String errStr);

	public void OtaUpdateSuccessed();
}
