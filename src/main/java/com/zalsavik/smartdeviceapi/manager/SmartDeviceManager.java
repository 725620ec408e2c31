package com.zalsavik.smartdeviceapi.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.util.Log;

import com.zalsavik.smartdeviceapi.ble.BluetoothService;
import com.zalsavik.smartdeviceapi.callback.ListCallback;
import com.zalsavik.smartdeviceapi.packet.DataUnit;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.model.DeviceInfo;
import com.zalsavik.smartdeviceapi.util.ByteUtils;
import com.zalsavik.smartdeviceapi.util.ItemSorter;
import com.zalsavik.smartdeviceapi.util.ScanDevice;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Process-wide singleton that starts and binds the Bluetooth service and exposes it to callers.
 * init creates the instance and binds. getInstance hands it out only after
 * BluetoothServiceConnection has stored the service, and the public calls that check for the
 * service throw SmartDeviceException until then. It keeps LE scan results whose manufacturer id
 * matches in a sorted set, which goes to the caller after the scan period. It turns characteristic
 * updates into app broadcasts and writes commands to the rx characteristic. Its package-visible
 * fields are shared with the connection, receiver and scan helper classes built with this manager.
 */
@SuppressLint("NewApi")
public class SmartDeviceManager {

    static final String tag = SmartDeviceManager.class.getSimpleName();

    /**
     * Set once by init; getInstance throws while it is null.
     */
    private static SmartDeviceManager instance = null;

    BluetoothService service;

    BluetoothGattCharacteristic txCharacteristic;

    BluetoothGattCharacteristic rxCharacteristic;

    /**
     * Starts disconnected; OtaUpdater.start sends its first signal only when this reads connected.
     */
    int connectState = BluetoothProfile.STATE_DISCONNECTED;

    private final ServiceConnection serviceConnection = new BluetoothServiceConnection(this);

    final BroadcastReceiver gattReceiver = new GattReceiver(this);

    Context context;

    /**
     * Replaced by a new set on each startScan and filled by checkRestrictedDevice; it is null
     * until the first scan.
     */
    TreeSet<ScanDevice> scanResults;

    /**
     * Uses the Looper of the thread that builds the manager, so init must run on a thread with a
     * Looper, and ScanDoneTask runs there.
     */
    private final Handler handler = new Handler();

    private HashMap<Byte, ByteBuffer> adData;

    /**
     * Keeps the application context so the singleton does not hold the caller's context, and
     * starts the service so it runs apart from the binding.
     */
    private SmartDeviceManager(Context context) {
        this.context = context.getApplicationContext();
        Log.i(tag, "Start Service...");
        Intent gattServiceIntent = new Intent(context, BluetoothService.class);
        gattServiceIntent.setComponent(new ComponentName(this.context.getPackageName(), BluetoothService.class.getName()));
        gattServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startService(gattServiceIntent);
    }

    /**
     * Throws both before init and while the service is not yet bound. In the second case it also
     * starts a bind, so a later call can succeed once onServiceConnected has run.
     */
    public static SmartDeviceManager getInstance() throws SmartDeviceException {
        if (instance == null) {
            throw new SmartDeviceException("smart device manager not created.");
        }
        if (!instance.isConnected()) {
            instance.bindService();
            throw new SmartDeviceException("smart device manager not created.");
        }
        return instance;
    }

    @SuppressLint("UseSparseArrays")
    void checkRestrictedDevice(BluetoothDevice device, byte[] scanRecord, int rssi) {
        adData = new HashMap<Byte, ByteBuffer>();
        Log.d(tag, "restrictDevice ");
        adData = AdvertisementParser.parseSections(scanRecord);

        DeviceInfo fromAd = AdvertisementParser.parseAd(scanRecord);
        // Reset so that a record with no manufacturer section of at least two bytes yields 0 and
        // is dropped.
        fromAd.flags = 0;
        ByteBuffer bb = adData.get((byte) 0xFF);
        if (bb != null && bb.capacity() >= 2) {
            byte[] buffer = bb.array();
            fromAd.flags = (short) (buffer[0] << 8);
            fromAd.flags = (short) (fromAd.flags | buffer[1]);
        }
        Log.d(tag, "restrictDevice mid: " + fromAd.flags);

        // Only devices advertising this manufacturer id are kept
        if (fromAd.flags == 0x534D) {
            Log.d(tag, "restrictDevice matched.");
            // scanResults is a TreeSet ordered by ItemSorter, so an entry that compares equal to
            // one already present is not added again.
            scanResults.add(new ScanDevice(device.getAddress(), device.getName(), rssi, 1));

        }

    }

