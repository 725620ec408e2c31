package com.zalsavik.smartdeviceapi.callback;

/**
 * Pair callback.
 */
public interface PairCallback extends DeviceCallback {
    /**
     * Pair and unpair are both reported with the error code and the result byte.
     */
    void onPair(byte errorCode, byte result);
    void onUnpair(byte errorCode, byte result);
}
