// Test-scope stand-in for the smart ring (the device), on Robolectric's Bluetooth shadows.
package com.zalsavik.smartdeviceapi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.zalsavik.smartdeviceapi.packet.DataUnit;
import com.zalsavik.smartdeviceapi.protocol.Packet;
import com.zalsavik.smartdeviceapi.protocol.TaggedPacket;
import com.zalsavik.smartdeviceapi.protocol.ShortPacket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Test-scope stand-in for the smart ring (the device), on Robolectric's Bluetooth shadows. It answers
 * the app's frames with the app's own packet classes (DataUnit, Packet, TaggedPacket, ShortPacket),
 * computing every answer from what it was sent and what it keeps.
 *
 * <pre>
 * RingStandIn ring = RingStandIn.install(); // first in each test: Bluetooth on, the ring library
 *                                           // started on this test's app (singletons of an earlier
 *                                           // test are dropped), the ring switched on
 * ring.advertise();          // the ring shows up in every running LE scan ("SM" manufacturer data)
 * RingStandIn.idle();        // runs the main looper: connects, answers and broadcasts happen there
 * ring.click(2); ring.sosPattern(20); ring.sosEvent(); ring.charger(true); ring.battery(9); ring.disconnect();
 * ring.sendRaw(bytes);       // anything on the data characteristic, e.g. a broken frame
 * ring.outOfRange(); ring.powerOn(); // out of reach, back (a pending connection goes through)
 * ring.powerOn();            // after the app powered it off
 * ring.isConnected(), ring.bondId(), ring.config(), ring.lightColor(), ring.vibrate(),
 * ring.firmware(), ring.frames() // what it holds and what it was sent ([module lo, hi, body...])
 * </pre>
 * What it does with each frame: module 3 bind [00 00 id16] keeps the id, token [10 00 t16] answers
 * [11 00 01] when t equals the id (else [11 01 01]); module 2 get [03 tag 00] answers
 * [04 tag 00 + value LE64] (tag 0 the reminder config, another tag what was set there or 0), set [00|01 tag 00 + value LE64 + mask LE64] applies value under mask
 * (and answers like get when byte 0 is 1); module 6 light on [01 00 colour ..] (ack [02 00 colour]),
 * off [00 00 ..], get [03 00] answers [04 00 colour]; vibrate on [11 00 level] (ack [12 00 level]),
 * off [10 00 ..], get [13 00] answers [14 00 level]; power off (raw FE FF FF FF, or framed on
 * module 0xFF) drops the link and the ring stays off. SUOTA: memory device, patch length and patch
 * data build the image page by page (status 0x02 after each page, 0x05 when a page is longer than
 * its patch length); END checks the image's XOR byte
 * (0x02, else CRC error 0x04; a page past flashSize gets 0x07), keeps the image and closes the memory device, so the reboot request
 * cannot be written; the ring then restarts and takes connections again. Battery level, charger
 * state, hardware and software revision are read from its characteristics.
 */
public final class RingStandIn {

    public static final String ADDRESS = "C0:4D:53:52:49:4E";

    public static final String NAME = "SmartRing";

    static final UUID SPS = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    static final UUID TX = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    static final UUID RX = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    static final UUID CHARGER = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cbb");
    static final UUID BATTERY = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    static final UUID HW = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    static final UUID SW = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    static final UUID SUOTA = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    static final UUID MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    static final UUID PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    static final UUID PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    static final UUID STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Settable before the app reads them. */
    public int batteryLevel = 80;
    public boolean charging;
    public String hardwareRevision = "HW1.0";
    public String softwareRevision = "SW1.0";
    /** The ring's room for a firmware image: a page that would pass it is refused (status 0x07). */
    public int flashSize = 64 * 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private boolean on = true;
    private BluetoothGatt gatt;
    private BluetoothGatt pending;
    private Link link;
    private final Set<UUID> notifying = new HashSet<>();
    private final List<byte[]> frames = new ArrayList<>();
    private byte[] bondId;
    /** Out of the box the master reminder switch (bit 63) is on. */
    private long config = 1L << 63;
    private final long[][] tagged = new long[5][];
    private int lightColor = -1;
    private int vibrate = -1;
    private int patchLength;
    private ByteArrayOutputStream page = new ByteArrayOutputStream();
    private ByteArrayOutputStream image = new ByteArrayOutputStream();
    private byte[] firmware;

