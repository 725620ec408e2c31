package com.zalsavik.smartdeviceapi.module;

/*
 * @category 模块注册接口
 */

public interface ModuleManager<E extends BluetoothCallBack> {

	/*
	 * @breif 注册回调函数
	 * 
	 * @param 回调函数
	 * 
	 * @return 该回调函数ID
	 */
	int registerCallBack(E callback);

	/*
	 * @breif 注销回调函数
	 * 
	 * @param 回调函数对应的ID
	 */
	void unregisterCallBack(int id);
}
