/*
 * Callback that receives a tag and its configuration value from the device.
 */
package com.zalsavik.smartdeviceapi.module;

/*
 * @category 智能提醒模块回调接口
 */

public interface SmartRemindCallBack extends BluetoothCallBack {

	public void onConfigsReceivedFromDevice(byte tag, long configs);

}
