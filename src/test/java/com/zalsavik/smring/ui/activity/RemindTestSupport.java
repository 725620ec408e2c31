package com.zalsavik.smring.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.protocol.TaggedPacket;
import com.zalsavik.smring.beans.AntilostRecordManager;
import com.zalsavik.smring.beans.SmartRemindConfig;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.service.RingServiceHost;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Helpers of the remind tests: the app's singletons dropped, the ring connected, a row swiped away. */
final class RemindTestSupport {

	/** A fresh app: no ring service bound yet, singletons dropped. */
	static void reset() throws Exception {
		RingServiceHost.restartApp();
		reload();
	}

	/**
	 * Drops the app's singletons, which outlive a test's application, so state comes again from storage;
	 * then loads the ring settings as StartActivity does when the app starts.
	 */
	static void reload() throws Exception {
		for (Class<?> c : new Class<?>[] { SmartRing.class, SmartRemindConfig.class, AntilostRecordManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		SmartRing.getInstance(RuntimeEnvironment.getApplication()).load();
	}

	/** The ring stand-in, bonded and kept connected and certified by the app's ring service, as after binding it. */
	static RingStandIn startRing() throws Exception {
		RingStandIn ring = RingStandIn.install();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
		restartApp(ring);
		return ring;
	}

	/** The app starts again as a new process would (ring service, singletons, stored settings), the ring stays. */
	static void restartApp(RingStandIn ring) throws Exception {
		RingServiceHost.restartApp();
		reload();
		RingServiceHost.storeBond(RingStandIn.ADDRESS);
		int frames = ring.frames().size();
		RingServiceHost.start();
		// Certified, the service asks the ring for its reminder settings.
		RingServiceHost.waitFor(() -> configAsked(ring, frames));
	}

	private static boolean configAsked(RingStandIn ring, int from) {
		List<byte[]> frames = ring.frames();
		for (int i = from; i < frames.size(); i++) {
			byte[] f = frames.get(i);
			if (f.length >= 5 && f[0] == 2 && f[2] == 3 && f[3] == 0) {
				return true;
			}
		}
		return false;
	}

	static RingStandIn connectRing() throws Exception {
		RingStandIn ring = RingStandIn.install();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
		SmartDeviceManager.getInstance().connect(RingStandIn.ADDRESS, false);
		RingStandIn.idle();
		return ring;
	}

	/** The last frame the ring got on module 2 (config and notify packets). */
	static TaggedPacket lastConfigFrame(RingStandIn ring) {
		List<byte[]> frames = ring.frames();
		for (int i = frames.size() - 1; i >= 0; i--) {
			byte[] f = frames.get(i);
			if (f[0] == 2 && f[1] == 0) {
				return TaggedPacket.parse(java.util.Arrays.copyOfRange(f, 2, f.length));
			}
		}
		return null;
	}

	/** Swipes row position to the left and taps the first button of its menu. */
	static void swipeAndTapMenu(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
	}
}
