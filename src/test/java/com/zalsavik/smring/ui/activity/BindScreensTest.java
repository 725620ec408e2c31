/*
 * Runs binding and reconnecting through the real screens. WelcomeActivity opens ScanActivity,
 * which connects and bonds a ring and waits for certification before opening HomeActivity, or else
 * falls back to WelcomeActivity or BindFailActivity. ConnectionActivity reconnects a stored bond
 * or opens ConnectFailActivity. Time advances through RingServiceHost.run with a count of seconds,
 * so each timeout is pinned between two runs. Started screens are taken from Robolectric's
 * started-activity queue and built from the same intent when a step needs them.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zalsavik.smring.service.RingServiceHost.run;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smartdeviceapi.protocol.SystemModule;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.service.RingServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;

/** Binding a new ring and reconnecting a bonded one, through the real screens and the ring stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BindScreensTest {

	/**
	 * Set afresh in setUp for each test.
	 */
	Application app;
	RingStandIn ring;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ring = RingStandIn.install();
		// The GPS provider is switched on before the app starts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// restartApp alone leaves no ring service running (see the cannot-connect test); start()
		// then starts the service.
		RingServiceHost.restartApp();
		RingServiceHost.start();
	}

	/** What the ring and the app still have queued runs in this test, not in the next one's start. */
	@After
	public void tearDown() {
		RingStandIn.idle();
	}

	/** The screen the given one started, asserted to be of that class, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the queue, so a second call looks at the
		// one started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from the captured intent, so its extras reach it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Returns only the class name and does not check for null, so it throws if nothing was
	 * started.
	 */
	static String nextName(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Welcome's bind button is the way into the scan in most tests here.
	 */
	ScanActivity scanFromWelcome() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.bind).performClick();
		return next(welcome, ScanActivity.class);
	}

	@Test
	public void newRingIsFoundBondedCertifiedAndHomeOpens() {
		ScanActivity scan = scanFromWelcome();
		ring.advertise();
		// Twenty seconds is enough for the scan, connect, bond and certification to finish.
		run(20);
		assertNotNull(ring.bondId());
		assertTrue(SmartRing.getInstance(app).isBonded());
		assertTrue(SmartRingManager.getInstance(app).isCertified());
		assertEquals(HomeActivity.class.getName(), nextName(scan));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void scanOpenedForAChosenRingConnectsToThatRing() {
		// The extra names the ring to connect to. A stronger ring at -30 dBm is advertised first
		// and must not be the one chosen.
		Intent intent = new Intent(app, ScanActivity.class).putExtra("EXTRA_DEVICE_ADDRESS", RingStandIn.ADDRESS);
		Robolectric.buildActivity(ScanActivity.class, intent).setup();
		RingStandIn.advertise("C0:4D:53:52:49:4F", "Near ring", -30, new byte[] { 3, (byte) 0xFF, 0x53, 0x4D, 0 });
		ring.advertise();
		run(7);
		assertTrue(ring.isConnected());
	}

	@Test
	public void cancelWhileBondingDisconnectsUnbondsAndReturnsToWelcome() {
		ScanActivity scan = scanFromWelcome();
		ring.advertise();
		run(7);
		assertTrue(ring.isConnected());
		// Cancel is pressed after the connect. The stored address must then be null, meaning the
		// bond is gone.
		scan.findViewById(R.id.cancel).performClick();
		run(1);
		assertFalse(ring.isConnected());
		assertEquals(null, SmartRing.getInstance(app).getAddress());
		assertEquals(WelcomeActivity.class.getName(), nextName(scan));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void noRingInRangeScansTwiceThenBackToWelcome() {
		ScanActivity scan = scanFromWelcome();
		// Five seconds in, the scan is still running. Six more seconds, eleven in all, end both
		// scans with nothing found and Welcome opens.
		run(5);
		assertEquals(DeviceState.ST_SCANING, scan.state);
		run(6);
		assertEquals(WelcomeActivity.class.getName(), nextName(scan));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void ringSwitchedOnDuringTheRescanIsBound() {
		ScanActivity scan = scanFromWelcome();
		run(5);
		assertEquals(DeviceState.ST_SCANING, scan.state);
		// The ring appears only after the first five seconds, so it is found during the rescan.
		ring.advertise();
		run(20);
		assertTrue(SmartRingManager.getInstance(app).isCertified());
		assertEquals(HomeActivity.class.getName(), nextName(scan));
	}

	@Test
	public void foundRingThatNeverAnswersEndsAtWelcomeUnbonded() {
		ScanActivity scan = scanFromWelcome();
		// The stronger ring is picked on the first scan and again on the rescan after its connect times out.
		for (int scans = 0; scans < 2; scans++) {
			RingStandIn.advertise("C0:4D:53:52:49:4F", "Near ring", -30, new byte[] { 3, (byte) 0xFF, 0x53, 0x4D, 0 });
			ring.advertise();
			// After 28 s the first pass is still scanning, because the rescan has begun. The
			// second pass ends in ST_SCAN_NOT_FOUND.
			run(28);
			assertEquals(scans == 0 ? DeviceState.ST_SCANING : DeviceState.ST_SCAN_NOT_FOUND, scan.state);
		}
		assertEquals(WelcomeActivity.class.getName(), nextName(scan));
		assertFalse(SmartRing.getInstance(app).isBonded());
	}

	@Test
	public void foundRingThatCannotBeConnectedEndsAtWelcome() throws Exception {
		RingServiceHost.restartApp(); // no ring service: connecting the ring the scan found fails at once
		ScanActivity scan = scanFromWelcome();
		ring.advertise();
		run(35);
		assertEquals(WelcomeActivity.class.getName(), nextName(scan));
	}

	@Test
	public void bluetoothOffDuringScanOpensBindFailThenRebind() {
		ScanActivity scan = scanFromWelcome();
		// The adapter is turned off and the state broadcast is sent explicitly, so a receiver for
		// ACTION_STATE_CHANGED sees the change.
		BluetoothAdapter.getDefaultAdapter().disable();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
		run(1);
		BindFailActivity fail = next(scan, BindFailActivity.class);
		// Rebind from the failure screen leads back to the scan.
		fail.findViewById(R.id.rebind).performClick();
		assertEquals(ScanActivity.class.getName(), nextName(fail));
	}

	@Test
	public void certificationNeverArrivingOpensBindFail() throws Exception {
		ScanActivity scan = scanFromWelcome();
		ring.advertise();
		run(7);
		// Seven seconds in, the ring is connected and the screen is waiting for certification.
		assertEquals(DeviceState.ST_PAIRING, scan.state);
		// The ring is switched off (the app's own power-off packet) before it certifies.
		SystemModule.getInstance(app).sendPacket(ByteBuffer.wrap(new byte[] { (byte) 0xFE, -1, -1, -1 }));
		// Nothing opens after 23 more seconds, but BindFail opens within a further 2, which pins
		// the certification wait between those two runs.
		run(23);
		assertEquals(null, shadowOf(scan).getNextStartedActivity());
		run(2);
		assertEquals(BindFailActivity.class.getName(), nextName(scan));
	}

	@Test
	public void bondedRingReconnectsAndHomeOpens() {
		// The bond is stored before ConnectionActivity is built, so it has an address to reconnect
		// to.
		RingServiceHost.storeBond(RingStandIn.ADDRESS);
		ConnectionActivity connection = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		run(10);
		assertTrue(SmartRingManager.getInstance(app).isCertified());
		assertEquals(HomeActivity.class.getName(), nextName(connection));
	}

	@Test
	public void ringNotAnsweringIn30sOpensConnectFailThenReconnect() {
		// The stored address is not the installed ring's, so no connect succeeds. Nothing opens
		// after 29 s, and ConnectFail opens by 31 s, the 30 s limit in the name.
		RingServiceHost.storeBond("C0:4D:53:52:49:4F");
		ConnectionActivity connection = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		run(29);
		assertEquals(null, shadowOf(connection).getNextStartedActivity());
		run(2);
		ConnectFailActivity fail = next(connection, ConnectFailActivity.class);
		fail.findViewById(R.id.reconnect).performClick();
		assertEquals(ConnectionActivity.class.getName(), nextName(fail));
		// Unbind on the connection screen clears the stored address and returns to Welcome.
		connection.findViewById(R.id.unbind).performClick();
		assertEquals(WelcomeActivity.class.getName(), nextName(connection));
		assertEquals(null, SmartRing.getInstance(app).getAddress());
	}

	@Test
	public void legacyFirstLaunchChainSavesTheFlagAndOpensItsScreens() {
		// On first launch Loading opens Guide after 3 s, and the OpenBlueTooth to DeviceScan chain
		// clears isFirstIn. Afterwards Loading opens Home and OpenBlueTooth opens Connection.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		run(3);
		assertEquals(GuideActivity.class.getName(), nextName(loading));
		OpenBlueToothActivity open = Robolectric.buildActivity(OpenBlueToothActivity.class).setup().get();
		open.findViewById(R.id.connect_blue).performClick();
		run(1);
		DeviceScanActivity deviceScan = next(open, DeviceScanActivity.class);
		// In this chain DeviceScan hides its back button and shows the devicescan title.
		assertEquals(View.INVISIBLE, deviceScan.findViewById(R.id.back).getVisibility());
		assertEquals(app.getString(R.string.devicescan), ((TextView) deviceScan.findViewById(R.id.title)).getText());
		run(1);
		assertEquals(ScanActivity.class.getName(), nextName(deviceScan));
		assertFalse(app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		run(3);
		assertEquals(HomeActivity.class.getName(), nextName(loading));
		open = Robolectric.buildActivity(OpenBlueToothActivity.class).setup().get();
		open.findViewById(R.id.connect_blue).performClick();
		run(1);
		assertEquals(ConnectionActivity.class.getName(), nextName(open));
	}

	@Test
	public void otherDevicesListsTheRingAndATapScansForIt() throws Exception {
		ActivityController<OtherDevicesActivity> controller = Robolectric.buildActivity(OtherDevicesActivity.class).create();
		// The ring starts advertising between create and start, so it is visible before the later
		// lifecycle steps run.
		ring.advertise();
		OtherDevicesActivity other = controller.start().resume().get();
		ListView list = (ListView) other.findViewById(R.id.lv);
		// The older library ends its 3 s scan on a java.util.Timer thread, in real time.
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			// Polls up to 100 × 100 ms, ten seconds of real time. run(0) lets the work posted on
			// each pass run without advancing the clock.
			Thread.sleep(100);
			run(0);
		}
		assertEquals(1, list.getAdapter().getCount());
		// The tap passes no view. The intent must carry the ring's address under the same extra
		// key the chosen-ring scan test uses.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(other).getNextStartedActivity();
		assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(RingStandIn.ADDRESS, intent.getStringExtra("EXTRA_DEVICE_ADDRESS"));
	}
}
