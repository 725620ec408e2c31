/*
 * Unchecked exception for module errors, so callers need no throws clause. Each of the four
 * constructors passes its message and cause straight to RuntimeException.
 */
package com.zalsavik.smartdeviceapi.exception;

/**
 * Unchecked exception; E_MANAGER_NOT_INIT is the message text offered for it.
 */
public class ModuleException extends RuntimeException {

	private static final long serialVersionUID = 2L;
	
	public static final String E_MANAGER_NOT_INIT = "smart device manager not init.";
	
	public ModuleException() {
		super();
	}

	public ModuleException(String msg) {
		super(msg);
	}
	
	public ModuleException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public ModuleException(Throwable cause) {
		super(cause);
	}

}
