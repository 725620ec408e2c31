/*
 * Receives the five device actions that CommandHub registers for, and calls every DataCallback in
 * the hub's map for each one. Connection and service actions carry no data and call the matching
 * method directly. DATA_AVAILABLE is handled only when the broadcast's module id extra equals the
 * hub's id. The raw bytes are parsed as a TaggedPacket and routed by command: 4 goes to
 * onConfigsReceivedFromDevice, 32 to onEventReceivedFromDevice, and -127, -125 and 15 to
 * onConfigsUpdated. Other commands are dropped.
 */
package com.zalsavik.smartdeviceapi.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsavik.smartdeviceapi.callback.DataCallback;

import java.util.Map;

/**
 * Turns device broadcasts into calls on every DataCallback registered with the hub. SERVICES_FOUND
 * reports onServicesDiscovered, and SERVICES_NOTFOUND reports onError.
 */
class HubReceiver extends BroadcastReceiver
{
    /**
     * Hub whose callbacks map is read on each broadcast.
     */
    final CommandHub hub;

    HubReceiver(CommandHub hub)
    {
        super();
        this.hub = hub;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_CONNECTED".equals(action))
        {
            if (hub.callbacks.isEmpty())
            {
                return;
            }
            for (Map.Entry<Integer, DataCallback> entry : hub.callbacks.entrySet())
            {
                entry.getValue().onConnected();
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DISCONNECTED".equals(action))
        {
            if (hub.callbacks.isEmpty())
            {
                return;
            }
            for (Map.Entry<Integer, DataCallback> entry : hub.callbacks.entrySet())
            {
                entry.getValue().onDisconnected();
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND".equals(action))
        {
            Log.i(CommandHub.TAG, "ACTION_DEVICE_SERVICES_FOUND");
            if (hub.callbacks.isEmpty())
            {
                return;
            }
            for (Map.Entry<Integer, DataCallback> entry : hub.callbacks.entrySet())
            {
                entry.getValue().onServicesDiscovered(true);
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND"
                .equals(action))
        {
            if (hub.callbacks.isEmpty())
            {
                return;
            }
            for (Map.Entry<Integer, DataCallback> entry : hub.callbacks.entrySet())
            {
                entry.getValue().onError();
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DATA_AVAILABLE".equals(action))
        {
            // A missing EXTRA_ID reads as the default -1, which never equals the hub's id 2, so
            // such broadcasts are ignored.
            if (hub.getModuleId() == intent.getShortExtra("com.zalsavik.smartdeviceapi.mod.EXTRA_ID", (short)-1))
            {
                Log.d(CommandHub.TAG, "Data available.");
                // Checked before parsing, so frames nobody listens for are never decoded.
                if (hub.callbacks.isEmpty())
                {
                    Log.i(CommandHub.TAG, "mCallBacks is Empty, Discard!");
                    return;
                }
                byte[] rawData = intent.getByteArrayExtra("com.zalsavik.smartdeviceapi.mod.EXTRA_DATA");
                TaggedPacket data = TaggedPacket.parse(rawData);
                // parse returns null for null data or for fewer than three bytes.
                if (data == null)
                {
                    return;
                }
                if (data.command == 4)
                {
                    // Stays 0 for every tag except 0 and for any nonzero errcode, so callbacks
                    // must check errcode to tell a zero value from a failure.
                    long value = 0;
                    switch (data.tag)
                    {
                    case 0:
                        if (0 == data.errcode)
                        {
                            // Reads eight bytes in little-endian order, the order parse set on the
                            // payload.
                            value = data.payload.getLong();
                        }
                        break;
                    }
                    for (Map.Entry<Integer, DataCallback> entry : hub.callbacks.entrySet())
                    {
                        entry.getValue().onConfigsReceivedFromDevice(data.tag, data.errcode, value);
                    }
                } else if (data.command == 32)
                {
                    // Every callback receives the same payload buffer instance, so reads by one
                    // callback move the position the next one sees.
                    for (Map.Entry<Integer, DataCallback> entry : hub.callbacks.entrySet())
                    {
                        entry.getValue().onEventReceivedFromDevice(data.tag, data.errcode, data.payload);
                    }
                } else if (data.command == -127
                        || data.command == -125
                        || data.command == 15)
                {
                    // -127 (0x81) gives 1 and -125 (0x83) gives -1, while 15 keeps 0; the second
                    // assignment changes the value only for -125.
                    int needResp = (data.command == -127) ? 1
                            : 0;
                    needResp = (data.command == -125) ? -1
                            : needResp;
                    for (Map.Entry<Integer, DataCallback> entry : hub.callbacks.entrySet())
                    {
                        entry.getValue().onConfigsUpdated(data.tag, needResp, data.errcode, data.payload);
                    }
                }
            }
        }
    }
}
