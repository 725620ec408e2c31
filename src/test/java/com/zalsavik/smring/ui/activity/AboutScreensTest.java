package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalsavik.smring.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The about area's screens, run through their real activities against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    UpdateServerStandIn server;
    byte[] apk = "new app build".getBytes();

    @Before
    public void setUp() throws Exception {
        new File(folder.getRoot(), "app").mkdirs();
        Files.write(new File(folder.getRoot(), "app/smring-2.apk").toPath(), apk);
        server = new UpdateServerStandIn(folder.getRoot(), 0);
        AppSettings.save(RuntimeEnvironment.getApplication(), "UpdateServer", server.address());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void clickDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(Activity activity, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void manualLoadsTheManualPage() {
        ManualActivity manual = Robolectric.setupActivity(ManualActivity.class);
        WebView webView = manual.findViewById(R.id.webView);
        assertEquals("http://app.vendor.example:8080/app/help/user_manual.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("User manual", ((TextView) manual.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void newAppPromptDownloadsAndInstalls() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVersionSoftwareActivity.class)
                .putExtra("NewVersionPath", server.address() + "/files/app/smring-2.apk");
        final NewVersionSoftwareActivity prompt =
                Robolectric.buildActivity(NewVersionSoftwareActivity.class, intent).setup().get();
        clickDialogButton(R.id.btn_pos);
        waitUntil(prompt, () -> prompt.isFinishing());
        Intent install = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void newFirmwarePromptOpensTheUpdate() throws Exception {
        java.lang.reflect.Field f = com.zalsavik.smring.beans.SmartRing.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        String url = server.address() + "/files/firmware/HW1.0/2.0.img";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVersionFirmwareActivity.class)
                .putExtra("NewVersionPath", url);
        NewVersionFirmwareActivity prompt = Robolectric.buildActivity(NewVersionFirmwareActivity.class, intent).setup().get();
        clickDialogButton(R.id.btn_pos);
        Intent ota = shadowOf(prompt).getNextStartedActivity();
        assertEquals(OTAUpdateActivity.class.getName(), ota.getComponent().getClassName());
        assertEquals(url, ota.getStringExtra("NewVersionPath"));
        assertTrue(prompt.isFinishing());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                com.zalsavik.smring.beans.SmartRing.getInstance(prompt).getFirmwareVersionCheckDate());
    }

    @Test
    public void otherVersionScreensWorkWhenStarted() {
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), OTAFailActivity.class)
                .putExtra("NewVersionPath", "OTA_CONNECT_FAILED");
        OTAFailActivity otaFail = Robolectric.buildActivity(OTAFailActivity.class, failed).setup().get();
        assertEquals(android.view.View.GONE, otaFail.findViewById(R.id.ota_update_fail).getVisibility());
        otaFail.findViewById(R.id.ota_connect_ring_btn).performClick();
        assertEquals(ConnectionActivity.class.getName(), shadowOf(otaFail).getNextStartedActivity().getComponent().getClassName());

        AboutFunctionActivity about = Robolectric.setupActivity(AboutFunctionActivity.class);
        android.widget.ListView list = about.findViewById(R.id.about_listview);
        assertEquals(5, list.getAdapter().getCount());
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
