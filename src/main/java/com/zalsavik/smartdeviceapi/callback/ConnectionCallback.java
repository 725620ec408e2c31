package com.zalsavik.smartdeviceapi.callback;

/**
 * Connection callback.
 */
public interface ConnectionCallback {

    /**
     * Called when the device's services have been found; the receivers pass true.
     */
    void onServicesDiscovered(boolean discovered);

    /**
     * Called when connected.
     */
    void onConnected();

    /**
     * Called when disconnected.
     */
    void onDisconnected();

    /**
     * Called on error.
     */
    void onError();
}
