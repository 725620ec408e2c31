package com.zalsavik.smartdeviceapi.callback;

/**
 * Extended callback.
 */
public interface ExtendedDeviceCallback extends DeviceCallback {
}
