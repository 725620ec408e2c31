/*
 * Tests AppUpdateManager and FirmwareUpdateManager against an UpdateServerStandIn that serves
 * files from a temporary folder. The server address is saved under "UpdateServer" before either
 * manager is obtained. The tests check that an update is offered only for a strictly newer version
 * of the same app or hardware, and that a failed download or a stopped server raises
 * UpdateException.
 */
package com.zalsavik.smring.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.zalsavik.smring.beans.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The update rules the About, prompt and OTA screens rest on, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {

    /**
     * Root folder served by the server; put adds files below it.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    UpdateServerStandIn server;
    Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UpdateServerStandIn(folder.getRoot(), 0);
        // The managers find the server through this setting, so it is saved before getInstance.
        AppSettings.save(app, "UpdateServer", server.address());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creates any parent folders and writes the path's own bytes as content; only the file name
     * and place are read.
     */
    void put(String path) throws Exception {
        File f = new File(folder.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), path.getBytes());
    }

    @Test
    public void onlyANewerVersionIsOffered() throws Exception {
        AppUpdateManager apps = AppUpdateManager.getInstance(app);
        FirmwareUpdateManager firmware = FirmwareUpdateManager.getInstance(app);
        // An empty server gives null, not an exception.
        assertNull(apps.checkForUpdate());
        assertNull(firmware.getFirmwareUpdateUrl("HW1", "V1.0.9"));

        put("app/smring-1.apk");           // the installed versionCode
        put("firmware/HW1/1.0.9.img");     // the ring's own version
        put("firmware/HW1/1.0.8.img");
        put("firmware/HW2/2.0.0.img");     // other hardware
        assertNull(apps.checkForUpdate());
        // Same version, older version and other hardware are all ignored. The ring's "V1.0.9"
        // matches the file 1.0.9.
        assertNull(firmware.getFirmwareUpdateUrl("HW1", "V1.0.9"));

        put("app/smring-2.apk");
        put("firmware/HW1/1.0.10.img");
        assertEquals(server.address() + "/files/app/smring-2.apk", apps.checkForUpdate());
        // 1.0.10 must beat 1.0.9, so parts compare as numbers: as plain strings "1.0.10" sorts
        // below "1.0.9". URLs are the address plus /files/ and the relative path.
        assertEquals(server.address() + "/files/firmware/HW1/1.0.10.img", firmware.getFirmwareUpdateUrl("HW1", "V1.0.9"));
    }

    @Test
    public void aFailedFirmwareDownloadOrAnUnreachableServerIsAnError() throws Exception {
        try {
            // Downloading a file the server does not hold must throw.
            FirmwareUpdateManager.getInstance(app).downloadFirmware(server.address() + "/files/firmware/HW1/9.img");
            fail();
        } catch (UpdateException expected) {
        }
        // With the server stopped, the check throws UpdateException instead of returning null.
        server.stop();
        try {
            AppUpdateManager.getInstance(app).checkForUpdate();
            fail();
        } catch (UpdateException expected) {
        }
    }
}
