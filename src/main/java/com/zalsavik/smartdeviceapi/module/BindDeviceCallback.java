/*
 * Bond callback; BindModule passes the broadcast's address extra, possibly null.
 */
package com.zalsavik.smartdeviceapi.module;

public interface BindDeviceCallback {

	/*
	 * 绑定成功
	 * address: 回传的设备地址
	 * 
	 */
	 public void onBonded(String address);
}