    /**
     * A single instance, so stopLeScan stops the same callback that startLeScan registered.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);

    /**
     * Binding is asynchronous: getInstance keeps throwing until onServiceConnected stores the
     * service.
     */
    public static void init(Context context) throws SmartDeviceException {
        if (context == null) {
            throw new SmartDeviceException("context must not be null.");
        } else if (instance != null) {
            throw new SmartDeviceException("smart device manager has already been created.");
        } else {
            synchronized (SmartDeviceManager.class) {
                if (instance == null) {
                    instance = new SmartDeviceManager(context);
                }
            }
            instance.bindService();
        }
    }

    void broadcastCharacteristic(String uuid, byte[] value, String deviceAddress) {
        Intent intent;
        // Values from this characteristic carry a DataUnit; a value that does not parse is dropped
        // with no broadcast.
        if ("0783b03e-8535-b5a0-7140-a304d2495cb8".equals(uuid)) {
            DataUnit dataUnit = DataUnit.parse(value);
            if (dataUnit == null) {
                return;
            }

            intent = new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DATA_AVAILABLE");
            intent.putExtra("com.zalsavik.smartdeviceapi.mod.EXTRA_ID", dataUnit.head.modId);
            intent.putExtra("com.zalsavik.smartdeviceapi.mod.EXTRA_DATA", dataUnit.body.array());
            intent.putExtra("com.zalsavik.smartdeviceapi.EXTRA_DEVICE_ADDRESS", deviceAddress);
            context.sendBroadcast(intent);
        } else {
            intent = new Intent("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_INFORMATION_UPDATED");
            intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_UUID", uuid);
            intent.putExtra("com.zalsavik.smartdeviceapi.ble.EXTRA_CHARACTERISTIC_VALUE", value);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Passes a null descriptor, unlike the other setNotification calls, which pass CLIENT_CONFIG.
     */
    final boolean enableRxNotify(boolean enable) {
        return service.setNotification(BluetoothService.SMARTDEVICE,
                BluetoothService.SMARTDEVICE_TX, null, enable);
    }


    /**
     * The four actions the GATT receiver is registered for when the service connects.
     */
    static IntentFilter createGattIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_CONNECTIONSTATECHANGE");
        filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_CHARACTERISTIC_UPDATED");
        filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_GATT_FAILURE");
        return filter;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, and the result arrives at
     * serviceConnection.
     */
    private void bindService() {
        Intent gattServiceIntent = new Intent(context, BluetoothService.class);
        gattServiceIntent.setComponent(new ComponentName(context.getPackageName(), BluetoothService.class.getName()));
        context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private boolean isConnected() {
        return service != null;
    }

    /**
     * The updater and state machine pass signal types 0, 2, 3, 4 and 5 here, with the packet bytes
     * or a size in offset.
     */
    public void sendData(int type, byte[] data, int offset) throws SmartDeviceException {
        if (service == null) {
            Log.i(tag, "SmartDevice manager isn't Connect to BluetoothService.");
            throw new SmartDeviceException("smart device manager not created.");
        }
        service.sendOtaData(type, data, offset);
    }

    /**
     * Each scan starts a fresh set, dropping earlier results. If the scan does not start, no done
     * task is posted and false is returned. Otherwise the done task runs after scanPeriod
     * milliseconds.
     */
    public boolean startScan(ListCallback callback, int scanPeriod)
            throws SmartDeviceException {
        if (service == null) {
            Log.i(tag, "SmartDevice manager isn't Connect to BluetoothService.");
            throw new SmartDeviceException("smart device manager not created.");
        }
        Log.i(tag, "Start Bluetooth LE scan ");
        scanResults = new TreeSet<>(new ItemSorter());
        if (service.startLeScan(scanCallback)) {
            return handler.postDelayed(new ScanDoneTask(this, callback), scanPeriod);
        } else {
            return false;
        }
    }

    /**
     * The reconnect flag is set even when the connection did not start.
     */
    public boolean connect(String address, boolean isSave) throws SmartDeviceException {
        if (service == null) {
            Log.i(tag, "SmartDevice manager isn't Connect to BluetoothService.");
            throw new SmartDeviceException("smart device manager not created.");
        }
        boolean started = service.connect(address, isSave);
        Log.d(tag, "Update Reconnect Flag as True.");
        service.setReconnect(true);
        return started;
    }

    /**
     * Locking on the characteristic keeps concurrent writers from mixing setValue and the write.
     * The 10 ms sleep spaces consecutive writes, and an interruption is only logged before the
     * write goes ahead.
     */
    public boolean sendBuffer(ByteBuffer data) {
        if (!(rxCharacteristic == null)) {
            Log.d(tag, "SEND SmartDeviceByteBuffer: " + data);
            synchronized (rxCharacteristic) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                rxCharacteristic.setValue(data.array());
                Log.i(tag, "------------Send data : " + ByteUtils.toHexString(data.array()));
                return service.writeCharacteristic(rxCharacteristic);
            }
        }
        Log.e(tag, "RxCharacteristic is null!!!");
        return false;
    }

    public boolean enableNotify(UUID serviceUuid, UUID characteristicUuid) throws SmartDeviceException {
        if (service == null) {
            Log.i(tag, "SmartDevice manager isn't Connect to BluetoothService.");
            throw new SmartDeviceException("smart device manager not created.");
        }
        return service.enableNotify(serviceUuid, characteristicUuid);
    }

    /**
     * Same write path as sendBuffer, but the payload is first wrapped in a DataUnit with the
     * command. Only the unit's head is logged, as its body may carry a token.
     */
    public boolean sendUnit(short command, ByteBuffer data) {
        if (!(rxCharacteristic == null)) {
            DataUnit unit = DataUnit.create(command, data);
            Log.d(tag, "SEND SmartDeviceDataUnit: " + unit);
            synchronized (rxCharacteristic) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                rxCharacteristic.setValue(unit.toBytes());
                Log.i(tag, "------------Send data : " + unit.head);
                return service.writeCharacteristic(rxCharacteristic);
            }
        }
        Log.e(tag, "RxCharacteristic is null!!!");
        return false;
    }


    /**
     * Both calls always run. The first result is ORed into false, then ANDed with the second, so
     * this returns true only when both the battery level and charger status notifications succeed.
     */
    public boolean enableNotifications(boolean enable) throws SmartDeviceException {
        if (service == null) {
            Log.i(tag, "SmartDevice manager isn't Connect to BluetoothService.");
            throw new SmartDeviceException("smart device manager not created.");
        }
        boolean isEnabled = false;
        isEnabled |= service.setNotification(
                BluetoothService.SMARTDEVICE,
                BluetoothService.BATTERY_LEVEL,
                BluetoothService.CLIENT_CONFIG,
                enable);
        isEnabled &= service.setNotification(
                BluetoothService.SMARTDEVICE,
                BluetoothService.BATTERY_CHARGER_STATUS,
                BluetoothService.CLIENT_CONFIG, enable);
        return isEnabled;
    }

    public int getConnectState() {
        return connectState;
    }

    public boolean enableOtaNotify(boolean enable) {
        return service.setNotification(
                BluetoothService.SUOTA,
                BluetoothService.SERV_STATUS,
                BluetoothService.CLIENT_CONFIG,
                enable);
    }

    /**
     * Clears the reconnect flag that connect sets, then returns the service's disconnect result.
     */
    public boolean reconnect() throws SmartDeviceException {
        if (service == null) {
            Log.i(tag, "SmartDevice manager isn't Connect to BluetoothService.");
            throw new SmartDeviceException("smart device manager not created.");
        }
        Log.d(tag, "Update Reconnect Flag as False.");
        service.setReconnect(false);
        return service.disconnect();
    }

    /**
     * Lets go of the radio when Bluetooth is turning off: the scan and its pending done task stop.
     */
    public boolean release() throws SmartDeviceException {
        return stopScan();
    }

    /**
     * Removes every pending post on the handler, which in this class is only the scan done task,
     * so the scan callback gets no results after stopping.
     */
    public boolean stopScan() throws SmartDeviceException {
        if (service == null) {
            Log.i(tag, "SmartDevice manager isn't Connect to BluetoothService.");
            throw new SmartDeviceException("smart device manager not created.");
        }
        Log.i(tag, "Stops an ongoing Bluetooth LE scan");
        handler.removeCallbacksAndMessages(null);
        return service.stopLeScan(scanCallback);
    }
}
