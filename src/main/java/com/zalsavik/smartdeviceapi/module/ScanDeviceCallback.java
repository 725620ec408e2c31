package com.zalsavik.smartdeviceapi.module;

import com.zalsavik.smartdeviceapi.ble.BluetoothDeviceScan.DeviceResult;

import java.util.List;

/*
 * @category 设备扫描结果回调接口
 */

public interface ScanDeviceCallback {

	/**
	 * @breif 搜索到新设备回调
	 * @param devicesList 新设备列表
	 */
	public void onDeviceScaned(List<DeviceResult> devicesList);

	/**
	 * @breif 搜索设备失败回调
	 * @param errStr 错误信息字符串
	 */
	public void onDeviceScanFailed(String errStr);
}
