package com.zalsavik.smartdeviceapi.exception;

/**
 * Unchecked exception with no message; caught around the auth request made after an update result.
 */
public class OtaException extends RuntimeException {

}
