package com.zalsavik.smring.ui.camera.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its view.
 */
public class BitmapDisplayer {
	public void display(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
	}
}
