/*
 * Keeps one GATT connection to a ring and runs everything the app does over it. connect opens the
 * link with a fresh GattCallback, find looks up a characteristic on that link, and reads, writes
 * and notification switches all go through it. dataReceiver turns ACTION_CHARACTERISTIC_UPDATED
 * broadcasts into typed ACTION_DATA_RECEIVED ones. The firmware transfer is a series of sendOta
 * steps. The otaByBroadcast flag, set by whichever entry point ran last, decides whether
 * statusListener reports through the static OtaCallback or through type-5 broadcasts. The static
 * instance exists only between onCreate and onDestroy.
 */
package com.zalsavik.smartdeviceapi.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zalsavik.smartdeviceapi.manager.OtaCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The library's Android service that owns the GATT link to the ring: scan, connect, reads, writes,
 * notifications and the SUOTA firmware transfer. GattCallback turns the link's events into
 * broadcasts; both device managers (manager and ble) work through this service.
 */
public class BluetoothService extends Service {

    public static final String TAG = "BluetoothService";

    /** The ring's data service (Dialog SPS) and the characteristics under it. */
    public static final UUID SMARTDEVICE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    public static final UUID SMARTDEVICE_TX = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    public static final UUID SMARTDEVICE_RX = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    public static final UUID BATTERY_CHARGER_STATUS = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cbb");
    /**
     * These three are standard 16-bit SIG UUIDs in the base form, but receiveBatteryData and
     * receiveBatteryChargeState look characteristics up under SMARTDEVICE, not under a standard
     * battery service.
     */
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    /** SUOTA service and characteristics. */
    public static final UUID SUOTA = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    /**
     * Takes the 4-byte little-endian commands from sendOta: select memory (type 0), end of
     * transfer (type 5) and reboot (type 4).
     */
    static final UUID MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    /**
     * Takes the 2-byte little-endian patch length from sendOta type 2.
     */
    static final UUID PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    /**
     * Takes each raw packet from sendOta type 3, written exactly as given.
     */
    static final UUID PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    /**
     * writeOtaCharacteristic switches on notification for this characteristic at step 0, through
     * CLIENT_CONFIG.
     */
    public static final UUID SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * broadcastOta is static and needs a Context from here, so OTA broadcasts are dropped while
     * this is null: before onCreate and after onDestroy.
     */
    public static BluetoothService instance;

    static int gattStatus;

    static int reconnectCount;

    /**
     * Static, so it outlives any single service instance. setOtaCallback replaces it, and while it
     * is null the manager stack's events are dropped.
     */
    private static OtaCallback otaCallback;

    /**
     * What GattCallback reports from the SUOTA status characteristic and write completions.
     */
    interface StatusListener {
        void onStatusReceived();

        void onEvent(String event);

        void onWriteComplete();
    }

    /**
     * True while the ble stack (FirmwareInfoModule, through writeOtaCharacteristic) drives the
     * transfer; false while the manager stack's OtaUpdater (through sendOtaData) does.
     */
    private static boolean otaByBroadcast;

    /**
     * Hands the events to the stack that drives the transfer: the OtaCallback set by the manager
     * stack, or ACTION_DATA_RECEIVED of type 5 to the ble stack's manager.
     */
    static final StatusListener statusListener = new StatusListener() {
        // The three methods map one to one: a status notification becomes OTA type 2 or
        // onPageComplete, an event becomes type 3 carrying the text or onResult, and a write
        // completion becomes type 1 or onPacketAck.
        @Override
        public void onStatusReceived() {
            if (otaByBroadcast) {
                broadcastOta(2, null);
            } else if (otaCallback != null) {
                otaCallback.onPageComplete();
            }
        }

        @Override
        public void onEvent(String event) {
            if (otaByBroadcast) {
                broadcastOta(3, event);
            } else if (otaCallback != null) {
                otaCallback.onResult(event);
            }
        }

        @Override
        public void onWriteComplete() {
            if (otaByBroadcast) {
                broadcastOta(1, null);
            } else if (otaCallback != null) {
                otaCallback.onPacketAck();
            }
        }
    };

