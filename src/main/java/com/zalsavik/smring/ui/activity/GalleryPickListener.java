/*
 * Forwards a tap on the gallery entry to ImagePickActivity, passing along the request code the
 * activity already holds.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * The pick sheet's gallery item.
 */
class GalleryPickListener implements View.OnClickListener {

	final ImagePickActivity activity;

	GalleryPickListener(ImagePickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startGalleryPick(activity.requestCode);
	}
}
