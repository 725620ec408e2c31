package com.zalsavik.smring.ui.activity;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the camera's photos: files ending in .jpg.
 */
class PhotoFileFilter implements FileFilter {
	final CameraActivity activity;

	PhotoFileFilter(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().toLowerCase().endsWith(".jpg");
	}
}
