/*
 * Checked exception that the manager's calls throw, with or without a message.
 */
package com.zalsavik.smartdeviceapi.exception;

public class SmartDeviceException extends Exception {

    public SmartDeviceException() {
        super();
    }

    public SmartDeviceException(String msg) {
        super(msg);
    }
}
