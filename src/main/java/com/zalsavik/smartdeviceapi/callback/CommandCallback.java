package com.zalsavik.smartdeviceapi.callback;

import com.zalsavik.smartdeviceapi.protocol.PackedFields;

/**
 * Command callback.
 */
public interface CommandCallback extends DeviceCallback {

    /**
     * Called when the software revision string is received.
     */
    public void onSoftwareVersionReceived(final String version);

    /**
     * Called when the hardware revision string is received.
     */
    public void onHardwareVersionReceived(final String version);

    /**
     * Called when a firmware update ends, with result code 0 on success.
     */
    public void onOtaFinished(final int resultCode, final String result);

    /**
     * Called with the firmware update's progress in percent.
     */
    public void onOtaProgress(final int percent);

    /**
     * Called when the user clicks the ring, with the click count.
     */
    public void onUserClickEventReceived(final int clickCount);

    /**
     * Called with the bit fields of a command 0x21 or 0x23 packet.
     */
    public void onRequest(final PackedFields fields);
}
