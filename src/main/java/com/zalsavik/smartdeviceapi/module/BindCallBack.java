/*
 * Adds nothing to BluetoothCallBack; BindModule registers and notifies callbacks of this type.
 */
package com.zalsavik.smartdeviceapi.module;

public interface BindCallBack extends BluetoothCallBack{

}
