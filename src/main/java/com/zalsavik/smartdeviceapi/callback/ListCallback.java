package com.zalsavik.smartdeviceapi.callback;

import java.util.List;

import com.zalsavik.smartdeviceapi.util.ScanDevice;

/**
 * Scan callback.
 */
public interface ListCallback {

    /**
     * Called when devices are found.
     */
    void onDevicesFound(final List<ScanDevice> device);

}
