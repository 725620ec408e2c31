/*
 * Lazily built singleton that maps ring color keys from RingColor to list drawable resources.
 * getColorRes returns -1 for any key outside the four mapped colors.
 */
package com.zalsavik.smring.beans;

import com.zalsavik.smring.R;

import java.util.HashMap;

public class SupportedColor {

	private static SupportedColor instance = null;
	
	private HashMap<Integer, Integer> mLightColorMap;
		
	private SupportedColor() {
		mLightColorMap = new HashMap<Integer, Integer>();
		
		// Map Light color to resource asset image
		mLightColorMap.put(RingColor.RED, R.drawable.list_lighting_red);

		mLightColorMap.put(RingColor.GREEN, R.drawable.list_lighting_green);
		
		mLightColorMap.put(RingColor.BLUE, R.drawable.list_lighting_blue);
		
		mLightColorMap.put(RingColor.PURPLE, R.drawable.list_lighting_purple);

	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static SupportedColor getInstance() {
		if (instance == null) {
			instance = new SupportedColor();
		}
		return instance;
	}
	
	public int getColorRes(int key) {
		// -1 marks an unmapped key; callers must check for it before using the result as a
		// resource id.
		int colorRes = -1;
		if (mLightColorMap.containsKey(key)) {
			colorRes = mLightColorMap.get(key);
		}
		return colorRes;
	}
}
