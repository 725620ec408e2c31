/*
 * Tests RemindNoticeActivity: the order in which it asks for runtime permissions, and that its
 * power switch, a row's light colour and the removal of a row reach the ring and are read back
 * after an app restart. refuse scans the activities the screen started for a result, answers the
 * first permission request with a denial and reports which permission it was. The second test
 * starts from startRing, which grants those permissions, so no request comes between its steps.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.ApplicationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RemindNoticeActivityTest {

	/**
	 * Reads the package name of the ApplicationConfig at this list position.
	 */
	static String pkg(ListView list, int position) {
		return ((ApplicationConfig) list.getAdapter().getItem(position)).getPkg();
	}

	/** Refuses the permission the screen asks for now and returns its name (null when it asks for none). */
	static String refuse(ShadowActivity screen) {
		// Each call consumes started intents up to and including the first permission request, so
		// a later call sees only newer ones.
		for (ShadowActivity.IntentForResult asked; (asked = screen.getNextStartedActivityForResult()) != null;) {
			String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
			if (names != null) {
				// -1 is PackageManager.PERMISSION_DENIED, given for the first permission named.
				screen.receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
						.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
						.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { -1 }));
				return names[0];
			}
		}
		// The queue ran dry without a permission request.
		return null;
	}

	@Test
	public void callThenSmsPermissionAreAskedOnceEach() throws Exception {
		// No permissions are granted here, so the screen has to ask.
		RemindTestSupport.reset();
		ActivityController<RemindNoticeActivity> controller = Robolectric.buildActivity(RemindNoticeActivity.class).setup();
		ShadowActivity screen = shadowOf(controller.get());
		// CALL_PHONE comes first; SEND_SMS is only asked for after the first request has been
		// refused.
		assertEquals(Manifest.permission.CALL_PHONE, refuse(screen));
		assertEquals(Manifest.permission.SEND_SMS, refuse(screen));
		controller.pause().resume(); // the permission dialog closed
		// After both refusals, a pause and resume must bring no third request.
		assertEquals(null, refuse(screen));
	}

	@Test
	public void powerColourAndRemovalReachTheRingAndReadBack() throws Exception {
		RingStandIn ring = RemindTestSupport.startRing();
		ActivityController<RemindNoticeActivity> controller = Robolectric.buildActivity(RemindNoticeActivity.class).setup();
		RingStandIn.idle();
		RemindNoticeActivity activity = controller.get();
		CheckBox power = (CheckBox) activity.findViewById(R.id.cb_remindnotice);
		ListView list = (ListView) activity.findViewById(R.id.remind_swipemenulistview);
		assertFalse(power.isChecked());
		// The list starts with the phone row, then the messages row.
		assertEquals("com.android.phone", pkg(list, 0));
		assertEquals("com.android.mms", pkg(list, 1));

		power.performClick();
		RingStandIn.idle();
		// After the switch, the ring's config must have this bit set.
		assertTrue((ring.config() & 0x4000000000000000L) != 0);

		// Phone's light steps from green (2) to the next colour the ring has, blue (4).
		list.getChildAt(0).findViewById(R.id.light).performClick();
		RingStandIn.idle();
		// Byte 2 of the newest module-2 payload carries the colour the ring was sent.
		assertEquals(4, RemindTestSupport.lastConfigFrame(ring).payload.get(2));
		RemindTestSupport.swipeAndTapMenu(list, 1);
		// Removing the messages row leaves only the phone row.
		assertEquals(1, list.getAdapter().getCount());
		controller.pause().stop().destroy();

		// A new app process with fresh singletons and service, but the same ring, so the new
		// screen must read everything back.
		RemindTestSupport.restartApp(ring);
		activity = Robolectric.buildActivity(RemindNoticeActivity.class).setup().get();
		RingStandIn.idle();
		list = (ListView) activity.findViewById(R.id.remind_swipemenulistview);
		assertTrue(((CheckBox) activity.findViewById(R.id.cb_remindnotice)).isChecked());
		assertEquals(1, list.getAdapter().getCount());
		// The colour chosen before the restart is still on the remaining row.
		assertEquals(4, ((ApplicationConfig) list.getAdapter().getItem(0)).getColor());
		// The phone row (labelled PHONE) leads to the call reminder settings.
		list.getChildAt(0).findViewById(R.id.remind_rlay).performClick();
		assertEquals(RemindPhoneActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
