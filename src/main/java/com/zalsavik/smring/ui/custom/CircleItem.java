package com.zalsavik.smring.ui.custom;

import android.graphics.Bitmap;

/**
<<<<<<< HEAD
 * One bubble of a ConcentricCircleView: its photo (bubble 0 only), its angle on the orbit in degrees, its
 * centre, and whether it is drawn.
 */
class CircleItem {

	final ConcentricCircleView view;
	Bitmap bitmap;
	int angle;
=======
 * One bubble of a ConcentricCircleView: its picture, its angle on the orbit, its centre, and
 * whether it is drawn.
 */
public class CircleItem {
	final ConcentricCircleView view;
	Bitmap bitmap;
	float angle;
>>>>>>> main
	float x;
	float y;
	boolean visible = true;

<<<<<<< HEAD
	CircleItem(ConcentricCircleView view) {
=======
	public CircleItem(ConcentricCircleView view) {
>>>>>>> main
		this.view = view;
	}
}
