/*
 * Callback receiving the device's light color and vibrate level as single bytes.
 */
package com.zalsavik.smartdeviceapi.module;

/*
 * @category TopPlay模块回调接口
 */

public interface TopPlayCallBack extends BluetoothCallBack {

	public void getDeviceLightColorResponse(byte color);
	public void getDeviceVibrateLevelResponse(byte level);

}
