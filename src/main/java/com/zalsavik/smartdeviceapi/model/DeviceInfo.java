/*
 * Plain holder for a device address and a short of flags.
 */
package com.zalsavik.smartdeviceapi.model;

/**
 * Device info
 */
public class DeviceInfo {
    public String address;
    public short flags;
}
