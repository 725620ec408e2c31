/*
 * Checked exception for setting up the device manager, so callers must catch or declare it, as
 * both module getInstance methods declare it. The three strings are ready-made messages, and the
 * constructors forward to Exception.
 */
package com.zalsavik.smartdeviceapi.exception;

public class SmartDeviceApiException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public static final String E_CONTEXT_IS_NULL = "context must not be null.";
	public static final String E_MANAGER_ALREADY_CREATED = "smart device manager has already been created.";
	public static final String E_MANAGER_NOT_CREATED = "smart device manager not created.";
	
	public SmartDeviceApiException() {
		super();
	}

	public SmartDeviceApiException(String msg) {
		super(msg);
	}
	
	public SmartDeviceApiException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public SmartDeviceApiException(Throwable cause) {
		super(cause);
	}

}
