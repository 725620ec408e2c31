/*
 * Drives the ring library end to end under Robolectric. Each test gets a RingStandIn from
 * install(), connects through SmartDeviceManager and the protocol or module classes, and lets
 * queued work run with RingStandIn.idle(). It then checks both the ring's own state and the
 * callbacks that work caused. Callbacks are dynamic proxies from recorder that add one text line
 * per call to the shared calls list, so expectations are plain strings such as
 * "onBatteryValueReceived 42". Connecting already records onConnected and onServicesDiscovered, so
 * tests clear calls before the step they check. CommandModule and CommandHub are covered alongside
 * TopPlayModule, SmartRemindModule, BindModule and the other module classes.
 */
package com.zalsavik.smartdeviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.zalsavik.smartdeviceapi.callback.CommandCallback;
import com.zalsavik.smartdeviceapi.callback.ListCallback;
import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.callback.DataCallback;
import com.zalsavik.smartdeviceapi.module.BasicCallBack;
import com.zalsavik.smartdeviceapi.module.BasicModule;
import com.zalsavik.smartdeviceapi.module.BindCallBack;
import com.zalsavik.smartdeviceapi.module.BindModule;
import com.zalsavik.smartdeviceapi.module.BluetoothCallBack;
import com.zalsavik.smartdeviceapi.module.FirmwareInfoCallback;
import com.zalsavik.smartdeviceapi.module.FirmwareInfoModule;
import com.zalsavik.smartdeviceapi.module.ModuleManager;
import com.zalsavik.smartdeviceapi.module.SmartRemindCallBack;
import com.zalsavik.smartdeviceapi.module.SmartRemindModule;
import com.zalsavik.smartdeviceapi.module.TopPlayCallBack;
import com.zalsavik.smartdeviceapi.module.TopPlayModule;
import com.zalsavik.smartdeviceapi.packet.DataUnit;
import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smartdeviceapi.protocol.CommandModule;
import com.zalsavik.smartdeviceapi.protocol.Packet;
import com.zalsavik.smartdeviceapi.protocol.RemindModule;
import com.zalsavik.smartdeviceapi.protocol.SystemModule;
import com.zalsavik.smartdeviceapi.util.ByteUtils;
import com.zalsavik.smartdeviceapi.util.ScanDevice;
import com.zalsavik.smring.service.RingServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The ring library's jobs, each through its own classes against the ring stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RingLibraryTest {

    /**
     * Set anew from RingStandIn.install() before each test.
     */
    RingStandIn ring;
    SmartDeviceManager manager;
    /**
     * Shared by every recorder proxy in a test: one string per callback call, the method name
     * followed by each argument, separated by spaces.
     */
    final List<String> calls = new ArrayList<>();

    /** A callback of the given type that writes each call and its arguments into calls. */
    <T> T recorder(Class<T> type) {
        // The proxy implements only the one interface given, and every callback method returns
        // null, so it fits void callbacks.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // equals compares by identity; hashCode and the other Object methods get 0
                        // and are not recorded.
                        return method.getName().equals("equals") ? proxy == args[0] : 0;
                    }
                    StringBuilder s = new StringBuilder(method.getName());
                    // Reflection passes null for a method with no parameters. Byte arrays are
                    // spelled out with Arrays.toString, so a token can be matched as text such as
                    // "[1]".
                    for (Object a : args == null ? new Object[0] : args) {
                        s.append(' ').append(a instanceof byte[] ? Arrays.toString((byte[]) a) : a);
                    }
                    calls.add(s.toString());
                    return null;
                }));
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from RingStandIn.install() and the
        // SmartDeviceManager singleton.
        ring = RingStandIn.install();
        manager = SmartDeviceManager.getInstance();
    }

    void connect() throws Exception {
        // idle runs the queued connection work, so onConnected and onServicesDiscovered have been
        // recorded by the time connect returns.
        manager.connect(RingStandIn.ADDRESS, false);
        RingStandIn.idle();
    }

    @Test
    public void scanKeepsRingsSortedAndDropsOtherMakers() throws Exception {
        List<List<ScanDevice>> found = new ArrayList<>();
        // startScan must accept the request; found collects each list it reports.
        assertTrue(manager.startScan(found::add, 5000));
        // This advertiser is expected to be left out of the result entirely.
        RingStandIn.advertise("11:22:33:44:55:66", "Other", -40, new byte[] { 5, (byte) 0xFF, 0x4C, 0x00, 1, 2, 0 });
        RingStandIn.advertise("C0:4D:53:52:49:4F", "Far ring", -90, new byte[] { 3, (byte) 0xFF, 0x53, 0x4D, 0 });
        // The ring advertises twice but must appear only once in the list.
        ring.advertise();
        ring.advertise();
        // Advancing the main looper through the full 5000 ms window is what makes the single
        // report arrive; it must list RingStandIn.ADDRESS ahead of the far ring.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, found.size());
        List<ScanDevice> list = found.get(0);
        assertEquals(2, list.size());
        assertEquals(RingStandIn.ADDRESS, list.get(0).getAddress());
        assertEquals("C0:4D:53:52:49:4F", list.get(1).getAddress());
    }

    @Test
    public void connectBondCertifyAndDisconnect() throws Exception {
        // Registered before connecting, so the connection callbacks are recorded too.
        CommandModule module = CommandModule.getInstance(RuntimeEnvironment.getApplication());
        int key = module.register(recorder(CommandCallback.class));
        connect();
        assertTrue(ring.isConnected());
        assertEquals(Arrays.asList("onConnected", "onServicesDiscovered true"), calls);
        // With id[3] set to 7, this token differs from the new byte[16] sent later, which must not
        // pass.
        byte[] id = new byte[16];
        id[3] = 7;
        assertTrue(module.sendData(id));
        assertTrue(module.sendToken(id));
        RingStandIn.idle();
        // After sendData and sendToken, the ring holds the id as its bond id, and certification is
        // reported with the argument [1].
        assertArrayEquals(id, ring.bondId());
        assertTrue(calls.toString(), calls.contains("onCertified " + RingStandIn.ADDRESS + " [1]"));
        // A module 3 frame sent from the ring side, carrying a packet whose payload is the id.
        ring.sendRaw(DataUnit.create((short) 3, ByteBuffer.wrap(Packet.createWithPayload((byte) 0, (byte) 1, id).toBytes())).toBytes());
        RingStandIn.idle(); // the ring's bond token goes back to it, and no token into the log
        assertTrue(calls.toString(), calls.contains("onBonded " + RingStandIn.ADDRESS + " " + Arrays.toString(id)));
        // No log message may contain the id as hex text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(ByteUtils.toHexString(id)));
        }
        calls.clear();
        // A token that differs from the bonded id produces only onBondingRequired.
        module.sendToken(new byte[16]);
        RingStandIn.idle();
        assertEquals(Arrays.asList("onBondingRequired"), calls);
        // reconnect here leaves the ring disconnected and adds exactly onDisconnected after the
        // earlier entry.
        manager.reconnect();
        RingStandIn.idle();
        assertFalse(ring.isConnected());
        assertEquals(Arrays.asList("onBondingRequired", "onDisconnected"), calls);
        RingServiceHost.restartApp(); // the ring service's callback goes with it
        module.unregister(key);
        module.unregister(key); // a second time is harmless
    }

    @Test
    public void commandsGetTheirAnswers() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        CommandModule.getInstance(c).register(recorder(CommandCallback.class));
        CommandHub hub = CommandHub.getInstance(c);
        hub.register(recorder(DataCallback.class));
        TopPlayModule play = TopPlayModule.getInstance(c);
        play.registerCallBack(recorder(TopPlayCallBack.class));
        SmartRemindModule remind = SmartRemindModule.getInstance(c);
        remind.registerCallBack(recorder(SmartRemindCallBack.class));
        FirmwareInfoModule info = FirmwareInfoModule.getInstance(c);
        info.registerCallBack(recorder(FirmwareInfoCallback.class));
        BindModule.getInstance(c).registerCallBack(recorder(BindCallBack.class));
        connect();
        calls.clear();
        // Only the top bit is set, so each value is a long with its sign bit on. The ring must
        // keep power | 5, the first of the two values.
        long power = 1L << 63;
        hub.sendLongs((byte) 0, power | 5, power | 0xFF, false);
        hub.sendCommand((byte) 0);
        RingStandIn.idle();
        assertEquals(power | 5, ring.config());
        // The same stored value must arrive through both the three-argument and the two-argument
        // onConfigsReceivedFromDevice.
        assertTrue(calls.toString(), calls.contains("onConfigsReceivedFromDevice 0 0 " + (power | 5)));
        assertTrue(calls.toString(), calls.contains("onConfigsReceivedFromDevice 0 " + (power | 5)));
        // Checked without idling, so colour 3 must have reached the ring by the time sendPair
        // returns.
        RemindModule.getInstance(c).sendPair((byte) 3, (byte) 100, true);
        assertEquals(3, ring.lightColor());
        calls.clear();
        // Eight requests are queued and answered in one idle; containsAll leaves their order open.
        play.setDeviceLightColor((byte) 6, true);
        play.getDeviceLightColor();
        play.setDeviceVibrate((byte) 2, true);
        play.getDeviceVibrate();
        remind.getConfigs((byte) 0);
        info.getFirmwareVersion();
        info.getBatteryData();
        BindModule.getInstance(c).bindDevice();
        RingStandIn.idle();
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("getDeviceLightColorResponse 6",
                "getDeviceVibrateLevelResponse 2", "onConfigsReceivedFromDevice 0 " + (power | 5),
                "onFirmwareVersionReceived HW1.0", "onBatteryValueReceived 80", "onBonded " + RingStandIn.ADDRESS)));
        // The same four bytes go first through BasicModule and then, after powerOn and a new
        // connect, through SystemModule; each must turn the ring off.
        byte[] powerOff = { (byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
        BasicModule.getInstance(c).sendDataToDevice(ByteBuffer.wrap(powerOff));
        RingStandIn.idle();
        assertFalse(ring.isOn());
        ring.powerOn();
        connect();
        calls.clear();
        SystemModule.getInstance(c).sendPacket(ByteBuffer.wrap(powerOff));
        RingStandIn.idle();
        assertFalse(ring.isOn());
        // Losing the ring this way must be reported as onDisconnected.
        assertTrue(calls.toString(), calls.contains("onDisconnected"));
    }

    @Test
    public void ringEventsReachTheCallbacks() throws Exception {
        CommandModule module = CommandModule.getInstance(RuntimeEnvironment.getApplication());
        module.register(recorder(CommandCallback.class));
        connect();
        // Notifications are switched on before the ring raises events. The three callbacks must
        // arrive in the order the events were raised, with the charger state true given as 1.
        module.setNotifyEnabled(true);
        calls.clear();
        ring.click(3);
        ring.battery(42);
        ring.charger(true);
        RingStandIn.idle();
        assertEquals(Arrays.asList("onUserClickEventReceived 3", "onBatteryValueReceived 42", "onBatteryChargeStateReceived 1"), calls);
    }

    @Test
    public void firmwareTransferEndsWithTheSameImage() throws Exception {
        CommandModule module = CommandModule.getInstance(RuntimeEnvironment.getApplication());
        module.register(recorder(CommandCallback.class));
        connect();
        byte[] image = new byte[1199]; // with its check byte, five whole pages
        // Seeded, so every run transfers the same bytes.
        new java.util.Random(1).nextBytes(image);
        calls.clear();
        // One idle carries the whole transfer: progress must reach 100, and onOtaFinished must
        // report 0 and never 1.
        module.startFirmwareUpdate(image);
        RingStandIn.idle();
        assertArrayEquals(image, ring.firmware());
        assertTrue(calls.toString(), calls.contains("onOtaProgress 100"));
        assertTrue(calls.toString(), calls.contains("onOtaFinished 0 null"));
        assertFalse(calls.toString(), calls.contains("onOtaFinished 1 null"));
        // the ring restarted with the new image and the link came back; now the older stack's transfer
        assertTrue(ring.isConnected());
        FirmwareInfoModule info = FirmwareInfoModule.getInstance(RuntimeEnvironment.getApplication());
        info.registerCallBack(recorder(FirmwareInfoCallback.class));
        byte[] next = Arrays.copyOf(image, 479); // with its check byte, two whole blocks
        // FirmwareInfoModule.updateOta is the second transfer path. Each run must leave the ring's
        // firmware equal to the bytes sent and report OtaUpdateSuccessed.
        info.updateOta(next);
        RingStandIn.idle();
        assertArrayEquals(next, ring.firmware());
        assertTrue(calls.toString(), calls.contains("OtaUpdateSuccessed"));
        // Cleared so that the next OtaUpdateSuccessed can only come from the one-block image.
        calls.clear();
        next = Arrays.copyOf(image, 100); // one block
        info.updateOta(next);
        RingStandIn.idle();
        assertArrayEquals(next, ring.firmware());
        assertTrue(calls.toString(), calls.contains("OtaUpdateSuccessed"));
        byte[] small = Arrays.copyOf(image, 99); // with its check byte, a single page of 100
        // startFirmwareUpdate must also handle an image that fits in a single page.
        module.startFirmwareUpdate(small);
        RingStandIn.idle();
        assertArrayEquals(small, ring.firmware());
    }

    /**
     * A second unregister of the same id must not throw.
     */
    static <T extends BluetoothCallBack> void registerAndUnregisterTwice(ModuleManager<T> module, T callback) {
        int id = module.registerCallBack(callback);
        module.unregisterCallBack(id);
        module.unregisterCallBack(id);
    }

    @Test
    public void olderStackModulesTakeTheirEventsAndLetGoOnce() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        TopPlayModule.getInstance(c).registerCallBack(recorder(TopPlayCallBack.class));
        connect();
        assertTrue(calls.toString(), calls.contains("onServicesDiscovered true"));
        SmartRemindModule remind = SmartRemindModule.getInstance(c);
        // handlerNotification must accept the anti-lost tag together with the event-added command.
        assertTrue(remind.handlerNotification(SmartRemindModule.TYPE_TAG_ANTILOST, SmartRemindModule.Data.COMMAND_ID_EVENT_ADDED));
        // buid gets a value with only bit 37 set, and Repeat must come out 0.
        assertEquals(0, SmartRemindModule.SedentaryConfig.buid(1L << 37).Repeat); // ends at 0:01
        registerAndUnregisterTwice(remind, recorder(SmartRemindCallBack.class));
        registerAndUnregisterTwice(BasicModule.getInstance(c), recorder(BasicCallBack.class));
        registerAndUnregisterTwice(BindModule.getInstance(c), recorder(BindCallBack.class));
    }

    @Test
    public void olderManagerClosesOnceAndBindsAgainOnOpen() throws Exception {
        // The fully qualified name separates the ble SmartDeviceManager from the manager one
        // imported above.
        com.zalsavik.smartdeviceapi.ble.SmartDeviceManager old = com.zalsavik.smartdeviceapi.ble.SmartDeviceManager.openSmartDeviceManager();
        RingStandIn.idle();
        // Counted after the first open has run. After two closes and a new open, the count must be
        // the same.
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        old.closeSmartDeviceManager();
        old.closeSmartDeviceManager();
        com.zalsavik.smartdeviceapi.ble.SmartDeviceManager.openSmartDeviceManager();
        assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
