/*
 * Integer codes for ring light colours, 1 to 7, with MAX set one past the last colour.
 */
package com.zalsavik.smring.beans;

public class RingColor {
	public static final int RED = 1;
	public static final int GREEN = 2;
	public static final int YELLOW = 3;
	public static final int BLUE = 4;
	public static final int PURPLE = 5;
	public static final int INDIGO = 6;
	public static final int WHITE = 7;
	public static final int MAX = 8;
}
