/*
 * Joins the bind, connect and scan callbacks and adds pairing and battery events, which
 * BasicModule and BindModule dispatch.
 */
package com.zalsavik.smartdeviceapi.module;

public interface BluetoothCallBack extends BindDeviceCallback,ConnectDeviceCallback,ScanDeviceCallback{

	/*
	 * 
	 * 需要配对
	 * 
	 */
	 public void onBondingRequired();
	 
	/*
	 * 获取电池电量值
	 * level: 电量值
	 * 
	 */
	 public void onBatteryValueReceived(int level);
	 
	/*
	 * 获取电池充电状态
	 * state: 充电状态值
	 * 
	 */
	 public void onBatteryChargeStateReceived(byte state);
}
