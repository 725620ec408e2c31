package com.zalsavik.smartdeviceapi.callback;

import java.nio.ByteBuffer;

/**
 * Data callback.
 */
public interface DataCallback extends DeviceCallback {
    /**
     * Sensor data per client and sensor id: packet, buffer, or numbered frame.
     */
    void onPacket(final byte clientId, final byte sensorId, final long data);
    void onBuffer(final byte clientId, final byte sensorId, final ByteBuffer data);
    void onFrame(final byte clientId, final int num, final byte sensorId, final ByteBuffer data);
}
