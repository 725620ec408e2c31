/*
 * Exercises the SOS area through its real screens: emergency contacts picked from the contacts
 * provider and swiped away, the SOS history, the sensitivity switch with taps on the ring, the GPS
 * prompt, the practice screen, both person centres, the device page and one-key SOS. Each test
 * gets a fresh ring and a restarted app holding the contacts, phone, SMS and location permissions.
 * Tests that need a certified link call startBonded first. idle runs the main looper's due tasks
 * after each action, so ring events and posted work land before anything is asserted.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.beans.EmergencyContact;
import com.zalsavik.smring.beans.EmergencyInfo;
import com.zalsavik.smring.beans.EmergencyContactManager;
import com.zalsavik.smring.beans.EmergencyRecord;
import com.zalsavik.smring.beans.EmergencyRecordManager;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.contacts.ContactsProviderStandIn;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.service.RingServiceHost;
import com.zalsavik.smring.service.SosDetector;
import com.zalsavik.smring.service.SosLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The SOS area's jobs, each through its real screens. */
@RunWith(RobolectricTestRunner.class)
public class SosScreensTest {

	private Application app;
	private RingStandIn ring;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A fresh ring per test, installed before the app restarts.
		ring = RingStandIn.install();
		RingServiceHost.restartApp();
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
				Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** The app remembers a bound ring; the ring service starts, connects and certifies it. */
	private void startBonded() throws Exception {
		RingServiceHost.startBonded();
		// Asserting certification here makes a broken link fail at setup rather than later in the
		// test.
		assertTrue(SmartRingManager.getInstance(app).isCertified());
	}

	private static void idle() {
		// Runs the main-looper tasks due now; delayed ones wait for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// One event stamped now; it is recycled after dispatch because MotionEvent objects are
		// pooled.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Alice, with one number, in the phone's contacts. */
	private Uri alice() {
		// Installs the contacts provider used in this test before the rows are inserted.
		ContactsProviderStandIn.install();
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice");
		Uri contactUri = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
		ContentValues phone = new ContentValues();
		// The phone row is tied to the contact through CONTACT_ID, the last path segment of the
		// new contact's uri.
		phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactUri.getLastPathSegment());
		phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+8613800000001");
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		return contactUri;
	}

