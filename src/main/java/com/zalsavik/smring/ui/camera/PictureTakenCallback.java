/*
 * Handles the JPEG from a capture: saves it through the container's PhotoSaver, decodes a small
 * rotated preview, shows it in the container's TempImageView, restarts the camera preview and
 * gives the shot listener the saved path. Any exception or OutOfMemoryError on the way goes to
 * restart, which still reports the path, possibly null.
 */
package com.zalsavik.smring.ui.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;

import com.zalsavik.smring.R;
import com.zalsavik.smring.util.ImageUtils;

/**
 * 拍照回调
 *
 */
class PictureTakenCallback implements Camera.PictureCallback {

	final CameraContainer container;
	/**
	 * Recycled at the next shot, so only one preview is held.
	 */
	Bitmap previewBitmap;

	PictureTakenCallback(CameraContainer container) {
		this.container = container;
		previewBitmap = null;
	}

	@SuppressWarnings("ResourceType")
	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		String input = null;
		try {
			if (container.photoSaver == null )
				container.photoSaver = new PhotoSaver(container);
			input = container.photoSaver.savePhoto(data);
			if (previewBitmap != null) previewBitmap.recycle();
			previewBitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			ExifInterface exif = new ExifInterface(input);
			// The thumbnail embedded in the EXIF data is decoded when present, which is far
			// smaller than the full photo; otherwise the saved file itself is decoded.
			if (exif.hasThumbnail()) {
				byte[] jpeg = exif.getThumbnail();
				if(jpeg != null) {
					// Bounds are read first so calculateInSampleSize can pick a factor bringing
					// the shorter side near 44 pixels before the real decode.
					options.inJustDecodeBounds = true;
			        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
			        options.inSampleSize = CameraContainer.calculateInSampleSize(options, 44, 44);
			        options.inPreferQualityOverSpeed = false;
			        options.inJustDecodeBounds = false;
					previewBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
		            previewBitmap = ImageUtils.rotateBitmap(ImageUtils.readExifRotation(input), previewBitmap);
		        }
			} else {
				options.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(input, options);
		        options.inSampleSize = CameraContainer.calculateInSampleSize(options, 44, 44);
		        options.inPreferQualityOverSpeed = false;
		        options.inJustDecodeBounds = false;
				previewBitmap = BitmapFactory.decodeFile(input, options);
	            previewBitmap = ImageUtils.rotateBitmap(ImageUtils.readExifRotation(input), previewBitmap);
			}
			// The listener is set and the animation started before the bitmap is set; the view
			// reads its bitmap only when the animation ends.
			container.tempImageView.setListener(container.shotListener);
			container.tempImageView.showWithAnimation(R.anim.tempview_show);
			container.tempImageView.setImageBitmap(previewBitmap);
			// The preview stops after takePicture and must be started again for the next shot.
			camera.startPreview();
			container.capturing = false;
			if (container.shotListener != null) container.shotListener.onPictureSaved(input);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			restart(camera, input);
		}
		catch (Exception e) {
			e.printStackTrace();
			restart(camera, input);
		}
	}

	/**
	 * After a failed save or decode, as after a shot: the preview runs again and the listener is
	 * told. A camera released meanwhile (the screen left) no longer previews.
	 */
	private void restart(Camera camera, String path) {
		try {
			camera.startPreview();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		container.capturing = false;
		if (container.shotListener != null) container.shotListener.onPictureSaved(path);
	}

}
