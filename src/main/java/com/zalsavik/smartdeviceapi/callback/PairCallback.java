package com.zalsavik.smartdeviceapi.callback;

/**
 * Pair callback.
 */
public interface PairCallback extends DeviceCallback {
    /**
     * Pair and unpair are both reported per client id and sensor id.
     */
    void onPair(byte clientId, byte sensorId);
    void onUnpair(byte clientId, byte sensorId);
}
