/*
 * Builds TaggedPacket frames for module 2 and passes them to the shared transport. It also keeps
 * DataCallback objects under random int ids, and HubReceiver walks them when device broadcasts
 * arrive. getInstance must run first: it creates the single instance, sets the transport to
 * SmartDeviceManager and stores the Context that register later uses to attach the receiver. Only
 * a register call made while the map is empty attaches the receiver for the five device actions.
 * Every send method ends in sendPacket, which logs the frame and sends its bytes with the module
 * id.
 */
package com.zalsavik.smartdeviceapi.protocol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.zalsavik.smartdeviceapi.callback.DataCallback;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Singleton for module id 2. Sends TaggedPacket frames and relays device broadcasts, through
 * HubReceiver, to every registered DataCallback.
 */
@SuppressLint("UseSparseArrays")
public class CommandHub extends Module
{
    /**
     * Log tag, also used by HubReceiver.
     */
    static final String TAG = CommandHub.class.getSimpleName();

    private static CommandHub Instance = null;

    /**
     * Overwritten by every getInstance call, even once the instance exists, so register attaches
     * the receiver through the latest caller's application context.
     */
    private static Context appContext;

    /**
     * Package-visible so HubReceiver can iterate it; keys are the ids returned by register.
     */
    HashMap<Integer, DataCallback> callbacks = new HashMap<Integer, DataCallback>();
    /**
     * Created with the hub so the receiver can reach the callbacks map.
     */
    private final BroadcastReceiver receiver = new HubReceiver(this);

    public CommandHub(Context c)
    {
        super((short) 2, c);
    }

    public static synchronized CommandHub getInstance(Context c)
            throws SmartDeviceException
    {
        appContext = c;
        if (Instance == null)
        {
            Instance = new CommandHub(appContext);
            Instance.setTransport(SmartDeviceManager.getInstance());
        }
        return Instance;
    }

    public int register(DataCallback callback)
    {
        // A callback already present, compared with equals, gets its existing id back, so
        // registering it twice adds no second entry.
        if (callbacks.containsValue(callback))
        {
            for (Map.Entry<Integer, DataCallback> entry : callbacks.entrySet())
            {
                if (entry.getValue().equals(callback))
                {
                    return entry.getKey();
                }
            }
        }
        // The receiver is attached only while the map is still empty, before the new callback is
        // put in.
        if (callbacks.isEmpty())
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_CONNECTED");
            filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DISCONNECTED");
            filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND");
            filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND");
            filter.addAction("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DATA_AVAILABLE");
            // The overload taking an export flag exists from API 33; RECEIVER_NOT_EXPORTED keeps
            // out broadcasts sent by other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                appContext.getApplicationContext().registerReceiver(receiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else
            {
                appContext.getApplicationContext().registerReceiver(receiver, filter);
            }
        }

        int id;
        // Seeded with the clock, and the loop draws until it finds an int not yet used as a key,
        // so an id can be any int, including negative values and zero.
        Random random = new Random(System.currentTimeMillis());
        while (true)
        {
            id = random.nextInt();
            if (!callbacks.containsKey(id))
            {
                callbacks.put(id, callback);
                break;
            }
        }
        return id;
    }

    /**
     * Command byte 3, the given tag and no payload: tag 7 goes out as the three bytes 3, 7, 0.
     */
    public boolean sendCommand(byte tag)
    {
        return sendPacket(TaggedPacket.create((byte) 3,
                tag, null));
    }

    public boolean sendWithPayload(byte command, byte tag, byte payload0,
            byte payload1, byte payload2, byte payload3)
    {
        ByteBuffer payload = null;
        // For command 4 or 5 the four bytes go into the payload in argument order; any other value
        // sends no payload.
        switch (command)
        {
        case 4:
        case 5:
            payload = ByteBuffer.allocate(4);
            payload.put(payload0);
            payload.put(payload1);
            payload.put(payload2);
            payload.put(payload3);
            payload.flip();
            break;
        }
        // create takes the command first, so the tag argument fills the packet's command slot and
        // the command argument fills its tag slot.
        return sendPacket(TaggedPacket.create(tag, command, payload));
    }

    public boolean sendLongs(byte bitness, long l0, long l1, boolean resp)
    {
        ByteBuffer payload = null;

        // Bitness 2 or 3 keeps the low 32 bits of each long, and 0, 1 or 4 keeps both full longs,
        // all little-endian; sendLongs(2, 1, 2, true) sends payload 01 00 00 00 02 00 00 00.
        switch (bitness)
        {
        case 2:
        case 3:
            payload = ByteBuffer.allocate(8);
            payload.order(ByteOrder.LITTLE_ENDIAN);
            payload.putInt((int) l0);
            payload.putInt((int) l1);
            break;
        case 0:
        case 1:
        case 4:
            payload = ByteBuffer.allocate(8 << 1);
            payload.order(ByteOrder.LITTLE_ENDIAN);
            payload.putLong(l0);
            payload.putLong(l1);
            break;
        }
        payload.flip();
        // resp selects command 1 instead of 0, and bitness travels in the tag slot.
        return sendPacket(TaggedPacket.create(!resp ? (byte) 0
                : (byte) 1, bitness, payload));
    }

    public boolean sendPacket(TaggedPacket pl)
    {
        Log.i(TAG, pl.toString());
        // The complete frame bytes are wrapped and sent through sendWithId, which passes module id
        // 2 along with them.
        return sendWithId(ByteBuffer.wrap(pl.toBytes()));
    }
}
