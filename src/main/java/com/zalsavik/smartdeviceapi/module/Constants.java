/*
 * Module ids go to the ModuleClass constructor: BasicModule uses MOD_ID_BASIC and BindModule uses
 * MOD_ID_SMARTREMIND. They are protected, so only this package and subclasses see them; the colour
 * codes are public.
 */
package com.zalsavik.smartdeviceapi.module;

public class Constants {
	
	/**
	 * Ids of the ring's modules, carried in the head of each frame.
	 */
	protected static final short MOD_ID_BASE=0x0000;
	protected static final short MOD_ID_HEALTHYLIFE=0x0001;
	protected static final short MOD_ID_SMARTREMIND=0x0002;
	protected static final short MOD_ID_DEVICEINFO=0x0003;
	protected static final short MOD_ID_ANTILOST=0x0004;
	protected static final short MOD_ID_QUICKRUN=0x0005;
	protected static final short MOD_ID_TOPPLAY=0x0006;
	protected static final short MOD_ID_BASIC=(short)0x00ff;
	
	
	/**
	 * Colour codes are numbered 1 through 7, and no colour is assigned 0.
	 */
	public static final byte COLOR_RED=1;
	public static final byte COLOR_GREEN=2;
	public static final byte COLOR_YELLOW=3;
	public static final byte COLOR_BLUE=4;
	public static final byte COLOR_PURPLE=5;
	public static final byte COLOR_INDIGO=6;
	public static final byte COLOR_WHITE=7;
	
}
