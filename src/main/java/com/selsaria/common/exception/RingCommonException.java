/*
 * Checked exception for the ring security code, with shared message strings that callers pass to
 * its constructors instead of writing their own text.
 */
package com.selsaria.common.exception;

/**
 * 
 * Common exception of the ring security.
 * 
 */
public class RingCommonException extends Exception {

	private static final long serialVersionUID = 1L;
	public static String E_DATA_INVALID_LENGTH = "Invalid data length";
	public static String E_DATA_ILLEGAL_DATA = "Illegal data";
	public static String E_DATA_MISMATCHES_DATA = "Mismatches data to uid";
	/**
	 * Prefix ending in a colon and space; callers append the native status code, so a return of 3
	 * reads "Security error: 3".
	 */
	public static String E_SECURITY_ERROR = "Security error: ";
	public static String E_TAG_UNKNOWN_TYPE = "Unknown tag type";
	
	public RingCommonException()
	{
		super();
	}
	
	public RingCommonException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public RingCommonException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
	
	public RingCommonException(Throwable throwable)
	{
		super(throwable);
	}

}
