package com.zalsavik.smartdeviceapi.module;

/**
 * BasicModule and BindModule call onServicesDiscovered only with true.
 */
public interface ConnectDeviceCallback {

	/*
	 * 连接成功
	 * 
	 */
	public void onDeviceConnected();
	
	/*
	 * 连接断开
	 * 
	 */
	public void onDeviceDisconnected();
	
	/*
	 * 连接错误
	 * desc: 错误描述
	 * code: 错误码
	 * 
	 */
	 public void onError(String desc, int code);
	 
	 /*
	  * 连接丢失
	  * 
	  */
	 public void onLinklossOccur();
	 
	/*
	 * 链接服务发现
	 * discovered: 发现状态
	 * true: 发现成功
	 * false: 发现失败
	 * 
	 */
	 public void onServicesDiscovered(boolean discovered);
	 
	/*
	 * 设备不支持
	 * 
	 */
	 public void onDeviceNotSupported();
	 
}
