/*
 * Robolectric tests for the app's first screens: StartActivity's launch routing, the GuideActivity
 * pager, RegisterActivity's field checks and profile storage, and WelcomeActivity's checks before
 * scanning. Each test begins from RingServiceHost.restartApp, so singletons and settings from an
 * earlier test do not carry over. The helpers read results from Robolectric shadows: the class of
 * the next started activity, and the text of the latest dialog. The routing test builds up state
 * one step at a time (first-launch flag cleared, bond stored, service started) and expects Guide,
 * Welcome, Connection and then Home.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.service.RingServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The first screens' jobs: launch routing, guide, register, welcome. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/**
	 * Application of the current test, read only after restartApp so it is the fresh one.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The app's singletons outlive a test's application: start each test as a fresh process.
		RingServiceHost.restartApp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so repeated calls return
	 * later starts in order. If nothing was started it returns null and this throws
	 * NullPointerException.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Expects the app's dialog layout to hold a txt_msg TextView; callers compare its text with
	 * string resources.
	 */
	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
	}

	/**
	 * Builds a new StartActivity each call, so it reads the current settings and bond state; setup
	 * runs create, start and resume. StartActivity must finish itself after routing.
	 */
	private static String route() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(start.isFinishing());
		return next(start);
	}

	@Test
	public void launchRoutesByFirstLaunchBondAndCertification() throws Exception {
		// Default settings after restartApp mean a first launch, which goes to the guide.
		assertEquals(GuideActivity.class.getName(), route());
		AppSettings.save(app, AppSettings.AppFirstLaunch, false);
		// With the first launch over and no ring bonded, the start screen routes to Welcome.
		assertEquals(WelcomeActivity.class.getName(), route());
		RingStandIn.install();
		// A stored bond without a running service, and so without certification, routes to
		// Connection.
		RingServiceHost.storeBond(RingStandIn.ADDRESS);
		assertEquals(ConnectionActivity.class.getName(), route());
		RingServiceHost.start();
		// Idles 5 seconds of virtual main-looper time so the service's connection work completes
		// before the next routing.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(HomeActivity.class.getName(), route());
	}

	@Test
	public void guideIndicatorFollowsPageAndStartOpensRegister() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
		// Five guide pages. The dot of the current page is disabled and the others are enabled, so
		// jumping to page 4 swaps dots 0 and 4.
		assertEquals(5, pager.getAdapter().getCount());
		assertFalse(dots.getChildAt(0).isEnabled());
		pager.setCurrentItem(4);
		assertFalse(dots.getChildAt(4).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		guide.findViewById(R.id.start_btn).performClick();
		assertEquals(RegisterActivity.class.getName(), next(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void registerChecksFieldsStoresProfileOpensWelcomeAndKeepsThePhoto() throws Exception {
		// Write permission is granted before the activity is built.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.confirm_btn).performClick();
		// Both fields are empty on the first tap, and the name is checked first; the telephone
		// message follows once a name is set.
		assertEquals(app.getString(R.string.pls_name_not_null), dialogMessage());
		((EditText) register.findViewById(R.id.name_et)).setText("Mia");
		register.findViewById(R.id.confirm_btn).performClick();
		assertEquals(app.getString(R.string.pls_tel_not_null), dialogMessage());

		// Writes a real 40x40 PNG so the picked file Uri points at an image that can be decoded.
		File photo = new File(app.getCacheDir(), "me.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		register.findViewById(R.id.choose_photo_iv).performClick();
		// The photo tap starts ACTION_PICK for a result. receiveResult returns the file Uri as
		// RESULT_OK, and the photo_tv hint is then hidden.
		Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(View.GONE, register.findViewById(R.id.photo_tv).getVisibility());

		((EditText) register.findViewById(R.id.tel_et)).setText("5550100");
		// radio1 is stored as gender 1, as asserted below.
		register.findViewById(R.id.radio1).performClick();
		register.findViewById(R.id.confirm_btn).performClick();
		assertEquals(WelcomeActivity.class.getName(), next(register));
		SmartRing ring = SmartRing.getInstance(app);
		assertEquals("Mia", ring.getRegisterName());
		assertEquals("5550100", ring.getRegisterTel());
		assertEquals(1, ring.getRegisterGender());
		assertEquals(photo.getPath(), ring.getRegisterPhoto());
		// The default of true makes this fail if registration never wrote the flag.
		assertFalse(AppSettings.load(app, AppSettings.AppFirstLaunch, true));

		// Registering again: a tap on the photo opens the picker; confirmed without a new pick, the photo stays.
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// On a second register screen, photo_iv opens the picker too. No result is delivered, so
		// confirming keeps the photo path stored before.
		register.findViewById(R.id.photo_iv).performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(register).getNextStartedActivityForResult().intent.getAction());
		register.findViewById(R.id.confirm_btn).performClick();
		assertEquals(photo.getPath(), ring.getRegisterPhoto());
	}

	@Test
	public void welcomeAsksForBluetoothThenLocationThenScans() {
		// Coarse location is granted so the location step depends only on the provider state.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Bluetooth is turned off after setup, so only the bind tap sees it.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		welcome.findViewById(R.id.bind).performClick();
		assertEquals(app.getString(R.string.bluetooth_off_hint), dialogMessage());

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Bluetooth is on, but both the GPS and network providers are off, so the location hint is
		// shown.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		welcome.findViewById(R.id.bind).performClick();
		assertEquals(app.getString(R.string.welcome_gps_access_hint), dialogMessage());

		// The help icon opens the manual while Welcome stays in place.
		welcome.findViewById(R.id.imageHelp).performClick();
		assertEquals(ManualActivity.class.getName(), next(welcome));

		// Turning on GPS alone, with network still off, is enough for bind to open the scan screen
		// and finish Welcome.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		welcome.findViewById(R.id.bind).performClick();
		assertEquals(ScanActivity.class.getName(), next(welcome));
		assertTrue(welcome.isFinishing());
	}
}
