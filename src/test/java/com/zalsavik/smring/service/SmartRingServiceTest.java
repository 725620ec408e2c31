package com.zalsavik.smring.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;
import com.zalsavik.smring.util.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The ring service's jobs, each through the service and the app's own classes, against the ring stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmartRingServiceTest {

    static final byte[] ID = DeviceUtils.hexToBytes("000102030405060708090A0B0C0D0E0F");

    Application app;
    RingStandIn ring;
    SmartRingService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ring = RingStandIn.install();
    }

    /** The app remembers a bonded ring (as after binding it), then the service starts. */
    void startBonded() throws Exception {
        RingServiceHost.restartApp();
        SmartRing stored = SmartRing.getInstance(app);
        stored.setAddress(RingStandIn.ADDRESS);
        stored.setUserId("000102030405060708090A0B0C0D0E0F");
        stored.setToken("000102030405060708090A0B0C0D0E0F");
        stored.setBonded(true);
        service = RingServiceHost.start();
        run(5);
    }

    static void run(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().startsWith("com.zalsavik.smring.ACTION_")) {
                actions.add(intent.getAction().substring("com.zalsavik.smring.".length()));
            }
        }
        shadowOf(app).clearBroadcastIntents();
        return actions;
    }

    @Test
    public void keepsBondedRingConnectedAndCertified() throws Exception {
        startBonded();
        // The ring had lost its bond: the service binds it again with the stored id, then certifies.
        assertArrayEquals(ID, ring.bondId());
        assertTrue(SmartRingManager.getInstance(app).isCertified());
        List<String> actions = broadcasts();
        assertTrue(actions.toString(), actions.contains("ACTION_CONNECTED"));
        assertTrue(actions.toString(), actions.contains("ACTION_CERTIFIED"));

        ring.disconnect();
        RingStandIn.idle();
        actions = broadcasts();
        assertTrue(actions.toString(), actions.contains("ACTION_DISCONNECTED"));
        assertFalse(SmartRingManager.getInstance(app).isCertified());

        // The library reconnects, the service certifies again.
        run(5);
        assertTrue(broadcasts().contains("ACTION_CERTIFIED"));
        assertTrue(SmartRingManager.getInstance(app).isCertified());
    }
}
