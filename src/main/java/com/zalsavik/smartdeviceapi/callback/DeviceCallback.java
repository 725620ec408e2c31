package com.zalsavik.smartdeviceapi.callback;

/**
 * Device callback.
 */
public interface DeviceCallback extends ConnectionCallback {
    /**
     * Single int, byte or named byte array results arrive here.
     */
    void onIntReceived(int value);

    void onByteReceived(byte value);

    void onDataReceived(String name, byte[] data);

    void onComplete();

    void onDataWritten(String name, byte[] data);
}