    /** SUOTA status values, keyed as GattCallback reads them (the hex digits taken as decimal). */
    final Map<Integer, String> mEventIds = new HashMap<>();

    Context mContext;

    String mBluetoothDeviceAddress;

    BluetoothManager mBluetoothManager;

    BluetoothAdapter mBluetoothAdapter;

    BluetoothGatt mBluetoothGatt;

    /**
     * Only stored here; it is set and read through setReconnect and isReconnectEnabled.
     */
    private boolean reconnect;

    /**
     * Built with this service. onCreate registers it for the minute tick, both reconnect actions
     * and adapter on/off changes.
     */
    private final BroadcastReceiver reconnectReceiver = new ReconnectReceiver(this);

    /**
     * Gives the ble stack's manager its ACTION_DATA_RECEIVED broadcasts (battery, charger,
     * revisions). Frames reach both stacks' modules through manager.GattReceiver.
     */
    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every ACTION_CHARACTERISTIC_UPDATED must carry the UUID extra, because
            // UUID.fromString throws on a missing one.
            UUID uuid = UUID.fromString(intent.getStringExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_UUID"));
            byte[] value = intent.getByteArrayExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_VALUE");
            Intent out = new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_DATA_RECEIVED");
            if (BATTERY_LEVEL.equals(uuid) || BATTERY_CHARGER_STATUS.equals(uuid)) {
                // Type codes used on ACTION_DATA_RECEIVED: 1 battery level, 4 charger status, 2
                // hardware revision, 3 software revision, and 5 for OTA in broadcastOta.
                out.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_TYPE", BATTERY_LEVEL.equals(uuid) ? 1 : 4);
                // The conditional has type byte, since 0 is a constant that fits in a byte, so the
                // extra is a byte and receivers must read it as one. A raw 0x64 arrives as 100,
                // 0xC8 arrives as -56, and an empty or missing value gives 0.
                out.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DATA", value == null || value.length == 0 ? 0 : value[0]);
            } else if (HARDWARE_REVISION.equals(uuid) || SOFTWARE_REVISION.equals(uuid)) {
                out.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_TYPE", HARDWARE_REVISION.equals(uuid) ? 2 : 3);
                // trim drops leading and trailing characters up to the space, NUL padding
                // included, so a padded revision string arrives bare. A missing value sends a null
                // string.
                out.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DATA", value == null ? null : new String(value).trim());
            } else {
                // Frames on other characteristics, such as TX and RX, produce no broadcast here.
                return;
            }
            // Limiting the broadcast to this app's package keeps other apps from receiving it.
            out.setPackage(getPackageName());
            sendBroadcast(out);
        }
    };

    /**
     * Hands the outer service to ServiceBinder. getService returns the service field that base
     * class keeps.
     */
    public class LocalBinder extends ServiceBinder {
        LocalBinder() {
            super(BluetoothService.this);
        }

        public BluetoothService getService() {
            return service;
        }
    }

    /**
     * Only one callback is held; a later call replaces it and null silences the manager-stack
     * events.
     */
    public static void setOtaCallback(OtaCallback callback) {
        otaCallback = callback;
    }

    /**
     * OTA sub-types in EXTRA_OTA_TYPE: 1 write acknowledged, 2 status received, 3 event text in
     * EXTRA_DATA, 4 update finished; all go out as EXTRA_TYPE 5.
     */
    private static void broadcastOta(int type, String text) {
        if (instance == null) {
            return;
        }
        Intent intent = new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_DATA_RECEIVED");
        intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_TYPE", 5);
        intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_OTA_TYPE", type);
        intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_DATA", text);
        intent.setPackage(instance.getPackageName());
        instance.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so broadcastOta can send as soon as the service exists.
        instance = this;
        mContext = this;
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService can return null on a device without Bluetooth. The adapter then stays
        // null, and connect and the scan calls return false.
        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        // Any status with no key here, such as 2 or 10, looks up as null.
        mEventIds.put(1, "Valid memory device has been configured by initiator");
        mEventIds.put(3, "Forced exit of SPOTAR service");
        mEventIds.put(4, "Overall Patch Data CRC failed");
        mEventIds.put(5, "Received patch Length not equal to PATCH_LEN characteristic value");
        mEventIds.put(6, "External Mem Error (Writing to external device failed)");
        mEventIds.put(7, "Internal Mem Error (not enough space for Patch)");
        mEventIds.put(8, "Invalid memory device");
        mEventIds.put(9, "Application error");
        mEventIds.put(11, "Invalid image bank");
        mEventIds.put(12, "Invalid image header");
        mEventIds.put(13, "Invalid image size");
        mEventIds.put(14, "Invalid product header");
        mEventIds.put(15, "Same Image Error");
        mEventIds.put(16, "Failed to read from external memory device");
        // ACTION_TIME_TICK arrives once a minute and reaches only receivers registered at run
        // time, as this one is.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_RECONNECT");
        filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_ERROR_RECONNECT");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From Android 13 a run-time receiver can be registered with an export flag.
        // RECEIVER_NOT_EXPORTED keeps other apps from sending it these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(reconnectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(dataReceiver, new IntentFilter("com.zalsavik.smartdeviceapi.ble.ACTION_CHARACTERISTIC_UPDATED"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(reconnectReceiver, filter);
            registerReceiver(dataReceiver, new IntentFilter("com.zalsavik.smartdeviceapi.ble.ACTION_CHARACTERISTIC_UPDATED"));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        // Both receivers registered in onCreate are removed, and the GATT client is closed to
        // release the link.
        unregisterReceiver(reconnectReceiver);
        unregisterReceiver(dataReceiver);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // Cleared so later OTA events are dropped rather than sent through a destroyed context.
        instance = null;
        super.onDestroy();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * A true result means the connection request was started, not that the ring is connected; the
     * outcome arrives through GattCallback.
     */
    public boolean connect(String address, boolean autoConnect) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        mBluetoothDeviceAddress = address;
        // Closing the previous client first keeps at most one GATT connection open; each call gets
        // its own GattCallback.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(this, autoConnect, new GattCallback(this));
        // connectGatt returns null when the request cannot be made. That case is reported as
        // ACTION_GATT_FAILURE.
        if (mBluetoothGatt == null) {
            Intent intent = new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_FAILURE");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            return false;
        }
        return true;
    }

    /**
     * Only asks the stack to drop the link. mBluetoothGatt stays set, so the next connect or
     * onDestroy closes it.
     */
    public boolean disconnect() {
        if (mBluetoothGatt == null) {
            return false;
        }
        mBluetoothGatt.disconnect();
        return true;
    }

    public void setReconnect(boolean enabled) {
        reconnect = enabled;
    }

    public boolean isReconnectEnabled() {
        return reconnect;
    }

    @SuppressWarnings("deprecation")
    public boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        // Returns false without an adapter, or when the platform refuses to start the scan.
        return mBluetoothAdapter != null && mBluetoothAdapter.startLeScan(callback);
    }

    @SuppressWarnings("deprecation")
    public boolean stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (mBluetoothAdapter == null) {
            return false;
        }
        mBluetoothAdapter.stopLeScan(callback);
        return true;
    }

    /**
     * The caller must put the value on the characteristic before calling; false when there is no
     * connection or the write is refused.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null with no connection. The list stays empty until service discovery on the link has
        // finished.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    /**
     * Returns null in three cases: no connection, service not found, or characteristic not under
     * that service.
     */
    private BluetoothGattCharacteristic find(UUID serviceUuid, UUID characteristicUuid) {
        if (mBluetoothGatt == null) {
            return null;
        }
        BluetoothGattService gattService = mBluetoothGatt.getService(serviceUuid);
        return gattService == null ? null : gattService.getCharacteristic(characteristicUuid);
    }

    /**
     * Turns notification on or off; the client configuration descriptor is written when the
     * characteristic has one (the given one, else the standard 0x2902).
     */
    public boolean setNotification(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, boolean enable) {
        return setCharacteristicNotification(find(serviceUuid, characteristicUuid), descriptorUuid, enable);
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return setCharacteristicNotification(characteristic, CLIENT_CONFIG, enable);
    }

    private boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, UUID descriptorUuid,
            boolean enable) {
        if (characteristic == null || mBluetoothGatt == null) {
            return false;
        }
        // Enables delivery only inside the local stack; the descriptor write below is what tells
        // the ring to send.
        boolean done = mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid != null ? descriptorUuid : CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // The &= makes the result true only if both steps were accepted. The Android GATT
            // client runs one request at a time, so this write can be refused while another is
            // pending.
            done &= mBluetoothGatt.writeDescriptor(descriptor);
        }
        return done;
    }

    /** Reads the characteristic; the value comes back through ACTION_CHARACTERISTIC_UPDATED. */
    public boolean enableNotify(UUID serviceUuid, UUID characteristicUuid) {
        return readCharacteristic(serviceUuid, characteristicUuid);
    }

    public boolean readCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
        // find returns non-null only when mBluetoothGatt is set, so the dereference here cannot be
        // reached with no connection.
        return characteristic != null && mBluetoothGatt.readCharacteristic(characteristic);
    }

    public boolean receiveBatteryData(boolean enable) {
        return setNotification(SMARTDEVICE, BATTERY_LEVEL, CLIENT_CONFIG, enable);
    }

    public boolean receiveBatteryChargeState(boolean enable) {
        return setNotification(SMARTDEVICE, BATTERY_CHARGER_STATUS, CLIENT_CONFIG, enable);
    }

    /**
     * The value is set on the shared characteristic object and then written, so the write sends
     * exactly these bytes.
     */
    private boolean writeOta(UUID characteristicUuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = find(SUOTA, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(value);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * A size of 2 writes a short; any other size writes an int, and callers pass only 2 or 4. For
     * example, le(0x13000000, 4) gives 00 00 00 13 and le(300, 2) gives 2C 01.
     */
    private static byte[] le(int value, int size) {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        if (size == 2) {
            buffer.putShort((short) value);
        } else {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    /**
     * One step of the SUOTA transfer: 0 selects the memory device (SPI, image bank 0), 2 sets the
     * patch length, 3 writes a packet, 5 ends the transfer, 4 asks the ring to reboot.
     */
    public void sendOtaData(int type, byte[] data, int size) {
        // Routes this transfer's events to the OtaCallback instead of broadcasts.
        otaByBroadcast = false;
        sendOta(type, data, size);
    }

    /**
     * The ble stack's transfer: the same steps, with the status notification turned on at the
     * start (the manager stack does that through enableOtaNotify); once the ring has taken the
     * image (status 0x02 after the end) and the reboot is asked for, the update has succeeded
     * (type 4).
     */
    public void writeOtaCharacteristic(int type, byte[] data, int size) {
        otaByBroadcast = true;
        // Turning on the status notification before the memory device is selected means the ring's
        // answer to step 0 can be received.
        if (type == 0) {
            setNotification(SUOTA, SERV_STATUS, CLIENT_CONFIG, true);
        }
        sendOta(type, data, size);
        // Type 4 is broadcast after the reboot step.
        if (type == 4) {
            broadcastOta(4, null);
        }
    }

    /**
     * Returns whether the write was accepted. For example, a 1024-byte patch length goes out as 00
     * 04, the end command as 00 00 00 FE and the reboot as 00 00 00 FD.
     */
    private boolean sendOta(int type, byte[] data, int size) {
        switch (type) {
        case 0:
            return writeOta(MEM_DEV, le(0x13000000, 4));
        case 2:
            return writeOta(PATCH_LEN, le(size, 2));
        case 3:
            return writeOta(PATCH_DATA, data);
        case 5:
            return writeOta(MEM_DEV, le(0xFE000000, 4));
        case 4:
            if (!writeOta(MEM_DEV, le(0xFD000000, 4))) {
                // Only the manager stack gets the failure text; in broadcast mode the step just
                // returns false.
                if (!otaByBroadcast) {
                    statusListener.onEvent("Send Reboot Signal Failed.");
                }
                return false;
            }
            return true;
        default:
            // Any other type, 1 included, writes nothing.
            return false;
        }
    }
}
