package com.zalsavik.smartdeviceapi.callback;

/**
 * Device callback.
 */
public interface DeviceCallback extends ConnectionCallback {
    /**
     * Battery level and charge state; bonding and certification with the device address.
     */
    void onBatteryValueReceived(int level);

    void onBatteryChargeStateReceived(byte state);

    void onBonded(String address, byte[] token);

    void onBondingRequired();

    void onCertified(String address, byte[] data);
}
