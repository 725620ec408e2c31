package com.zalsavik.smartdeviceapi.manager;

/**
 * Update events the Bluetooth service reports through setOtaCallback; OtaStateMachine implements
 * them.
 */
public interface OtaCallback {

    public void onStart();

    public void onResult(String result);

    public void onPageComplete();

    public void onPacketAck();

}