	@Test
	public void emergencyContactPickedFromContactsIsSavedAndSwipedAway() {
		Uri contactUri = alice();

		ActivityController<EmergencyContactActivity> controller =
				Robolectric.buildActivity(EmergencyContactActivity.class).setup();
		EmergencyContactActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata_llay).getVisibility());

		activity.findViewById(R.id.addcontact).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Pause and stop before the result, then restart and resume, as when the user comes back
		// from the contacts app.
		controller.pause().stop();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contactUri));
		controller.restart().resume();
		idle();

		assertEquals(1, EmergencyContactManager.getInstance(app).getEmergencyContactList().size());
		ListView list = (ListView) activity.findViewById(R.id.emergency_swipeMenulv);
		// Measuring and laying out the list at 480 by 800 creates its rows; without layout
		// getChildAt(0) would be null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		assertEquals("Alice", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("+8613800000001", ((TextView) row.findViewById(R.id.telephone)).getText().toString());

		// Swipe the row to the left: its delete button slides in; tapping it deletes the contact.
		float y = row.getTop() + row.getHeight() / 2f;
		// A swipe from x 400 to 100 on the row's line, with two moves between down and up.
		touch(list, MotionEvent.ACTION_DOWN, 400, y);
		touch(list, MotionEvent.ACTION_MOVE, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		// A translation of 0 within half a pixel means the delete menu has fully slid in.
		assertEquals(0f, menu.getTranslationX(), 0.5f);
		menu.getChildAt(0).performClick();

		assertTrue(EmergencyContactManager.getInstance(app).getEmergencyContactList().isEmpty());
		// With the last contact gone, the empty-state view shows again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata_llay).getVisibility());
	}

	@Test
	public void contactPickedWhileTheAppWasRestartedKeepsTheStoredOnes() throws Exception {
		// One contact is stored before the screen opens.
		EmergencyContactManager.getInstance(app).addEmergencyContact(new EmergencyContact("Bob", "+8613800000002", null));
		Uri contactUri = alice();
		ActivityController<EmergencyContactActivity> controller =
				Robolectric.buildActivity(EmergencyContactActivity.class).setup();
		controller.get().findViewById(R.id.addcontact).performClick();
		Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		controller.pause().stop();
		// The result arrives after this restart, with no new resume.
		RingServiceHost.restartApp(); // the app's process ended while the contacts app was open
		shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contactUri));
		// A count of 2 shows the pick was added to the stored contact rather than replacing the
		// list.
		assertEquals(2, EmergencyContactManager.getInstance(app).getEmergencyContactList().size());
	}

	@Test
	public void sosHistoryShowsStoredRecordsNewestFirstAndDropsDeletedOnes() throws Exception {
		EmergencyRecord older = new EmergencyRecord("2026-12-01 09:00:00", "Alice", "+8613800000001", "Me", "1", "SOS 1");
		EmergencyRecord newer = new EmergencyRecord("2026-12-02 10:30:00", "Bob", "+8613800000002", "Me", "1", "SOS 2");
		EmergencyRecordManager.getInstance(app).addEmergencyRecord(older);
		// The records are written from two processes, so the screen must read both from storage.
		RingServiceHost.restartApp(); // the next SOS is sent in a fresh process
		EmergencyRecordManager.getInstance(app).addEmergencyRecord(newer);

		ActivityController<EmergencyRecordActivity> controller =
				Robolectric.buildActivity(EmergencyRecordActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.emergency_record_list);
		assertEquals(2, list.getAdapter().getCount());
		// getView builds the row directly, with no layout needed; the newer record comes first.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", ((TextView) first.findViewById(R.id.record_name)).getText().toString());
		assertEquals("2026-12-02 10:30:00", ((TextView) first.findViewById(R.id.record_time)).getText().toString());
		assertEquals("SOS 2", ((TextView) first.findViewById(R.id.record_msg)).getText().toString());

		// A fresh object with the same values deletes the stored record, so deletion matches by
		// value, not by identity.
		EmergencyRecordManager.getInstance(app).delEmergencyRecord(
				new EmergencyRecord("2026-12-02 10:30:00", "Bob", "+8613800000002", "Me", "1", "SOS 2"));
		// Pause and resume make the screen read the list again, leaving only the older record.
		controller.pause().resume();
		list = (ListView) controller.get().findViewById(R.id.emergency_record_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Alice", ((EmergencyRecord) list.getAdapter().getItem(0)).getReceiverName());
	}

	@Test
	public void sosSettingsCycleTheSensitivityAndShowProfileAndFirstContact() throws Exception {
		startBonded();
		SmartRing.getInstance(app).setRegisterName("Owner");
		SmartRing.getInstance(app).setRegisterTel("13900000000");
		EmergencyContactManager.getInstance(app).addEmergencyContact(new EmergencyContact("Alice", "+8613800000001", null));
		SOSActivity activity = Robolectric.buildActivity(SOSActivity.class).setup().get();
		// Takes the first-launch tip's intent off the queue so the entry clicks below see only
		// their own.
		shadowOf(activity).getNextStartedActivity(); // the first-launch tip
		TextView sensitivity = (TextView) activity.findViewById(R.id.sos_sensitivity_tv);

		assertEquals("Owner", ((TextView) activity.findViewById(R.id.person_name)).getText().toString());
		assertEquals("Alice", ((TextView) activity.findViewById(R.id.emergency_name)).getText().toString());
		assertEquals("Off", sensitivity.getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.sos_try_tv).getVisibility());

		int frames = ring.frames().size();
		ring.sosPattern(5); // ten taps: no SOS while it is off
		idle();
		// While sensitivity is off, the SOS pattern sends the ring no frame.
		assertEquals(frames, ring.frames().size());

		// The first click turns the power on and sets the low level, shown as Easy.
		sensitivity.performClick();
		assertTrue(SmartRing.getInstance(app).getEmergencyPower());
		assertEquals("Easy", sensitivity.getText().toString());
		assertEquals(SosLevel.LEVEL_LOW.count, SosDetector.getInstance(app).getLevel().count);
		ring.sosPattern(5); // now they are an SOS: the ring is told to buzz
		idle();
		assertEquals(frames + 1, ring.frames().size());
		byte[] buzz = ring.frames().get(frames); // payload 85 00 01: the SOS buzz
		// The tail of the single new frame must be the three payload bytes of the buzz.
		assertEquals("[-123, 0, 1]", Arrays.toString(Arrays.copyOfRange(buzz, buzz.length - 3, buzz.length)));
		sensitivity.performClick();
		assertEquals(SosLevel.LEVEL_MEDIUM.count, SosDetector.getInstance(app).getLevel().count);
		sensitivity.performClick();
		// From medium, two more clicks reach Off, so the cycle has four states: Off, Easy, medium
		// and one more.
		sensitivity.performClick();
		assertEquals("Off", sensitivity.getText().toString());
		assertTrue(!SmartRing.getInstance(app).getEmergencyPower());

		String[][] entries = { { "person_photo", "PersonCenterActivity" }, { "sos_photo", "EmergencyContactActivity" },
				{ "history_record", "EmergencyRecordActivity" }, { "sos_try_tv", "TryActivity" } };
		for (String[] entry : entries) {
			// Each id is looked up by name; the short class name has its package part removed
			// before comparing.
			activity.findViewById(activity.getResources().getIdentifier(entry[0], "id", app.getPackageName())).performClick();
			assertEquals(entry[1], shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName()
					.replace(".ui.activity.", ""));
		}
	}

	@Test
	public void sosAsksToSwitchGpsOnOnceNotOnEveryResume() {
		// With the tip marked as seen, the GPS prompt is the only activity started for a result.
		AppSettings.save(app, "TipFirstLaunchForSOS", false); // the first-launch tip was seen
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<SOSActivity> controller = Robolectric.buildActivity(SOSActivity.class).setup();
		Intent settings = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// Coming back with GPS still off must not ask again.
		controller.pause().stop().restart().resume(); // back from the settings screen with GPS still off
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivityForResult());
	}

	/** Clicks on the ring, handed on by the ring service. */
	private void ringClick(int count) {
		ring.click(count);
		// Runs the click the ring service handed on before asserting.
		idle();
	}

	@Test
	public void practiceCountsRingClicksAgainstTheSosLevel() throws Exception {
		startBonded();
		SosDetector.getInstance(app).setLevel(SosLevel.LEVEL_LOW);
		ActivityController<TryActivity> controller = Robolectric.buildActivity(TryActivity.class).setup();
		TryActivity activity = controller.get();
		View progress = activity.findViewById(R.id.arcProgressBar);
		// Opening the practice screen enables the detector.
		assertTrue(SosDetector.getInstance(app).getLevel().enabled);
		activity.findViewById(R.id.try_tap_llay).performClick();

		// Too slow: the gap passes the level's limit and the run fails; tapping on starts over.
		ringClick(2);
		// Waiting one millisecond past the level's limit after two clicks fails the run.
		shadowOf(Looper.getMainLooper()).idleFor(SosLevel.LEVEL_LOW.limitMillis + 1, TimeUnit.MILLISECONDS);
		assertEquals("Failed, tap again", progress.getContentDescription().toString());
		for (int i = 0; i < 4; i++) {
			ringClick(2);
			assertEquals("Keep tapping", progress.getContentDescription().toString());
		}
		int frames = ring.frames().size();
		// The fifth double click after the failure completes the run at the low level and sends
		// the ring one frame.
		ringClick(2);
		assertEquals("Done", progress.getContentDescription().toString());
		assertEquals(frames + 1, ring.frames().size()); // the ring buzzes
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ok).getVisibility());

		activity.findViewById(R.id.try_again).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.ok).getVisibility());
		ringClick(1);
		ringClick(1);
		ringClick(1);
		// After try again, three single clicks end in failure.
		assertEquals("Failed, tap again", progress.getContentDescription().toString());

		controller.pause();
		// Pausing the screen disables the detector again.
		assertTrue(!SosDetector.getInstance(app).getLevel().enabled);
	}

	@Test
	public void personCentreSavesNameAndPhoneAndItsCircleOpensTheScreens() {
		SmartRing.getInstance(app).setRegisterName("Owner");
		PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.person_name);
		assertEquals("Owner", name.getText().toString());
		name.setText("New Owner");
		((EditText) activity.findViewById(R.id.person_tel)).setText("13911112222");
		// The edits are stored as soon as the text changes, with no save step.
		assertEquals("New Owner", SmartRing.getInstance(app).getRegisterName());
		assertEquals("13911112222", SmartRing.getInstance(app).getRegisterTel());

		View circle = activity.findViewById(R.id.concentric_circleview);
		// Measured at 320 by 300, the circle's centre is at (160, 150).
		circle.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		int[] angles = { 315, 0, 45, 90, 135 }; // the bubbles' places on the 100 dp orbit
		String[] screens = { "RegisterActivity", "EmergencyRecordActivity", "EmergencyContactActivity",
				"AboutActivity", "DeviceActivity" };
		for (int i = 0; i < angles.length; i++) {
			double a = Math.toRadians(angles[i]);
			// Angles grow clockwise because screen y points down: 315 degrees gives about (230.7,
			// 79.3), up and to the right of the centre.
			touch(circle, MotionEvent.ACTION_DOWN, 160 + (float) (100 * Math.cos(a)), 150 + (float) (100 * Math.sin(a)));
			assertEquals(screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName()
					.replace(".ui.activity.", ""));
		}
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirms the latest dialog with its positive button and runs what it posted.
		dialog.findViewById(R.id.btn_pos).performClick();
		idle();
	}

	@Test
	public void devicePageSwitchesTheRingOffAndUnbindsIt() throws Exception {
		startBonded();
		DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
		View powerOff = activity.findViewById(R.id.power_off_rlay);
		assertTrue(powerOff.isEnabled());
		// checkedPerformClick fails unless the view is shown and enabled, so this checks the row
		// can really be tapped.
		shadowOf(powerOff).checkedPerformClick();
		confirm();
		assertTrue(!ring.isOn());
		// Power-off needs a live link, so the row is disabled once the link drops.
		assertTrue(!powerOff.isEnabled()); // the service saw the link drop

		shadowOf((View) activity.findViewById(R.id.unbind_rlay)).checkedPerformClick();
		confirm();
		assertTrue(!SmartRing.getInstance(app).isBonded());
		assertEquals("StartActivity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName()
				.replace(".ui.activity.", ""));
		// Unbinding clears the bond, starts StartActivity and finishes this screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void oneKeySosKeepsNumberAndMessageAndSendsItsSwitchToTheRing() throws Exception {
		startBonded();
		ActivityController<RemindSOSActivity> controller = Robolectric.buildActivity(RemindSOSActivity.class).setup();
		idle();
		RemindSOSActivity activity = controller.get();
		// With a certified ring, the isConnect view is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.isConnect).getVisibility());
		assertTrue(!activity.getToggleView().isToggleOn());
		((EditText) activity.findViewById(R.id.sos_contacts_clearedit_num)).setText("13800000000");
		((EditText) activity.findViewById(R.id.sos_contacts_clearedit_message)).setText("Help me");
		// Switching on stores the number and message in the EmergencyInfo table.
		shadowOf((View) activity.getToggleView()).checkedPerformClick();
		idle();
		List<String[]> rows = activity.getHelper().getDao(EmergencyInfo.class)
				.queryRaw("SELECT PhoneNum, HelpMessage FROM EmergencyInfo").getResults();
		assertEquals(1, rows.size());
		assertEquals("13800000000", rows.get(0)[0]);
		assertEquals("Help me", rows.get(0)[1]);

		// A new screen reads the switch back from the ring.
		controller.pause().stop().destroy();
		// A screen built afresh must show the switch on, reading it back from the ring.
		RemindSOSActivity again = Robolectric.buildActivity(RemindSOSActivity.class).setup().get();
		idle();
		assertTrue(again.getToggleView().isToggleOn());
	}

	@Test
	public void otherPersonCentreShowsTheStoredPhotoSavesEditsOpensItsEntriesAndUnbinds() throws Exception {
		File photo = new File(app.getFilesDir(), "me.png");
		FileOutputStream out = new FileOutputStream(photo);
		// A 40 by 30 PNG is written to the files dir, and its path is stored as the register
		// photo.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SmartRing.getInstance(app).setRegisterPhoto(photo.getPath()); // stored as a path, as Register does
		PersonCenterActivity2 activity = Robolectric.buildActivity(PersonCenterActivity2.class).setup().get();
		Drawable shown = ((ImageView) activity.findViewById(R.id.person_image)).getDrawable();
		// A width of 40 shows the image was decoded from the stored path.
		assertTrue(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 40);
		((EditText) activity.findViewById(R.id.person_name)).setText("Me");
		((EditText) activity.findViewById(R.id.person_tel)).setText("139");
		assertEquals("Me", SmartRing.getInstance(app).getRegisterName());
		assertEquals("139", SmartRing.getInstance(app).getRegisterTel());
		activity.findViewById(R.id.sos_record).performClick();
		assertEquals("EmergencyRecordActivity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName()
				.replace(".ui.activity.", ""));
		activity.findViewById(R.id.sos_constacts).performClick();
		assertEquals("EmergencyContactActivity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName()
				.replace(".ui.activity.", ""));

		activity.findViewById(R.id.unbind).performClick();
		idle();
		// The unbind click runs first and only then is the dialog confirmed, which starts
		// StartActivity and finishes the screen.
		confirm();
		assertEquals("StartActivity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName()
				.replace(".ui.activity.", ""));
		assertTrue(activity.isFinishing());
	}
}
