/*
 * Adds nothing to BluetoothCallBack; BasicModule registers and notifies callbacks of this type.
 */
package com.zalsavik.smartdeviceapi.module;

public interface BasicCallBack extends BluetoothCallBack {

}
