package com.zalsavik.smartdeviceapi.callback;

import com.zalsavik.smartdeviceapi.protocol.PackedFields;

/**
 * Command callback.
 */
public interface CommandCallback extends DeviceCallback {

    /**
     * Called when an address is received.
     */
    public void onAddress(final String address);

    /**
     * Called when a string is received.
     */
    public void onMessage(final String message);

    /**
     * Called when a response is received.
     */
    public void onStatus(final int id, final String status);

    /**
     * Called when a code is received.
     */
    public void onCode(final int code);

    /**
     * Called when a value is received.
     */
    public void onValue(final int value);

    /**
     * Called when a request is received.
     */
    public void onRequest(final PackedFields request);
}
