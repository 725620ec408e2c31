/*
 * Sends ShortPacket frames for module id 6 and keeps PairCallback objects that RemindReceiver
 * notifies. getInstance builds the single instance, sets the shared transport and registers the
 * receiver once, through the application context of the first caller. sendPair sends command 1 or
 * 0 with address and id bytes, sendSingle sends 17 or 16 with one id byte, and requestInfo sends
 * command 19 on its own. Each of them goes through sendPacket and then Module.sendWithId.
 */
package com.zalsavik.smartdeviceapi.protocol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.zalsavik.smartdeviceapi.callback.PairCallback;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;

import java.nio.ByteBuffer;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class RemindModule extends Module
{
    static final String TAG = RemindModule.class.getSimpleName();

    private static RemindModule Instance = null;

    /**
     * Package-visible so RemindReceiver can iterate it.
     */
    HashMap<Integer, PairCallback> callbacks = new HashMap<Integer, PairCallback>();
    private final BroadcastReceiver receiver = new RemindReceiver(this);

    public RemindModule(Context c)
    {
        super((short) 6, c);
    }

    public static synchronized RemindModule getInstance(Context c)
            throws SmartDeviceException
    {
        // Later calls return the existing instance and ignore c.
        if (Instance == null)
        {
            Instance = new RemindModule(c);
            Instance.setTransport(SmartDeviceManager.getInstance());
            // RemindReceiver hands the ring's answers to the callbacks from the module's start on.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_CONNECTED");
            filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DISCONNECTED");
            filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND");
            filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND");
            filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DATA_AVAILABLE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                c.getApplicationContext().registerReceiver(Instance.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else
            {
                c.getApplicationContext().registerReceiver(Instance.receiver, filter);
            }
        }
        return Instance;
    }

    public boolean sendPair(byte addr, byte id, boolean resp)
    {
        // resp selects command 1 instead of 0; addr 3, id 9 and resp true give the bytes 1, 0, 3,
        // 9.
        return sendPacket(ShortPacket.create(resp ? (byte) 1
                : (byte) 0,
                ByteBuffer.wrap(new byte[]
                {
                        addr, id
                })));
    }

    public boolean sendSingle(byte id, boolean on)
    {
        // Switching id 2 on gives the bytes 17, 0, 2.
        return sendPacket(ShortPacket.create(on ? (byte) 17
                : (byte) 16, ByteBuffer
                .wrap(new byte[]
                { id })));
    }

    public boolean sendPacket(ShortPacket pl)
    {
        Log.i(TAG, pl.toString());
        return sendWithId(ByteBuffer.wrap(pl.toBytes()));
    }

    public boolean requestInfo()
    {
        // With no payload the frame is just the two bytes 19, 0.
        return sendPacket(ShortPacket.create(
                (byte) 19, null));
    }
}
