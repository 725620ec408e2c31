package com.zalsavik.smring.ui.custom;

import android.graphics.Bitmap;

/**
 * One bubble of a ConcentricCircleView: its picture, its angle on the orbit, its centre, and
 * whether it is drawn.
 */
public class CircleItem {
	final ConcentricCircleView view;
	Bitmap bitmap;
	float angle;
	float x;
	float y;
	boolean visible = true;

	public CircleItem(ConcentricCircleView view) {
		this.view = view;
	}
}
