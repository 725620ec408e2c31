/*
 * Puts two small JPEGs with different modification times and one text file in DCIM/Camera, then
 * opens CameraAlbumActivity. It checks the page counter and that the photos are shown newest
 * first. It then waits in real time for the page's image to decode and double-taps it, expecting
 * the horizontal scale to double.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.camera.MatrixImageView;
import com.zalsavik.smring.service.RingServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraAlbumActivityTest {

	/** A fresh app, its outside servers on this machine. */
	@Before
	public void setUp() throws Exception {
		RingServiceHost.restartApp();
	}

	/**
	 * Writes a 64×48 JPEG at quality 90. The modification time is set after the stream is closed,
	 * so the write cannot overwrite it.
	 */
	private static void photo(File dir, String name, long modified) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		f.setLastModified(modified);
	}

	/**
	 * A press and a release 50 ms apart at (100, 100). Two of these 150 ms apart make a double
	 * tap.
	 */
	private static void tap(MatrixImageView view, long time) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	private static int photoWidth(MatrixImageView view) {
		// Returns 0 until a BitmapDrawable is set, which keeps the wait loop below going.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void browsesNewestFirstAndZoomsOnDoubleTap() throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		photo(dir, "20260101100000.jpg", 1000000L);
		// This photo has the later time (2000000 ms against 1000000 ms), so it must be page one.
		photo(dir, "20260101110000.jpg", 2000000L);
		// A file that is not a photo must not be counted, so the counter reads 1/2.
		new File(dir, "notes.txt").createNewFile();

		CameraAlbumActivity activity = Robolectric.setupActivity(CameraAlbumActivity.class);
		TextView count = (TextView) activity.findViewById(R.id.header_bar_photo_count);
		assertEquals("1/2", count.getText().toString());
		assertEquals(dir.getAbsolutePath() + "/20260101110000.jpg",
				activity.viewPager.getChildAt(0).getTag());

		// Moving to the second page must update the counter to 2/2.
		activity.viewPager.setCurrentItem(1);
		assertEquals("2/2", count.getText().toString());

		// The loader decodes off the UI thread and shows the photo on it.
		MatrixImageView image = (MatrixImageView) activity.viewPager.getChildAt(0).findViewById(R.id.image);
		// Waits up to 100 × 50 ms, five seconds. 64 is the width photo() wrote.
		for (int i = 0; i < 100 && photoWidth(image) != 64; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(64, photoWidth(image));

		// Compares the X scale in the image matrix before and after the double tap. It must
		// double, within 0.001.
		float[] before = new float[9];
		image.getImageMatrix().getValues(before);
		long now = SystemClock.uptimeMillis();
		tap(image, now);
		tap(image, now + 150);
		float[] after = new float[9];
		image.getImageMatrix().getValues(after);
		assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001f);
	}
}
