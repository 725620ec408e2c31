package com.zalsavik.smring.ui.activity;

/**
 * Connection states. ScanActivity keeps its current one in state.
 */
public enum DeviceState {
	/**
	 * 初始化.
	 */
	ST_INIT,

	/**
	 * 扫描中.
	 */
	ST_SCANING,

	/**
	 * 扫描完成.
	 */
	ST_SCAN_CONPLETED,

	/**
	 * 未找到设备.
	 */
	ST_SCAN_NOT_FOUND,

	/**
	 * 等待设备.
	 */
	ST_WAITING_DEVICE,

	/**
	 * 配对中.
	 */
	ST_PAIRING,

	/**
	 * 配对超时.
	 */
	ST_BOND_TIMEOUT,

	/**
	 * 解除绑定.
	 */
	ST_UNBONDED,

	/**
	 * 认证完成.
	 */
	ST_CERTIFIED,

	/**
	 * 反初始化.
	 */
	ST_DEINIT;
}
