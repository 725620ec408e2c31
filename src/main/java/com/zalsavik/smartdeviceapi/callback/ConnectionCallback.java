package com.zalsavik.smartdeviceapi.callback;

/**
 * Connection callback.
 */
public interface ConnectionCallback {

    /**
     * Enables connect / disconnect.
     */
    void setEnabled(boolean enabled);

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
