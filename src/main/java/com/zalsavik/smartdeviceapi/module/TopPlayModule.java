/*
 * Connects an app to the TopPlay module over SmartDeviceManager. Requests are encoded by the
 * nested Data class into cmdId, errCode and payload bytes and then sent through sendData.
 * Broadcasts from SmartDeviceManager reach a receiver, which passes each event to every registered
 * TopPlayCallBack. That receiver is attached to the context only while at least one callback is
 * registered, so registerCallBack must be called before events can arrive. getInstance keeps one
 * shared instance, and both the receiver and register/unregister read and change the same callback
 * map.
 */
package com.zalsavik.smartdeviceapi.module;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Suppresses the lint hint that suggests a SparseArray in place of the Integer-keyed HashMap
 * below.
 */
@SuppressLint("UseSparseArrays")
public class TopPlayModule extends ModuleClass implements ModuleManager<TopPlayCallBack> {

    static final String TAG = TopPlayModule.class.getSimpleName();

    private static TopPlayModule moduleInstance = null;
    /**
     * Keys are the random ids handed out by registerCallBack. Whether the map is empty decides
     * when the receiver is registered with the context and when it is unregistered.
     */
    HashMap<Integer, TopPlayCallBack> mCallBacks = new HashMap<Integer, TopPlayCallBack>();
    /**
     * Handles connection, service discovery, module data and battery broadcasts, and calls the
     * matching method on every registered callback.
     */
    private final BroadcastReceiver mGattEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (SmartDeviceManager.ACTION_DEVICE_CONNECTED.equals(action)) {

                if (!mCallBacks.isEmpty()) {
                    for (Map.Entry<Integer, TopPlayCallBack> entry : mCallBacks.entrySet()) {
                        entry.getValue().onDeviceConnected();
                    }
                }
            } else if (SmartDeviceManager.ACTION_DEVICE_DISCONNECTED.equals(action)) {
                if (!mCallBacks.isEmpty()) {
                    for (Map.Entry<Integer, TopPlayCallBack> entry : mCallBacks.entrySet()) {
                        entry.getValue().onDeviceDisconnected();
                    }
                }
            } else if (SmartDeviceManager.ACTION_DEVICE_SERVICES_NOTFOUND.equals(action)) {
                if (!mCallBacks.isEmpty()) {
                    for (Map.Entry<Integer, TopPlayCallBack> entry : mCallBacks.entrySet()) {
                        entry.getValue().onDeviceNotSupported();
                    }
                }
            } else if (SmartDeviceManager.ACTION_DEVICE_SERVICES_FOUND.equals(action)) {

                if (!mCallBacks.isEmpty()) {

                    for (Map.Entry<Integer, TopPlayCallBack> entry : mCallBacks.entrySet()) {

                        entry.getValue().onServicesDiscovered(true);

                    }
                }
            } else if (SmartDeviceManager.ACTION_DEVICE_DATA_AVAILABLE.equals(action)) {

                // A missing extra reads as -1, and data tagged for any other module id is ignored
                // here.
                int id = intent.getShortExtra(SmartDeviceManager.MOD_ID, (short) -1);
                if (getId() != id) {
                    return;
                }

                Log.d(TAG, "Data available.");

                // parse returns null for a null array or one shorter than two bytes, so such
                // broadcasts are dropped silently, as are replies with a nonzero errCode.
                Data data = Data.parse(intent.getByteArrayExtra(SmartDeviceManager.MOD_DATA));

                if (data != null && data.errCode == Data.DATA_ERRCODE_OK) {

                    if (data.payload == null) {
                        return;
                    }

                    // Only the first payload byte is read. A reply such as {0x04, 0x00, 0x07}
                    // delivers 7 to getDeviceLightColorResponse.
                    byte val = data.payload.get();
                    switch (data.cmdId) {

                        case Data.COMMAND_ID_COLOR_GET_ACK: {

                            if (!mCallBacks.isEmpty()) {
                                for (Map.Entry<Integer, TopPlayCallBack> entry : mCallBacks.entrySet()) {
                                    entry.getValue().getDeviceLightColorResponse(val);
                                }
                            }

                        }
                        break;
                        case Data.COMMAND_ID_VIB_GET_ACK: {

                            if (!mCallBacks.isEmpty()) {
                                for (Map.Entry<Integer, TopPlayCallBack> entry : mCallBacks.entrySet()) {
                                    entry.getValue().getDeviceVibrateLevelResponse(val);
                                }
                            }

                        }
                        break;

                        default: {
                        }
                        break;
                    }

                }

            } else if (SmartDeviceManager.ACTION_DEVICE_DATA_RECEIVED.equals(action)) {

                // A missing device type reads as 0, which falls through to the default branch and
                // is ignored.
                int device_type = intent.getIntExtra(SmartDeviceManager.EXTRA_DEVICE_TYPE, 0);


                switch (device_type) {
                    // battery level
                    case 1: {

                        if (!mCallBacks.isEmpty()) {
                            for (Map.Entry<Integer, TopPlayCallBack> entry : mCallBacks.entrySet()) {
                                entry.getValue().onBatteryValueReceived(intent.getByteExtra(SmartDeviceManager.EXTRA_DEVICE_DATA,
                                        (byte) 0));
                            }
                        }
                    }

                    break;

                    // battery charge state
                    case 4: {

                        if (!mCallBacks.isEmpty()) {

                            for (Map.Entry<Integer, TopPlayCallBack> entry : mCallBacks.entrySet()) {
                                // If the data extra is absent, 16 is passed instead of the 0 used
                                // for the battery level.
                                entry.getValue()
                                        .onBatteryChargeStateReceived(intent.getByteExtra(
                                                SmartDeviceManager.EXTRA_DEVICE_DATA,
                                                (byte) 16));
                            }

                        }
                    }
                    break;

                    default:
                        break;

                }

            }

        }
    };

    public TopPlayModule(Context context) {
        super(Constants.MOD_ID_TOPPLAY, context);
    }

    /**
     * Call this to get this module object.
     *
     * @param context caller component context.
     * @return a module object instance.
     * @throws SmartDeviceApiException if open ble unsuccessful.
     */
    public static synchronized TopPlayModule getInstance(Context context)
            throws SmartDeviceApiException {

        // Only the first caller's context is kept, and later calls return the same object whatever
        // context they pass.
        if (moduleInstance == null) {
            moduleInstance = new TopPlayModule(context);
            moduleInstance.setManager(SmartDeviceManager.openSmartDeviceManager());
        }
        return moduleInstance;
    }

    public boolean getDeviceLightColor() {

        // A GET request has no payload, so toBytes yields the two bytes {0x03, 0x00}. The answer
        // comes back asynchronously through getDeviceLightColorResponse.
        Data message = Data.buid(Data.COMMAND_ID_COLOR_GET_REQ, null);

        return sendDataToDevice(message);
    }

    public boolean getDeviceVibrate() {

        // Encodes as {0x13, 0x00}. The reply arrives through getDeviceVibrateLevelResponse.
        Data message = Data.buid(Data.COMMAND_ID_VIB_GET_REQ, null);

        return sendDataToDevice(message);
    }

    @Override
    public int registerCallBack(TopPlayCallBack cb) {
        int cb_id;

        // Registering the same callback again, by equals, returns its existing id instead of
        // adding a second entry, so the callback is not notified twice.
        if (mCallBacks.containsValue(cb)) {

            for (Map.Entry<Integer, TopPlayCallBack> entry : mCallBacks.entrySet()) {

                if (entry.getValue().equals(cb)) {
                    return entry.getKey();
                }

            }
        }

        // The receiver is attached only when the first callback arrives. unregisterCallBack
        // detaches it when the last one leaves.
        if (mCallBacks.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SmartDeviceManager.ACTION_DEVICE_CONNECTED);
            filter.addAction(SmartDeviceManager.ACTION_DEVICE_DISCONNECTED);
            filter.addAction(SmartDeviceManager.ACTION_DEVICE_SERVICES_NOTFOUND);
            filter.addAction(SmartDeviceManager.ACTION_DEVICE_SERVICES_FOUND);
            filter.addAction(SmartDeviceManager.ACTION_DEVICE_DATA_AVAILABLE);
            filter.addAction(SmartDeviceManager.ACTION_DEVICE_DATA_RECEIVED);

            // From Android 13 a dynamically registered receiver must state whether it is exported.
            // RECEIVER_NOT_EXPORTED keeps out broadcasts sent by other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mGattEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mGattEventReceiver, filter);
            }
        }

        // Ids come from the whole int range, negatives included. The loop draws again until it
        // finds an id not already in use.
        Random random = new Random(System.currentTimeMillis());
        while (true) {

            cb_id = random.nextInt();

            if (!mCallBacks.containsKey(cb_id)) {
                mCallBacks.put(cb_id, cb);
                break;
            }

        }

        return cb_id;

    }

    /**
     * The message is logged, serialized by toBytes and sent through the shared singleton's
     * sendData. The boolean comes straight from that call.
     */
    public boolean sendDataToDevice(Data data) {
        Log.i(TAG, data.toString());

        ByteBuffer buf = ByteBuffer.wrap(data.toBytes());
        return moduleInstance.sendData(buf);
    }

    /**
     * change light colors.
     * @param rgbc color byte.
     * @param on true sends a set request, false turns the color function off.
     * @return true means message send successful.
     */
    public boolean setDeviceLightColor(byte rgbc, boolean on) {

        // Turning the color off still sends the color byte, for example {0x00, 0x00, rgbc}.
        // Turning it on sends {0x01, 0x00, rgbc}.
        byte cmd = (on ? Data.COMMAND_ID_COLOR_SET_REQ
                : Data.COMMAND_ID_COLOR_SET_NACK);
        Data message;

        ByteBuffer payload = ByteBuffer.wrap(new byte[]{rgbc});
        message = Data.buid(cmd, payload);

        return sendDataToDevice(message);
    }

    /**
     * change dev vibrate level.
     * @param level vibrate level.
     * @param on true sends a set request, false turns the vibrate function off.
     * @return true means messge send successful.
     */
    public boolean setDeviceVibrate(byte level, boolean on) {
        // Same layout as the color setter, with 0x11 to set and 0x10 to turn off, followed by the
        // level byte.
        byte cmd = on ? Data.COMMAND_ID_VIB_SET_REQ : Data.COMMAND_ID_VIB_SET_NACK;
        Data message;

        ByteBuffer payload = ByteBuffer.wrap(new byte[]{level});
        message = Data.buid(cmd, payload);

        return sendDataToDevice(message);

    }

    @Override
    public void unregisterCallBack(int id) {
        // Unknown ids are ignored. Removing the last callback detaches the receiver, which mirrors
        // the attach step in registerCallBack.
        if (mCallBacks.containsKey(id)) {
            mCallBacks.remove(id);

            if (mCallBacks.isEmpty()) {
                mContext.unregisterReceiver(mGattEventReceiver);
            }
        }
    }

    /**
     * TopPlay device message protocols.
     * +--------------------------+
     * |cmdId|errCode|payload
     * +--------------------------+
     * 0x00:change color off;
     * 0x01:set light RGBC;
     * 0x02:light ack;
     * 0x03:get light RGBC;
     * 0x04:get light Ack;
     *
     */
    public static class Data {

        /**
         * Commands come in two groups, 0x0_ for color and 0x1_ for vibration. Within each group
         * the low digit gives the step: 0 off, 1 set, 2 set ack, 3 get, 4 get ack.
         */
        public static final byte COMMAND_ID_COLOR_SET_NACK = 0x00;
        public static final byte COMMAND_ID_COLOR_SET_REQ = 0x01;
        public static final byte COMMAND_ID_COLOR_SET_ACK = 0x02;
        public static final byte COMMAND_ID_COLOR_GET_REQ = 0x03;
        public static final byte COMMAND_ID_COLOR_GET_ACK = 0x04;
        public static final byte COMMAND_ID_VIB_SET_NACK = 0x10;
        public static final byte COMMAND_ID_VIB_SET_REQ = 0x11;
        public static final byte COMMAND_ID_VIB_SET_ACK = 0x12;
        public static final byte COMMAND_ID_VIB_GET_REQ = 0x13;
        public static final byte COMMAND_ID_VIB_GET_ACK = 0x14;

        /**
         * Every message begins with a two-byte header of cmdId then errCode, and any payload bytes
         * follow it.
         */
        public static final byte DATA_MIN_LENGTH = 2;
        public static final byte DATA_ERRCODE_OK = 0x00;

        public byte cmdId;
        public byte errCode;

        public ByteBuffer payload;

        protected Data() {
        }

        /**
         * Unlike the two-argument overload, this one lets the caller set the error code, and it
         * takes errCode before cmdId.
         */
        public static Data buid(byte errCode, byte cmdId, ByteBuffer payload) {
            Data data = new Data();
            data.cmdId = cmdId;
            data.errCode = errCode;
            data.payload = payload;

            return data;
        }

        public static Data buid(byte cmdId, ByteBuffer payload) {
            Data data = new Data();
            data.cmdId = cmdId;
            data.errCode = DATA_ERRCODE_OK;
            data.payload = payload;

            return data;
        }

        public static Data parse(byte[] data) {

            Data result = null;
            if (data != null && data.length >= DATA_MIN_LENGTH) {

                result = new Data();

                result.cmdId = data[0];
                result.errCode = data[1];

                // Exactly two bytes leave payload null, which the receiver treats as nothing to
                // report. For {0x14, 0x00, 0x03} the payload wraps a copy of {0x03}, read
                // little-endian.
                if (data.length > DATA_MIN_LENGTH) {

                    byte[] payload = new byte[data.length - DATA_MIN_LENGTH];
                    System.arraycopy(data, DATA_MIN_LENGTH, payload, 0, payload.length);
                    result.payload = ByteBuffer.wrap(payload);

                    result.payload.order(ByteOrder.LITTLE_ENDIAN);

                } else {
                    result.payload = null;
                }

            }

            return result;
        }

        public byte[] toBytes() {

            // The payload length is taken from the buffer's capacity, not its remaining bytes, so
            // a one-byte wrapped payload gives a total of 3.
            byte payloadBytesLen = payload == null ? 0 : (byte) payload.capacity();
            byte totalLength = (byte) (DATA_MIN_LENGTH + payloadBytesLen);

            ByteBuffer comBuf = ByteBuffer.allocate(totalLength);
            comBuf.order(ByteOrder.LITTLE_ENDIAN);

            comBuf.put(cmdId);
            comBuf.put(errCode);

            // The whole backing array of the payload is copied after the header. A payload of
            // {0x05} with cmdId 0x01 produces {0x01, 0x00, 0x05}.
            if (totalLength > DATA_MIN_LENGTH) {
                comBuf.put(payload.array());
            }

            comBuf.flip();

            // array() returns the whole backing array, so the flip above does not change what the
            // caller receives.
            return comBuf.array();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(100);
            // Appending a ByteBuffer shows its position, limit and capacity, not its content
            // bytes.
            sb.append("Data [command=").append(cmdId)
                    .append(", errcode=").append(errCode)
                    .append(", payload=").append(payload).append("]");

            return sb.toString();
        }

    }
}
