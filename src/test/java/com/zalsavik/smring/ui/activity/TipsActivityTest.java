/*
 * Checks that TipsActivity shows the "title" and "content" intent extras, and that it finishes on
 * a touch in its window or on the back key.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.service.RingServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

	/** A fresh app, its outside servers on this machine. */
	@Before
	public void setUp() throws Exception {
		// A fresh process state, as in the other activity tests.
		RingServiceHost.restartApp();
	}

	@Test
	public void showsTitleAndContentAndCloses() {
		Intent intent = new Intent().putExtra("title", "SOS").putExtra("content", "Tap the ring three times");
		ActivityController<TipsActivity> c = Robolectric.buildActivity(TipsActivity.class, intent).setup();
		TipsActivity tips = c.get();
		assertEquals("SOS", ((TextView) tips.findViewById(R.id.title)).getText().toString());
		assertEquals("Tap the ring three times", ((TextView) tips.findViewById(R.id.content)).getText().toString());
		assertFalse(tips.isFinishing());
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5, 5) with no ACTION_UP is enough to finish the activity.
		tips.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(tips.isFinishing());

		// A second instance, because the first is already finishing.
		TipsActivity again = Robolectric.buildActivity(TipsActivity.class, intent).setup().get();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}
}
