/*
 * Runs home, play, camera and the tab screens, each with a RingStandIn and a ring service started
 * by startBonded. Ring events such as battery level, charger state, clicks and disconnects are
 * raised on the ring. run(seconds) then lets the service and the screens react. Results are read
 * from the views, from what the ring received (vibrate, lightColor, frames), from SmartRing, and
 * from Robolectric's camera, dialog and sensor shadows. Some screens work on real threads, so
 * those tests sleep or wait in real time as well.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalsavik.smring.service.RingServiceHost.run;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.service.RingServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Home, play, camera and the tab screens, each run from its start against the ring stand-in and the ring service. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	/**
	 * Set afresh in setUp for each test.
	 */
	Application app;
	RingStandIn ring;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ring = RingStandIn.install();
		RingServiceHost.restartApp();
		RingServiceHost.startBonded();
	}

	/** The service's device-information task sleeps on AsyncTask's serial executor: let it end before the next test. */
	@After
	public void tearDown() throws Exception {
		// A no-op task is queued behind whatever the serial executor holds. That executor runs
		// tasks one at a time in order, so when this one finishes the earlier ones have ended. get
		// gives up with a TimeoutException after 30 s.
		FutureTask<Void> drained = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(drained);
		drained.get(30, TimeUnit.SECONDS);
	}

	/**
	 * Clicks the view, then advances one second so the work the click queued has run before any
	 * assert.
	 */
	static void tap(View view) {
		view.performClick();
		run(1);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsRingStateAndOpensItsEntries() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		run(1);
		// No notification access yet: the prompt's Yes opens the system page.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btn_pos).performClick();
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
				shadowOf(home).getNextStartedActivity().getAction());

		// A level of 75 must show as "Battery 75%". The charging icon stays hidden until
		// charger(true) and two more seconds.
		ring.battery(75);
		run(1);
		assertEquals("Battery 75%", text(home, R.id.home_battery));
		assertEquals(View.GONE, home.findViewById(R.id.iv_battery_charging).getVisibility());
		ring.charger(true);
		run(2);
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_battery_charging).getVisibility());

		// On disconnect the banner shows and the battery label hides. The close icon hides the
		// banner again.
		ring.disconnect();
		RingStandIn.idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.disconnect_rlay).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_battery).getVisibility());
		home.findViewById(R.id.disconnect_close_iv).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.disconnect_rlay).getVisibility());

		// Camera and storage permissions are granted before the entries are tapped. Entries and
		// expected screens are paired by index.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int[] entries = { R.id.remind, R.id.camera, R.id.antilost, R.id.sos, R.id.home_about, R.id.ring_click };
		Class<?>[] screens = { RemindNoticeActivity.class, CameraActivity.class, AntilostActivity.class,
				SOSActivity.class, PersonCenterActivity.class, PlayActivity.class };
		for (int i = 0; i < entries.length; i++) {
			tap(home.findViewById(entries[i]));
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// With access granted the prompt stays away.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				app.getPackageName() + "/" + app.getPackageName() + ".service.NotificationMonitor");
		// The old prompt is dismissed. A new home screen must not open another dialog, so the
		// latest dialog is still the old one.
		prompt.dismiss();
		home = Robolectric.setupActivity(HomeActivity.class);
		run(1);
		assertTrue(ShadowDialog.getLatestDialog() == prompt);
	}

	@Test
	public void playSendsVibrationAndLightAndCountsRingClicks() throws Exception {
		PlayActivity play = Robolectric.setupActivity(PlayActivity.class);
		run(1);
		tap(play.findViewById(R.id.vibration_tv));
		// Slow: the poller switches vibration on, and off 2 s later.
		Thread.sleep(1200);
		run(0);
		assertEquals(1, ring.vibrate());
		// A second tap switches the label to fast and sends no further vibration, so the count
		// stays at 1.
		tap(play.findViewById(R.id.vibration_tv));
		assertEquals(getString(R.string.fast), text(play, R.id.vibration_tv));
		assertEquals(1, ring.vibrate());

		tap(play.findViewById(R.id.light));
		assertEquals(View.VISIBLE, play.findViewById(R.id.light_rl).getVisibility());
		ViewGroup menu = (ViewGroup) play.findViewById(R.id.button_expandable_0_360);
		// The third menu button sends light colour 1. The first closes the panel and shows the
		// light button again.
		tap(menu.getChildAt(2));
		assertEquals(1, ring.lightColor());
		tap(menu.getChildAt(0));
		assertEquals(View.VISIBLE, play.findViewById(R.id.light).getVisibility());

		// Clicks count only while the counter is being edited (a tap on it).
		ring.click(2);
		run(1);
		assertEquals("0", text(play, R.id.clickcount_tv));
		// A press (action 0) and a release (action 1) on dragIndicator start the editing. The 2
		// earlier clicks were ignored, and the 3 after it are shown and stored in SmartRing.
		play.dragIndicator.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 5, 5, 0));
		play.dragIndicator.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, 1, 5, 5, 0));
		ring.click(3);
		run(1);
		assertEquals("3", text(play, R.id.clickcount_tv));
		assertEquals(3, SmartRing.getInstance(app).getClickCount());
	}

	/** The phone's cameras, by id, facing as given. */
	static void cameras(int... facings) {
		// Camera ids follow the order given, so cameras(BACK, FRONT) makes 0 the back camera and 1
		// the front one.
		for (int id = 0; id < facings.length; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facings[id];
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	@Test
	public void ringClickTakesPhoto() {
		cameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
		CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		run(1);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		int frames = ring.frames().size();
		// One ring click must save exactly one file in DCIM/Camera, send the ring more frames, and
		// leave the shutter clickable.
		ring.click(1);
		run(2);
		assertEquals(1, dir.list().length);
		assertTrue(ring.frames().size() > frames);
		assertTrue(camera.shutterButton.isClickable());

		// The flash button is visible after a camera switch, and tapping it sets the mode to
		// "auto".
		tap(camera.findViewById(R.id.btn_switch_camera));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_flash_mode).getVisibility());
		tap(camera.findViewById(R.id.btn_flash_mode));
		assertEquals("auto", camera.cameraContainer.getFlashMode());
		tap(camera.findViewById(R.id.btn_thumbnail));
	}

	@Test
	public void cameraShowsANewestPhotoWhenManyShareTheirTimes() throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// 40 photos taken in three seconds, as a burst or a copied folder leaves them.
		for (int i = 0; i < 40; i++) {
			File photo = new File(dir, i + ".jpg");
			FileOutputStream out = new FileOutputStream(photo);
			out.write(jpeg.toByteArray());
			out.close();
			// i % 3 spreads the times over three seconds. i = 2, 5, …, 38 gives 13 photos that
			// share the newest time.
			photo.setLastModified(1000000000000L + (i % 3) * 1000);
		}
		CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		ImageView thumbnail = (ImageView) camera.findViewById(R.id.btn_thumbnail);
		// Despite the tie, the thumbnail must get a bitmap.
		assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null);
	}

	@Test
	public void cameraOpensOneFrontCameraFocusesItsCentreAndShootsAgainAfterAFailedSave() throws Exception {
		cameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT,
				Camera.CameraInfo.CAMERA_FACING_FRONT);
		Camera.Parameters first = Camera.open(1).getParameters(); // what the screen's camera 1 will use
		first.set("max-num-focus-areas", 1);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added so the screen has a sensor to listen to; the count of its
		// listeners is checked at the end.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The photo folder cannot be made: each photo fails to save.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		// A plain file named Camera takes the folder's place, so the folder cannot be created.
		new File(dcim, "Camera").createNewFile();

		CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		// With two front cameras, the one opened is id 1, the first front camera.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		run(5); // the periodic refocus, on the centre
		Rect area = first.getFocusAreas().get(0).rect;
		// Camera focus areas run from -1000 to 1000 on each axis, so a centre of (0, 0) is the
		// middle of the frame.
		assertEquals(0, area.centerX());
		assertEquals(0, area.centerY());

		tap(camera.shutterButton);
		// The shutter must be clickable again after a save fails.
		assertTrue(camera.shutterButton.isClickable());

		tap(camera.findViewById(R.id.btn_switch_camera));
		tap(camera.findViewById(R.id.btn_switch_camera));
		// Switching cameras twice must leave one accelerometer listener, not one per switch.
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void otherVersionScreensRunWhenStarted() {
		// Robolectric starts no activity inside a tab, so the tab hosts switch tags and the tab
		// screens are started on their own.
		PlayTabActivity tabs = Robolectric.setupActivity(PlayTabActivity.class);
		// PlayTabActivity opens on the flicker tab, and checking the shake radio button selects
		// the shake tab.
		assertEquals("flicker", tabs.getTabHost().getCurrentTabTag());
		((RadioButton) tabs.findViewById(R.id.shake)).setChecked(true);
		assertEquals("shake", tabs.getTabHost().getCurrentTabTag());
		assertEquals("remindNotice", Robolectric.setupActivity(RemindTabActivity.class).getTabHost().getCurrentTabTag());
		assertEquals("personInfo", Robolectric.setupActivity(MyRingTabActivity.class).getTabHost().getCurrentTabTag());

		FlickerActivity flicker = Robolectric.setupActivity(FlickerActivity.class);
		run(1);
		// With the ring connected, the isConnect view is hidden. The fourth circle button sends
		// light colour 4.
		assertEquals(View.GONE, flicker.findViewById(R.id.isConnect).getVisibility());
		tap(((ViewGroup) flicker.findViewById(R.id.circle_layout)).getChildAt(3));
		assertEquals(4, ring.lightColor());

		ShakeActivity shake = Robolectric.setupActivity(ShakeActivity.class);
		run(1);
		CheckBox continuous = (CheckBox) shake.findViewById(R.id.continue_rbt);
		// Continuous mode on makes the ring's vibrate read 1, and off makes it read 0.
		continuous.setChecked(true);
		run(1);
		assertEquals(1, ring.vibrate());
		continuous.setChecked(false);
		run(1);
		assertEquals(0, ring.vibrate());
	}

	/**
	 * Resolves a string resource through the application, so the test can compare it with screen
	 * text.
	 */
	String getString(int id) {
		return app.getString(id);
	}
}
