/*
 * Receives the result of an asynchronous address lookup: the found address, or an error code with
 * a message.
 */
package com.zalsavik.smring.manager;

public interface AddressCallback {

    /* 回调位置描述 */
    public abstract void onAddressFound(double latitude, double longitude, String address);

    /* 回调错误编码及信息 */
    public abstract void onAddressError(int errorCode, String message);
}
