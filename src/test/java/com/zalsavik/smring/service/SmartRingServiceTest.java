package com.zalsavik.smring.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalsavik.smring.service.RingServiceHost.run;
import static com.zalsavik.smring.service.RingServiceHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AntilostRecord;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.beans.Contact;
import com.zalsavik.smring.beans.EmergencyContact;
import com.zalsavik.smring.beans.EmergencyContactManager;
import com.zalsavik.smring.beans.EmergencyRecord;
import com.zalsavik.smring.beans.EmergencyRecordManager;
import com.zalsavik.smring.beans.AntilostRecordManager;
import com.zalsavik.smring.beans.SmartRemindConfig;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.GeocodeServerStandIn;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.ui.activity.AddAppActivity;
import com.zalsavik.smring.ui.activity.AntilostActivity;
import com.zalsavik.smring.ui.activity.HomeActivity;
import com.zalsavik.smring.ui.activity.NewVersionFirmwareActivity;
import com.zalsavik.smring.ui.activity.NewVersionSoftwareActivity;
import com.zalsavik.smring.ui.activity.RemindNoticeActivity;
import com.zalsavik.smring.ui.activity.SOSActivity;
import com.zalsavik.smring.update.UpdateServerStandIn;
import com.selsaria.common.utils.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** The ring service's jobs, each through the service and the app's own classes, against the ring stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmartRingServiceTest {

    /**
     * Hex id the service is expected to bond the ring with again; it is compared as bytes after
     * Util.hexString2ByteArrays converts it.
     */
    static final String ID = "000102030405060708090A0B0C0D0E0F";

    /**
     * A new empty directory for each test; the daily update test lays out the files its update
     * server serves here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;
    RingStandIn ring;
    /**
     * Set only by startBonded; tests that skip it leave this null.
     */
    SmartRingService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ring = RingStandIn.install();
        RingServiceHost.restartApp();
    }

    /** The app remembers a bonded ring (as after binding it); the service starts and loads the ring's information. */
    void startBonded() throws Exception {
        service = RingServiceHost.startBonded();
        // Startup counts as finished once a module 2 frame with body 03 00 00 has been written.
        // Tests that call this can therefore rely on the ring's information already being
        // requested.
        waitFor(() -> sent(2, 0x03, 0, 0));
    }

    /** Whether the app wrote this body to this module of the ring. */
    boolean sent(int module, int... body) {
        // Each int is narrowed to a byte, so callers can write 0x85 or 0xFF without casts; 0xFF
        // becomes -1 and still equals a frame byte of 0xFF.
        byte[] expected = new byte[body.length];
        for (int i = 0; i < body.length; i++) {
            expected[i] = (byte) body[i];
        }
        for (byte[] frame : new ArrayList<>(ring.frames())) {
            if (frame[0] == module && frame.length >= 2 + body.length
                    && Arrays.equals(expected, Arrays.copyOfRange(frame, 2, 2 + body.length))) {
                return true;
            }
        }
        return false;
    }

    List<String> broadcasts() {
        // Keeps only this app's ACTION_ broadcasts and strips the package prefix, so
        // com.zalsavik.smring.ACTION_CONNECTED is returned as ACTION_CONNECTED.
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().startsWith("com.zalsavik.smring.ACTION_")) {
                actions.add(intent.getAction().substring("com.zalsavik.smring.".length()));
            }
        }
        // Clears the recorded intents, so each call returns only what was broadcast since the
        // previous call.
        shadowOf(app).clearBroadcastIntents();
        return actions;
    }

    /** The ring's reminder settings as the settings screens write them (bits of RemindConfig), read back by the service. */
    void ringConfig(long bits) throws Exception {
        CommandHub hub = CommandHub.getInstance(app);
        hub.sendLongs((byte) 0, bits, bits, false);
        hub.sendCommand((byte) 0);
        RingStandIn.idle();
    }

    /** Notification reminders switched on through their screen; the ring's master switch is on out of the box. */
    void switchRemindersOn() {
        RemindNoticeActivity screen = Robolectric.setupActivity(RemindNoticeActivity.class);
        RingStandIn.idle();
        screen.findViewById(R.id.cb_remindnotice).performClick();
        RingStandIn.idle();
    }

    Notification notification(int id, int text, Class<?> opens) {
        // Reads back the notification posted under this id and checks both its text and the
        // activity its content intent opens. Tests that post twice under the same id see only the
        // latest one.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals(app.getString(text), shadowOf(n).getContentText());
        assertEquals(opens.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        return n;
    }

    static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        // Stamped with the current wall-clock time and a 5 m accuracy.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    void locationFound(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Delivers the fix to every listener registered with the shadow location manager; idle
        // then runs whatever the service posted in response.
        shadowOf(lm).simulateLocation(fix(lat, lng));
        RingStandIn.idle();
    }

    GeocodeServerStandIn geocodeServer() throws Exception {
        GeocodeServerStandIn server = new GeocodeServerStandIn(0);
        AppSettings.save(app, "GeocodeServer", server.address());
        return server;
    }

    @Test
    public void keepsBondedRingConnectedAndCertified() throws Exception {
        // Standard error is redirected only around startBonded, and always restored, so the text
        // check below covers the service start alone.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            startBonded();
        } finally {
            System.setErr(err);
        }
        // The app created the device manager; the service does not try again.
        assertFalse(printed.toString().contains("already been created"));
        // The ring had lost its bond: the service binds it again with the stored id, then certifies.
        assertArrayEquals(Util.hexString2ByteArrays(ID), ring.bondId());
        assertTrue(SmartRingManager.getInstance(app).isCertified());
        assertEquals("HW1.0", SmartRing.getInstance(app).getHwVersion());
        List<String> actions = broadcasts();
        assertTrue(actions.toString(), actions.contains("ACTION_CONNECTED") && actions.contains("ACTION_CERTIFIED"));

        // After the link drops, the disconnect broadcast and the loss of certification must appear
        // before any reconnect is allowed to happen.
        ring.disconnect();
        RingStandIn.idle();
        assertTrue(broadcasts().contains("ACTION_DISCONNECTED"));
        assertFalse(SmartRingManager.getInstance(app).isCertified());
        // The library reconnects, the service certifies again.
        run(5);
        assertTrue(broadcasts().contains("ACTION_CERTIFIED"));
        assertTrue(SmartRingManager.getInstance(app).isCertified());
    }

    @Test
    public void batteryIsPolledRetriedAndNotifiedOpeningHome() throws Exception {
        startBonded();
        SmartRing stored = SmartRing.getInstance(app);
        assertEquals(80, stored.getOrgBatteryLevel());
        ring.battery(15);
        RingStandIn.idle();
        assertEquals(15, stored.getOrgBatteryLevel());
        notification(1001, R.string.battery_low_desc, HomeActivity.class);
        // Just after certification a level under 10 is read again, every 5 s, up to 12 times.
        ring.battery(5);
        // The retry takes effect only after the first 5 s read: at that point the stored level
        // still shows 15. run(60) covers the whole window of 12 reads × 5 s = 60 s, after which 5
        // is stored.
        run(5);
        assertEquals(15, stored.getOrgBatteryLevel());
        run(60);
        assertEquals(5, stored.getOrgBatteryLevel());
        // A minute later (the service times it by the wall clock) a jump of 10 or more is retried the same way.
        SmartRingService.lastUpdateTime -= 60000;
        ring.battery(40);
        run(5);
        assertEquals(5, stored.getOrgBatteryLevel());
        run(60);
        assertEquals(40, stored.getOrgBatteryLevel());

        // Connecting the charger reuses notification id 1001, replacing the low-battery text with
        // the charging text.
        ring.charger(true);
        RingStandIn.idle();
        notification(1001, R.string.battery_charging, HomeActivity.class);
    }

    @Test
    public void ringClicksAreBroadcastWithTheCount() throws Exception {
        startBonded();
        // Clears earlier broadcasts, so the last recorded intent below must be the one caused by
        // the click.
        broadcasts();
        ring.click(3);
        RingStandIn.idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent click = sent.get(sent.size() - 1);
        assertEquals("com.zalsavik.smring.ACTION_DEVICE_USER_CLICK_EVENT", click.getAction());
        assertEquals(3, click.getIntExtra("USER_CLICK_COUNT", 0));
    }

    @Test
    public void sosFromRingTextsEachContactWithLocationAndAddress() throws Exception {
        Locale locale = Locale.getDefault();
        GeocodeServerStandIn server = geocodeServer();
        try {
            // The locale and the geocode server are both restored or stopped in the finally block,
            // even if an assertion or wait in between fails.
            Locale.setDefault(Locale.CHINA);
            startBonded();
            SmartRing.getInstance(app).setEmergencyPower(true);
            SmartRing.getInstance(app).setRegisterName("Lin");
            // Without an emergency contact the user is asked to set one.
            ring.sosPattern(10);
            RingStandIn.idle();
            notification(1002, R.string.sos_occurred_set_concact, SOSActivity.class);
            EmergencyContactManager contacts = EmergencyContactManager.getInstance(app);
            contacts.addEmergencyContact(new EmergencyContact("Mother", "+8613800000001", "1"));
            contacts.addEmergencyContact(new EmergencyContact("Brother", "+8613800000002", "2"));

            ring.sosPattern(10);
            RingStandIn.idle();
            // Once contacts exist, the same pattern makes the app write this module 2 frame to the
            // ring before any location is known.
            assertTrue(sent(2, 0x10, 0x05, 0x00, 0x00, 0x85));
            locationFound(39.9073, 116.3913);
            // One record is expected per contact, so the wait ends when both contacts have been
            // texted.
            waitFor(() -> EmergencyRecordManager.getInstance(app).getEmergencyRecordList().size() == 2);
        } finally {
            Locale.setDefault(locale);
            server.stop();
        }
        List<EmergencyRecord> records = EmergencyRecordManager.getInstance(app).getEmergencyRecordList();
        assertEquals("+8613800000002", records.get(1).getReceiverNumber());
        String text = records.get(1).getMsgs();
        assertTrue(text, text.startsWith("SOS! Lin needs help. Location: 39.90") && text.endsWith("中国北京市东城区天安门广场"));
        assertEquals("+8613800000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(text, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void sosEventFromRingTextsWithTheFirstFix() throws Exception {
        startBonded();
        SmartRing.getInstance(app).setRegisterName("Lin");
        EmergencyContactManager.getInstance(app).addEmergencyContact(new EmergencyContact("Mother", "+447700900001", "1"));
        ring.sosEvent();
        RingStandIn.idle();
        // No geocode server is set up in this test, and the expected text ends with
        // "latitude,longitude" and nothing after it.
        locationFound(51.5072, -0.1276);
        assertEquals("SOS! Lin needs help. Location: 51.5072,-0.1276",
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void lostRingAlertsAndRecordsWhereItWasLost() throws Exception {
        GeocodeServerStandIn server = geocodeServer();
        try {
            startBonded();
            SmartRing.getInstance(app).setAntilostNotification(true);
            SmartRing.getInstance(app).setAntilostDelayedTime(3);
            // 0x2000000000000000L has only bit 61 set, and the assertion after it shows that this
            // bit turns antilost power on.
            ringConfig(0x2000000000000000L);
            assertTrue(SmartRemindConfig.getInstance(app).getDeviceConfig().getSrconf().antilostPower);

            // The ring goes out of reach: it takes no new connection.
            shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(RingStandIn.ADDRESS))
                    .setGattConnectionInterceptor(gatt -> { });
            ring.disconnect();
            RingStandIn.idle();
            notification(1004, R.string.phone_ring_disconnect, AntilostActivity.class);
            locationFound(51.5072, -0.1276);
            // run(3) covers the 3 set as the antilost delay above; the record, with the geocoded
            // address as its message, is written after that.
            run(3);
            waitFor(() -> AntilostRecordManager.getInstance(app).getAntilostRecordList().size() == 1);
        } finally {
            server.stop();
        }
        AntilostRecord record = AntilostRecordManager.getInstance(app).getAntilostRecordList().get(0);
        assertEquals("Trafalgar Square, London WC2N 5DN, UK", record.getMsgs());
    }

    @Test
    public void incomingCallAlertsRingInVipColourAfterTheDelay() throws Exception {
        startBonded();
        switchRemindersOn();
        HashMap<Contact, Integer> vip = new HashMap<>();
        Contact mother = new Contact();
        mother.setName("Mother");
        mother.setTelephone("+8613800000001");
        vip.put(mother, 5);
        SmartRing.getInstance(app).setSpecialContacts(vip);
        // The delay of 3 is checked below: 2 units later no call frame has been sent, and the
        // frame appears after 1 more unit.
        SmartRing.getInstance(app).setDelayedTime(3);
        NotificationMonitor monitor = Robolectric.buildService(NotificationMonitor.class).create().get();

        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        // The incoming number lacks the +86 prefix stored for the contact, yet the frame below
        // carries the contact's value 5, so the match tolerates that prefix.
        ringing.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000001");
        app.sendBroadcast(ringing);
        run(2);
        assertFalse(sent(2, 0x10, 0x04));
        run(1);
        assertTrue(sent(2, 0x10, 0x04, 0x00, 0x00, 0x21, 0x05, 0x14));

        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        idle.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        app.sendBroadcast(idle);
        RingStandIn.idle();
        // Returning to idle makes the app write a separate frame to the ring, starting 12 04.
        assertTrue(sent(2, 0x12, 0x04, 0x00, 0x00, 0x01, 0xFF, 0x14));

        // A text message from a number that is no VIP: the ring shows it in the messages app's colour.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // Raw 3gpp PDU bytes are passed in the "pdus" extra, the same shape as a broadcast from
        // the phone's SMS stack.
        sms.putExtra("pdus", new Object[] { Util.hexString2ByteArrays(
                "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07") });
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        RingStandIn.idle();
        assertTrue(sent(2, 0x10, 0x04, 0x00, 0x00, 0x04, 0x04, 0x01));
        // The caller's and the sender's numbers went to this app alone.
        for (Intent added : shadowOf(app).getBroadcastIntents()) {
            // Any broadcast that carries EXTRA_NUMBER must be addressed to this app's package.
            assertTrue(!added.hasExtra("EXTRA_NUMBER") || app.getPackageName().equals(added.getPackage()));
        }
        monitor.onDestroy();
    }

    @Test
    public void appNotificationLightsRingInTheAppsColour() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // The package must be installed before the app list screen opens, so that it appears as
        // the list's first row.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        startBonded();
        switchRemindersOn();
        // The app is chosen on its screen, with the colour it is offered in.
        AddAppActivity add = Robolectric.setupActivity(AddAppActivity.class);
        ListView list = (ListView) add.findViewById(R.id.add_app_lv);
        RingStandIn.idle();
        // Choosing the first row and pressing share saves the app with the colour the screen
        // offers; that colour is read back and expected in the frame below.
        list.performItemClick(list.getChildAt(0), 0, 0);
        add.findViewById(R.id.share).performClick();
        byte colour = SmartRemindConfig.getInstance(app).getApplicationConfig("com.tencent.mm").getColor();

        NotificationMonitor monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
        Notification posted = new Notification.Builder(app).setContentTitle("Hi").build();
        // The notification is placed among the monitor's active notifications, then handed to
        // onNotificationPosted directly, as the system would.
        shadowOf(monitor).addActiveNotification("com.tencent.mm", 7, posted);
        StatusBarNotification sbn = monitor.getActiveNotifications()[0];
        monitor.onNotificationPosted(sbn);
        RingStandIn.idle();
        assertTrue(sent(2, 0x10, 0x04, 0x00, 0x00, 0x04, colour, 0x01));
    }

    @Test
    public void dailyCheckOpensNewAppThenNewFirmware() throws Exception {
        File root = folder.getRoot();
        new File(root, "app").mkdirs();
        // Files under root are served at server.address() + "/files/" plus their relative path,
        // which the expected NewVersionPath values below rely on.
        new File(root, "app/SmartRing-2.apk").createNewFile();
        new File(root, "firmware/HW1.0").mkdirs();
        new File(root, "firmware/HW1.0/ring-1.1.img").createNewFile();
        UpdateServerStandIn server = new UpdateServerStandIn(root, 0);
        try {
            AppSettings.save(app, "UpdateServer", server.address());
            startBonded();
            // The app comes to the foreground.
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            waitFor(() -> peekStarted() != null);
            Intent update = shadowOf(app).getNextStartedActivity();
            assertEquals(NewVersionSoftwareActivity.class.getName(), update.getComponent().getClassName());
            assertEquals(server.address() + "/files/app/SmartRing-2.apk", update.getStringExtra("NewVersionPath"));

            // The app was checked today: the next time, the ring's firmware is.
            SmartRing.getInstance(app).updateSoftwareVersionCheckDate();
            // Stopping and starting the activity brings the app to the foreground again. With the
            // app already checked today, the firmware is checked this time.
            screen.pause().stop();
            screen.start();
            waitFor(() -> peekStarted() != null);
            update = shadowOf(app).getNextStartedActivity();
            assertEquals(NewVersionFirmwareActivity.class.getName(), update.getComponent().getClassName());
            assertEquals(server.address() + "/files/firmware/HW1.0/ring-1.1.img", update.getStringExtra("NewVersionPath"));
        } finally {
            server.stop();
        }
    }

    Intent peekStarted() {
        // Peeks without removing the intent, so the caller's getNextStartedActivity still receives
        // it. Any other class at the head of the queue counts as not yet started.
        Intent next = shadowOf(app).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().contains("NewVersion") ? next : null;
    }
}
