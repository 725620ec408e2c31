package com.zalsavik.smring.ui.custom;

import android.graphics.Bitmap;

/**
 * One bubble of a ConcentricCircleView: its photo (bubble 0 only), its angle on the orbit in degrees, its
 * centre, and whether it is drawn.
 */
class CircleItem {

	final ConcentricCircleView view;
	Bitmap bitmap;
	int angle;
	float x;
	float y;
	boolean visible = true;

	CircleItem(ConcentricCircleView view) {
		this.view = view;
	}
}
