package com.zalsavik.smring.update;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

/**
 * Ring firmware updates: asks the update server for the newest image for the ring's hardware and
 * downloads it.
 */
public class FirmwareUpdateManager {

    private static FirmwareUpdateManager instance;
    private final Context context;

    private FirmwareUpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirmwareUpdateManager getInstance(Context context) {
        // A new application context (a restarted app) gets a new manager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FirmwareUpdateManager(context);
        }
        return instance;
    }

    /**
     * Returns the address of a firmware image newer than sw for hardware hw, or null when there is
     * none.
     */
    public String getFirmwareUpdateUrl(String hw, String sw) throws UpdateException {
        Properties latest = UpdateServer.latest(context, "firmware?hw=" + Uri.encode(hw));
        if (latest == null) {
            return null;
        }
        return UpdateServer.isNewer(latest.getProperty("version"), sw) ? latest.getProperty("url") : null;
    }

    public byte[] downloadFirmware(String url) throws UpdateException {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        UpdateServer.fetch(url, image, null, false);
        return image.toByteArray();
    }
}
