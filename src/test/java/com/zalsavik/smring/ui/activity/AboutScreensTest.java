package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalsavik.smring.service.RingServiceHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.service.RingServiceHost;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.update.UpdateServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The about area's screens, run through their real activities against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    UpdateServerStandIn server;
    /**
     * These bytes are what a successful app download must reproduce exactly.
     */
    byte[] apk = "new app build".getBytes();

    @Before
    public void setUp() throws Exception {
        new File(folder.getRoot(), "app").mkdirs();
        // Stored as app/smring-2.apk, which is served at server.address() +
        // "/files/app/smring-2.apk". Tests delete it to make no newer app available.
        Files.write(new File(folder.getRoot(), "app/smring-2.apk").toPath(), apk);
        server = new UpdateServerStandIn(folder.getRoot(), 0);
        AppSettings.save(RuntimeEnvironment.getApplication(), "UpdateServer", server.address());
        // Storage permission is granted by default; the storage-refused test revokes it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void put(String path, byte[] content) throws Exception {
        File f = new File(folder.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
    }

    void put(String path) throws Exception {
        // Uses the path's own bytes as content, so every file is non-empty and different from the
        // others.
        put(path, path.getBytes());
    }

    static void clickDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bonded ring, connected and certified by the app's ring service. */
    RingStandIn startRing() throws Exception {
        RingStandIn ring = RingStandIn.install();
        RingServiceHost.restartApp();
        RingServiceHost.startBonded();
        SmartRing stored = SmartRing.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(SmartRingManager.getInstance(RuntimeEnvironment.getApplication()).isCertified());
        waitFor(() -> "SW1.0".equals(stored.getSwVersion()) && "HW1.0".equals(stored.getHwVersion()));
        return ring;
    }

    /** The next screen started that is not one the service's daily version check opened. */
    static Intent started(Activity activity) {
        Intent intent;
        // Drains queued intents, skipping every one whose flags are exactly 0x30000000, and
        // returns null once the queue is empty.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getFlags() == 0x30000000);
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionsAndUpdatesAppAndFirmware() throws Exception {
        startRing();
        // With HW1.0 reported by the ring, a file under firmware/HW1.0 counts as newer firmware,
        // so both "new" markers are visible below.
        put("firmware/HW1.0/2.0.img");
        final AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("App version 1.0", text(about, R.id.software_tv));
        assertEquals("Ring firmware SW1.0", text(about, R.id.fireware_tv));
        assertEquals(View.VISIBLE, about.findViewById(R.id.software_new_tv).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.firmware_new_tv).getVisibility());

        about.findViewById(R.id.fireware_rlay).performClick();
        clickDialogButton(R.id.btn_pos);
        Intent ota = started(about);
        assertEquals(OTAUpdateActivity.class.getName(), ota.getComponent().getClassName());
        assertEquals(server.address() + "/files/firmware/HW1.0/2.0.img", ota.getStringExtra("NewVersionPath"));

        about.findViewById(R.id.software_rlay).performClick();
        clickDialogButton(R.id.btn_pos);
        Intent[] install = new Intent[1];
        // Keeps the first intent found across polls, because started() removes it from the queue.
        // A second call would return null and the wait would never end.
        waitFor(() -> install[0] != null || (install[0] = started(about)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        // The progress ends equal to the apk's byte length.
        assertEquals(apk.length, about.progressDialog.getProgress());

        about.findViewById(R.id.user_manual).performClick();
        assertEquals(ManualActivity.class.getName(), started(about).getComponent().getClassName());
    }

    @Test
    public void aboutReportsNoNetworkAndAFailedDownload() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original network info is saved, so it can be restored before the second half of the
        // test.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.setupActivity(AboutActivity.class);
        assertEquals("No network connection.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(network);
        startRing();
        final AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.software_rlay).performClick();
        // The file is deleted after the check has found it but before the download is confirmed,
        // so the download fails and nothing is started.
        new File(folder.getRoot(), "app/smring-2.apk").delete(); // withdrawn between the check and the download
        clickDialogButton(R.id.btn_pos);
        waitFor(() -> about.failDialog != null);
        assertEquals("The new version could not be downloaded.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(null, started(about));
    }

    @Test
    public void firmwareGoesOverTheAirToTheRingThenHome() throws Exception {
        RingStandIn ring = startRing();
        byte[] image = new byte[959]; // with its check byte, four whole pages
        // The fixed seed 2 gives the same image bytes on every run.
        new java.util.Random(2).nextBytes(image);
        put("firmware/HW1.0/2.0.img", image);
        final OTAUpdateActivity ota = Robolectric.buildActivity(OTAUpdateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OTAUpdateActivity.class).putExtra("NewVersionPath", server.address() + "/files/firmware/HW1.0/2.0.img")).setup().get();
        waitFor(() -> ota.isFinishing());
        assertArrayEquals(image, ring.firmware());
        assertEquals(100, ota.progressView.getProgress());
        assertEquals(HomeActivity.class.getName(), started(ota).getComponent().getClassName());
    }

    @Test
    public void firmwareTheRingRefusesIsOfferedAgain() throws Exception {
        RingStandIn ring = startRing();
        // A flash size of 500 is smaller than the 1000-byte image, so the ring refuses it and none
        // of it is stored.
        ring.flashSize = 500;
        put("firmware/HW1.0/2.0.img", new byte[1000]);
        final OTAUpdateActivity ota = Robolectric.buildActivity(OTAUpdateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OTAUpdateActivity.class).putExtra("NewVersionPath", server.address() + "/files/firmware/HW1.0/2.0.img")).setup().get();
        waitFor(() -> ota.updateAgainButton.getVisibility() == View.VISIBLE);
        assertEquals("Update again", ota.updateAgainButton.getText().toString());
        assertEquals(null, ring.firmware());
        assertTrue(!ota.isFinishing());
    }

    @Test
    public void linkLostDuringTheTransferOffersToUpdateAgain() throws Exception {
        RingStandIn ring = startRing();
        put("firmware/HW1.0/2.0.img", new byte[1000]);
        final OTAUpdateActivity ota = Robolectric.buildActivity(OTAUpdateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OTAUpdateActivity.class).putExtra("NewVersionPath", server.address() + "/files/firmware/HW1.0/2.0.img")).setup().get();
        // The transfer runs on the main looper, a task at a time: the link drops at 40 %.
        for (int i = 0; i < 3000 && ota.progressView.getProgress() < 40; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The link is cut partway through the transfer, and the ring must end with no firmware
        // stored.
        ring.disconnect();
        waitFor(() -> ota.updateAgainButton.getVisibility() == View.VISIBLE);
        assertEquals(null, ring.firmware());
    }

    @Test
    public void otaWithoutTheRingOffersToConnectAgain() throws Exception {
        // No ring is installed, so the OTA screen cannot connect and offers the connect-again
        // button instead.
        put("firmware/HW1.0/2.0.img", new byte[1000]);
        ActivityController<OTAUpdateActivity> controller = Robolectric.buildActivity(OTAUpdateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OTAUpdateActivity.class).putExtra("NewVersionPath", server.address() + "/files/firmware/HW1.0/2.0.img")).setup();
        OTAUpdateActivity ota = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ota.connectAgainButton.getVisibility());
        ota.connectAgainButton.performClick();
        Intent connect = started(ota);
        assertEquals(ConnectionActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("OTA_CONNECT_FAILED", connect.getStringExtra("NewVersionPath"));
        // The full lifecycle runs to destroy, so any Bluetooth state receiver the screen
        // registered should be gone afterwards.
        controller.pause().resume().pause().stop().destroy();
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED))) {
            assertTrue(!(r instanceof BluetoothStateReceiver)); // none left behind
        }
    }

    @Test
    public void manualLoadsTheManualPage() {
        ManualActivity manual = Robolectric.setupActivity(ManualActivity.class);
        WebView webView = manual.findViewById(R.id.webView);
        assertEquals("http://app.vendor.example:8080/app/help/user_manual.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("User manual", ((TextView) manual.findViewById(R.id.tv)).getText().toString());
    }

    /** The prompt the ring service's daily version check opened when the app came to the foreground. */
    static Intent openedByService(Class<?> prompt) throws Exception {
        // Opening any screen brings the app to the foreground, which starts the service's daily
        // check.
        Robolectric.setupActivity(HelpActivity.class);
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Discards every started intent that is not for the prompt class. found keeps a match
            // across polls, so the wait ends as soon as one appears.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                found[0] = i.getComponent().getClassName().equals(prompt.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void newAppPromptDownloadsAndInstalls() throws Exception {
        startRing();
        Intent intent = openedByService(NewVersionSoftwareActivity.class);
        assertEquals(server.address() + "/files/app/smring-2.apk", intent.getStringExtra("NewVersionPath"));
        final NewVersionSoftwareActivity prompt = // left and come back to before answering
                Robolectric.buildActivity(NewVersionSoftwareActivity.class, intent).setup().pause().resume().get();
        clickDialogButton(R.id.btn_pos);
        waitFor(() -> prompt.isFinishing());
        Intent install = started(prompt);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void newAppPromptClosesWhenStorageIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewVersionSoftwareActivity prompt = Robolectric.setupActivity(NewVersionSoftwareActivity.class);
        // The helper answers the permission request with a refusal and returns the permission that
        // was asked for.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, RemindNoticeActivityTest.refuse(shadowOf(prompt)));
        assertTrue(prompt.isFinishing()); // not asking again when the dialog's closing resumes it
    }

    @Test
    public void newFirmwarePromptOpensTheUpdate() throws Exception {
        startRing();
        new File(folder.getRoot(), "app/smring-2.apk").delete(); // no newer app: the same run checks the firmware
        put("firmware/HW1.0/2.0.img");
        String url = server.address() + "/files/firmware/HW1.0/2.0.img";
        Intent intent = openedByService(NewVersionFirmwareActivity.class);
        NewVersionFirmwareActivity prompt = Robolectric.buildActivity(NewVersionFirmwareActivity.class, intent).setup().get();
        clickDialogButton(R.id.btn_pos);
        Intent ota = shadowOf(prompt).getNextStartedActivity();
        assertEquals(OTAUpdateActivity.class.getName(), ota.getComponent().getClassName());
        assertEquals(url, ota.getStringExtra("NewVersionPath"));
        assertTrue(prompt.isFinishing());
        // Confirming the firmware prompt records today's date, formatted as yyyy-MM-dd, as the
        // firmware check date.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                SmartRing.getInstance(prompt).getFirmwareVersionCheckDate());
    }

    @Test
    public void otherVersionScreensWorkWhenStarted() {
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), OTAFailActivity.class)
                .putExtra("NewVersionPath", "OTA_CONNECT_FAILED");
        OTAFailActivity otaFail = Robolectric.buildActivity(OTAFailActivity.class, failed).setup().get();
        // Started with OTA_CONNECT_FAILED, the failure screen hides the ota_update_fail view and
        // offers only the reconnect button.
        assertEquals(android.view.View.GONE, otaFail.findViewById(R.id.ota_update_fail).getVisibility());
        otaFail.findViewById(R.id.ota_connect_ring_btn).performClick();
        assertEquals(ConnectionActivity.class.getName(), shadowOf(otaFail).getNextStartedActivity().getComponent().getClassName());

        AboutFunctionActivity about = Robolectric.setupActivity(AboutFunctionActivity.class);
        android.widget.ListView list = about.findViewById(R.id.about_listview);
        assertEquals(5, list.getAdapter().getCount());
        // Of the list's 5 rows, row 1 opens the guide and row 4 shows a dialog. Confirming that
        // dialog closes it.
        shadowOf(list).performItemClick(1);
        assertEquals(GuideActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(4);
        assertEquals("当前为最新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        clickDialogButton(R.id.btn_pos);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals("Help", ((TextView) help.findViewById(R.id.title)).getText().toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("Title", "T").putExtra("Text", "Some text");
        DialogActivity dialogActivity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        assertEquals("Some text", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        clickDialogButton(R.id.btn_pos);
        assertTrue(dialogActivity.isFinishing());
    }
}
