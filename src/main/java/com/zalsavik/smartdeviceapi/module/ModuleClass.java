/*
 * Abstract base for device modules: each holds its module id and a context, and sends data through
 * one SmartDeviceManager shared by all modules.
 */
package com.zalsavik.smartdeviceapi.module;

import android.content.Context;

import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;

import java.nio.ByteBuffer;

/*
 * @category 模块抽象基类
 */

abstract class ModuleClass {

	/*
	 * @category 模块ID
	 */
	protected final short mId;

	/**
	 * Static, so setManager on any module replaces the manager used by every module.
	 */
	protected static SmartDeviceManager mSmartDeviceManager;

	protected Context mContext;

	public ModuleClass(short id, Context context) {
		mContext = context;
		mId = id;
	}

	public short getId() {
		return mId;
	}

	protected boolean sendData(ByteBuffer buffer) {
		return mSmartDeviceManager.sendDataToSmartDevice(getId(), buffer);
	}

	protected void setManager(SmartDeviceManager sdManager) {
		mSmartDeviceManager = sdManager;
	}

}
