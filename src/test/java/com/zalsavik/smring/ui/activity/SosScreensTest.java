package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.EmergencyContactManager;
import com.zalsavik.smring.beans.EmergencyRecord;
import com.zalsavik.smring.beans.EmergencyRecordManager;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.contacts.ContactsProviderStandIn;
import com.zalsavik.smring.service.SosDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The SOS area's jobs, each through its real screens. */
@RunWith(RobolectricTestRunner.class)
public class SosScreensTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// The app's singletons outlive a test's application: drop them so state comes from this test's storage.
		for (Class<?> c : new Class<?>[] { SmartRing.class, EmergencyContactManager.class,
				EmergencyRecordManager.class, SosDetector.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
				Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void emergencyContactPickedFromContactsIsSavedAndSwipedAway() {
		ContactsProviderStandIn.install();
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice");
		Uri contactUri = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
		ContentValues phone = new ContentValues();
		phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactUri.getLastPathSegment());
		phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+8613800000001");
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);

		ActivityController<EmergencyContactActivity> controller =
				Robolectric.buildActivity(EmergencyContactActivity.class).setup();
		EmergencyContactActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata_llay).getVisibility());

		activity.findViewById(R.id.addcontact).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		controller.pause().stop();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contactUri));
		controller.restart().resume();
		idle();

		assertEquals(1, EmergencyContactManager.getInstance(app).getEmergencyContactList().size());
		ListView list = (ListView) activity.findViewById(R.id.emergency_swipeMenulv);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		assertEquals("Alice", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("+8613800000001", ((TextView) row.findViewById(R.id.telephone)).getText().toString());

		// Swipe the row to the left: its delete button slides in; tapping it deletes the contact.
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 400, y);
		touch(list, MotionEvent.ACTION_MOVE, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		assertEquals(0f, menu.getTranslationX(), 0.5f);
		menu.getChildAt(0).performClick();

		assertTrue(EmergencyContactManager.getInstance(app).getEmergencyContactList().isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata_llay).getVisibility());
	}

	@Test
	public void sosHistoryShowsStoredRecordsNewestFirstAndDropsDeletedOnes() {
		EmergencyRecord older = new EmergencyRecord("2026-12-01 09:00:00", "Alice", "+8613800000001", "Me", "1", "SOS 1");
		EmergencyRecord newer = new EmergencyRecord("2026-12-02 10:30:00", "Bob", "+8613800000002", "Me", "1", "SOS 2");
		EmergencyRecordManager.getInstance(app).addEmergencyRecord(older);
		EmergencyRecordManager.getInstance(app).addEmergencyRecord(newer);

		ActivityController<EmergencyRecordActivity> controller =
				Robolectric.buildActivity(EmergencyRecordActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.emergency_record_list);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", ((TextView) first.findViewById(R.id.record_name)).getText().toString());
		assertEquals("2026-12-02 10:30:00", ((TextView) first.findViewById(R.id.record_time)).getText().toString());
		assertEquals("SOS 2", ((TextView) first.findViewById(R.id.record_msg)).getText().toString());

		EmergencyRecordManager.getInstance(app).delEmergencyRecord(
				new EmergencyRecord("2026-12-02 10:30:00", "Bob", "+8613800000002", "Me", "1", "SOS 2"));
		controller.pause().resume();
		list = (ListView) controller.get().findViewById(R.id.emergency_record_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Alice", ((EmergencyRecord) list.getAdapter().getItem(0)).getReceiverName());
	}
}
