// Test-scope stand-in for the Android host's part in running the app's ring service.
package com.zalsavik.smring.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ServiceConnection;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.manager.SmartRingManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test-scope stand-in for the Android host's part in running the app's ring service: each test
 * gets the app as a fresh process would have it. The app's singletons outlive a test's application
 * under Robolectric, so restartApp() stops the ring service bound earlier, drops the singletons and
 * the service's statics; start() then makes SmartRingApplication's bind again on this test's
 * application, which Robolectric answers by creating the service and connecting it. Call after
 * RingStandIn.install().
 */
public final class RingServiceHost {

    private static final String[] SINGLETONS = { "beans.SmartRing", "beans.SmartRemindConfig",
            "beans.EmergencyContactManager", "beans.EmergencyRecordManager", "beans.AntilostRecordManager",
            "beans.ServiceLog", "manager.SmartRingManager", "manager.LocationInfoManager", "service.SosDetector",
            "update.AppUpdateManager", "update.FirmwareUpdateManager" };

    private RingServiceHost() {
    }

    /**
     * Stops the ring service and drops the app's singletons; the app's stored state stays. The app's
     * outside servers point at this machine (a closed port) unless the test set them.
     */
    public static void restartApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String setting : new String[] { "UpdateServer", "GeocodeServer" }) {
            if (AppSettings.load(app, setting, null) == null) {
                AppSettings.save(app, setting, "http://127.0.0.1:9/" + setting);
            }
        }
        Context context = (Context) get(SmartRingManager.class, "context");
        if (context != null) {
            try {
                context.unbindService((ServiceConnection) get(SmartRingManager.class, "connection"));
            } catch (IllegalArgumentException e) {
                // never bound on that context
            }
        }
        for (String name : SINGLETONS) {
            set(Class.forName("com.zalsavik.smring." + name), "instance", null);
        }
        set(SmartRingManager.class, "context", null);
        set(SmartRingManager.class, "service", null);
        SmartRingService.lastUpdateTime = 0;
        SmartRingService.batteryPollCount = 0;
        SmartRingService.running = false;
        ShadowLooper.idleMainLooper();
    }

    /** The app remembers a ring bonded earlier at this address, with the ring stand-in's id and token. */
    public static void storeBond(String address) {
        SmartRing stored = SmartRing.getInstance(RuntimeEnvironment.getApplication());
        stored.setAddress(address);
        stored.setUserId("000102030405060708090A0B0C0D0E0F");
        stored.setToken("000102030405060708090A0B0C0D0E0F");
        stored.setBonded(true);
    }

    /** Binds the ring service as SmartRingApplication does and returns it once connected. */
    public static SmartRingService start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmartRingManager.getInstance(app).bindService();
        ShadowLooper.idleMainLooper();
        return ((SmartRingServiceImpl) get(SmartRingManager.class, "service")).service;
    }

    /** The app with a ring bonded earlier: the service starts, connects and certifies it. */
    public static SmartRingService startBonded() throws Exception {
        storeBond(RingStandIn.ADDRESS);
        SmartRingService service = start();
        run(5);
        return service;
    }

    /** Runs the main looper for that many seconds of the app's clock. */
    public static void run(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Waits for what background threads bring, running the main looper meanwhile (15 s at most). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