    private RingStandIn(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Turns Bluetooth on, starts the ring library on this test's application (dropping what an
     * earlier test left in its singletons) and switches the ring on.
     */
    public static RingStandIn install() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        restartLibrary(application);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        final RingStandIn ring = new RingStandIn(device);
        shadowOf(device).setGattConnectionInterceptor(ring::accept);
        idle();
        return ring;
    }

    /** Runs what is due on the main looper (connections, answers, broadcasts). */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Hands an advertisement to every running LE scan: a foreign device, or the ring itself. */
    public static void advertise(String address, String name, int rssi, byte[] scanRecord) {
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(other).setName(name);
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(other, rssi, scanRecord);
        }
    }

    /** The ring's advertisement: flags, manufacturer data 53 4D (+ 2 bytes) and its name. */
    public void advertise() {
        advertise(ADDRESS, NAME, -50, new byte[] { 2, 0x01, 0x06, 5, (byte) 0xFF, 0x53, 0x4D, 0x01, 0x00,
                10, 0x09, 'S', 'm', 'a', 'r', 't', 'R', 'i', 'n', 'g', 0 });
    }

    private static void restartLibrary(Application application) {
        Object manager = read(com.zalsavik.smartdeviceapi.manager.SmartDeviceManager.class, null, "instance");
        if (manager == null || read(manager.getClass(), manager, "context") == application) {
            return;
        }
        for (String name : new String[] { "manager.SmartDeviceManager", "ble.SmartDeviceManager", "ble.BluetoothService",
                "protocol.Module", "protocol.CommandModule", "protocol.CommandHub", "protocol.RemindModule",
                "protocol.SystemModule", "protocol.PackedFields", "module.ModuleClass", "module.BindModule",
                "module.BasicModule", "module.FirmwareInfoModule", "module.SmartRemindModule", "module.TopPlayModule",
                "com.selsaria.common.RingCommonManager" }) {
            Class<?> c;
            try {
                c = Class.forName(name.startsWith("com.") ? name : "com.zalsavik.smartdeviceapi." + name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive()) {
                    write(f, null);
                }
            }
        }
        try {
            com.selsaria.common.RingCommonManager.loadLibs(application);
            com.zalsavik.smartdeviceapi.manager.SmartDeviceManager.init(application);
            com.zalsavik.smartdeviceapi.ble.SmartDeviceManager.initSmartDeviceManager(application);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field f, Object value) {
        try {
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ----- the GATT server side

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties,
            boolean notify) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (notify) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(c);
        return c;
    }

    /**
     * A new GATT client: offer the services, take over its callback, accept the connection; while
     * the ring is off or out of reach the request waits, as the phone keeps it pending.
     */
    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        BluetoothGattService sps = new BluetoothGattService(SPS, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(sps, TX, notify, true);
        characteristic(sps, RX, write | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, false);
        characteristic(sps, CHARGER, read | notify, true);
        characteristic(sps, BATTERY, read | notify, true);
        characteristic(sps, HW, read, false);
        characteristic(sps, SW, read, false);
        BluetoothGattService suota = new BluetoothGattService(SUOTA, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(suota, MEM_DEV, read | write, false);
        characteristic(suota, PATCH_LEN, read | write, false);
        characteristic(suota, PATCH_DATA, write | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, false);
        characteristic(suota, STATUS, read | notify, true);
        for (BluetoothGattService s : Arrays.asList(sps, suota)) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        refreshValues(sps);
        shadow.setGattCallback(new Link(newGatt, shadow.getGattCallback()));
        pending = newGatt;
        if (on) {
            later(this::connectPending);
        }
    }

    private void connectPending() {
        if (on && pending != null && !shadowOf(pending).isClosed()) {
            gatt = pending;
            link = (Link) shadowOf(gatt).getGattCallback();
            pending = null;
            notifying.clear();
            shadowOf(gatt).notifyConnection(ADDRESS);
        }
    }

    private void refreshValues(BluetoothGattService sps) {
        sps.getCharacteristic(BATTERY).setValue(new byte[] { (byte) batteryLevel });
        sps.getCharacteristic(CHARGER).setValue(new byte[] { (byte) (charging ? 1 : 0) });
        sps.getCharacteristic(HW).setValue(hardwareRevision.getBytes());
        sps.getCharacteristic(SW).setValue(softwareRevision.getBytes());
    }

    /** Sits between the shadow GATT and the app's callback: sees what the app writes. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt owner;
        final BluetoothGattCallback app;

        Link(BluetoothGatt owner, BluetoothGattCallback app) {
            this.owner = owner;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            refreshValues(g.getService(SPS));
            app.onServicesDiscovered(g, status);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            // the write response comes later, as over the air
            later(() -> app.onCharacteristicWrite(g, c, status));
            if (gatt == owner) {
                received(c.getUuid(), value);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                notifying.remove(d.getCharacteristic().getUuid());
            } else {
                notifying.add(d.getCharacteristic().getUuid());
            }
            app.onDescriptorWrite(g, d, status);
        }
    }

    /** Sends a value to the app as a notification, if the app turned notification on. */
    @SuppressWarnings("deprecation")
    private void notifyApp(UUID service, UUID uuid, byte[] value) {
        if (gatt == null || !shadowOf(gatt).isConnected() || !notifying.contains(uuid)) {
            return;
        }
        BluetoothGattCharacteristic c = gatt.getService(service).getCharacteristic(uuid);
        c.setValue(value);
        link.app.onCharacteristicChanged(gatt, c);
    }

    private void later(Runnable r) {
        handler.post(r);
    }

    private void send(int module, byte[] body) {
        later(() -> notifyApp(SPS, TX, DataUnit.create((short) module, ByteBuffer.wrap(body)).toBytes()));
    }

    private void received(UUID uuid, byte[] value) {
        if (RX.equals(uuid)) {
            if (Arrays.equals(value, new byte[] { (byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF })) {
                frames.add(concat(new byte[] { (byte) 0xFF, 0 }, value));
                powerOff();
                return;
            }
            DataUnit unit = DataUnit.parse(value);
            if (unit == null) {
                frames.add(value);
                return;
            }
            byte[] body = unit.body.array();
            frames.add(concat(new byte[] { (byte) unit.head.modId, (byte) (unit.head.modId >> 8) }, body));
            frame(unit.head.modId & 0xFFFF, body);
        } else if (SUOTA_CHARS.contains(uuid)) {
            suota(uuid, value);
        }
    }

    private static final Set<UUID> SUOTA_CHARS = new HashSet<>(Arrays.asList(MEM_DEV, PATCH_LEN, PATCH_DATA));

    private void frame(int module, byte[] body) {
        if (module == 3 && body.length >= 2) {
            byte[] payload = Arrays.copyOfRange(body, 2, body.length);
            if (body[0] == 0x00) {
                bondId = payload;
            } else if (body[0] == 0x10) {
                boolean match = bondId != null && Arrays.equals(bondId, payload);
                send(3, Packet.createWithPayload(match ? (byte) 0 : (byte) 1, (byte) 0x11, new byte[] { 1 }).toBytes());
            }
        } else if (module == 2) {
            TaggedPacket p = TaggedPacket.parse(body);
            if (p == null) {
                return;
            }
            if (p.command == 3) {
                answerConfig(p.tag);
            } else if ((p.command == 0 || p.command == 1) && p.payload != null && p.payload.capacity() >= 8) {
                ByteBuffer b = p.payload.order(ByteOrder.LITTLE_ENDIAN);
                if (p.payload.capacity() == 16) {
                    long value = b.getLong();
                    long mask = b.getLong();
                    if (p.tag == 0) {
                        config = (config & ~mask) | (value & mask);
                    } else if (p.tag >= 0 && p.tag < tagged.length) {
                        tagged[p.tag] = new long[] { value, mask };
                    }
                } else if (p.tag >= 0 && p.tag < tagged.length) {
                    tagged[p.tag] = new long[] { b.getInt(), b.getInt() };
                }
                if (p.command == 1) {
                    answerConfig(p.tag);
                }
            }
        } else if (module == 6) {
            ShortPacket p = ShortPacket.parse(body);
            if (p == null) {
                return;
            }
            byte[] payload = p.payload == null ? new byte[0] : p.payload.array();
            if (p.command == 0x01 && payload.length >= 1) {
                lightColor = payload[0] & 0xFF;
                answer(0x02, lightColor);
            } else if (p.command == 0x00) {
                lightColor = -1;
            } else if (p.command == 0x03) {
                answer(0x04, Math.max(lightColor, 0));
            } else if (p.command == 0x11 && payload.length >= 1) {
                vibrate = payload[0];
                answer(0x12, vibrate);
            } else if (p.command == 0x10) {
                vibrate = -1;
            } else if (p.command == 0x13) {
                answer(0x14, Math.max(vibrate, 0));
            }
        } else if (module == 0xFF && body.length >= 1 && body[0] == (byte) 0xFE) {
            powerOff();
        }
    }

    private void answer(int command, int value) {
        send(6, ShortPacket.create((byte) command, ByteBuffer.wrap(new byte[] { (byte) value })).toBytes());
    }

    private void answerConfig(byte tag) {
        ByteBuffer payload = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        payload.putLong(tag == 0 ? config : tag > 0 && tag < tagged.length && tagged[tag] != null ? tagged[tag][0] : 0);
        TaggedPacket answer = TaggedPacket.create((byte) 4, tag, payload);
        send(2, answer.toBytes());
    }

    private void suota(UUID uuid, byte[] value) {
        if (MEM_DEV.equals(uuid)) {
            int command = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt() >>> 24;
            if (command == 0xFE) {
                byte[] bytes = image.toByteArray();
                byte xor = 0;
                for (int i = 0; i < bytes.length - 1; i++) {
                    xor ^= bytes[i];
                }
                boolean ok = bytes.length > 1 && xor == bytes[bytes.length - 1];
                if (ok) {
                    firmware = Arrays.copyOf(bytes, bytes.length - 1);
                    // the transfer is over: the memory device closes until the ring restarts
                    BluetoothGattService s = gatt.getService(SUOTA);
                    s.getCharacteristics().remove(s.getCharacteristic(MEM_DEV));
                    later(() -> notifyApp(SUOTA, STATUS, new byte[] { 0x02 }));
                    later(this::restart);
                } else {
                    later(() -> notifyApp(SUOTA, STATUS, new byte[] { 0x04 }));
                }
            } else if (command < 0xFD) {
                image = new ByteArrayOutputStream();
                page = new ByteArrayOutputStream();
                later(() -> notifyApp(SUOTA, STATUS, new byte[] { 0x10 }));
            }
        } else if (PATCH_LEN.equals(uuid)) {
            patchLength = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        } else if (PATCH_DATA.equals(uuid)) {
            page.write(value, 0, value.length);
            if (page.size() > patchLength) {
                page = new ByteArrayOutputStream();
                later(() -> notifyApp(SUOTA, STATUS, new byte[] { 0x05 }));
            } else if (page.size() == patchLength && image.size() + page.size() > flashSize) {
                page = new ByteArrayOutputStream();
                later(() -> notifyApp(SUOTA, STATUS, new byte[] { 0x07 }));
            } else if (page.size() == patchLength) {
                image.write(page.toByteArray(), 0, page.size());
                page = new ByteArrayOutputStream();
                later(() -> notifyApp(SUOTA, STATUS, new byte[] { 0x02 }));
            }
        }
    }

    private void restart() {
        if (gatt != null) {
            BluetoothGatt old = gatt;
            gatt = null;
            shadowOf(old).notifyDisconnection(ADDRESS);
        }
    }

    private void powerOff() {
        later(() -> {
            on = false;
            restart();
        });
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    // ----- the ring's own events

    /** Clicks on the ring: module 3 [e0 00 count]. */
    public void click(int count) {
        send(3, new byte[] { (byte) 0xE0, 0, (byte) count });
    }

    /** The SOS click pattern: that many double clicks, back to back. */
    public void sosPattern(int doubleClicks) {
        for (int i = 0; i < doubleClicks; i++) {
            click(2);
        }
    }

    /** Bytes sent as they are on the data characteristic, framed or not (a broken frame). */
    public void sendRaw(byte[] bytes) {
        later(() -> notifyApp(SPS, TX, bytes));
    }

    /** The ring's own SOS event: module 2 [20 02 00 00]. */
    public void sosEvent() {
        send(2, new byte[] { 0x20, 0x02, 0, 0 });
    }

    /** Charger plugged in or out: the charger characteristic changes and is notified. */
    public void charger(boolean plugged) {
        charging = plugged;
        later(() -> notifyApp(SPS, CHARGER, new byte[] { (byte) (plugged ? 1 : 0) }));
    }

    /** The battery level changes and is notified. */
    public void battery(int level) {
        batteryLevel = level;
        later(() -> notifyApp(SPS, BATTERY, new byte[] { (byte) level }));
    }

    /** The link drops (the ring went out of range); it still accepts a new connection. */
    public void disconnect() {
        later(this::restart);
    }

    /** Switches the ring on again (or brings it back in reach); a pending connection goes through. */
    public void powerOn() {
        on = true;
        later(this::connectPending);
    }

    /** The ring goes out of reach: the link drops and nothing connects until powerOn(). */
    public void outOfRange() {
        powerOff();
    }

    // ----- what it holds

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** False while the ring is off or out of reach. */
    public boolean isOn() {
        return on;
    }

    public byte[] bondId() {
        return bondId;
    }

    public long config() {
        return config;
    }

    /** The light colour set last, -1 while the light is off. */
    public int lightColor() {
        return lightColor;
    }

    /** The vibration level set last, -1 while vibration is off. */
    public int vibrate() {
        return vibrate;
    }

    /** The last firmware image a SUOTA transfer completed (without its XOR byte), or null. */
    public byte[] firmware() {
        return firmware;
    }

    /** Every frame the app wrote: module id (2 bytes, little-endian), then the body. */
    public List<byte[]> frames() {
        return frames;
    }
}
