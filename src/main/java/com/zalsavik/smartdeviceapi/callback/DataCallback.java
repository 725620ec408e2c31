package com.zalsavik.smartdeviceapi.callback;

import java.nio.ByteBuffer;

/**
 * Data callback.
 */
public interface DataCallback extends DeviceCallback {
    /**
     * Configs, events and config updates from the device, each with its tag and error code.
     */
    void onConfigsReceivedFromDevice(final byte tag, final byte errorCode, final long configs);
    void onEventReceivedFromDevice(final byte tag, final byte errorCode, final ByteBuffer data);
    void onConfigsUpdated(final byte tag, final int operation, final byte errorCode, final ByteBuffer data);
}
