/*
 * Passes device broadcasts to every PairCallback in the module's map. Connection and service
 * actions call the matching callback method. DATA_AVAILABLE is handled only for this module's own
 * id. The bytes are parsed as a ShortPacket, and frames without a payload are dropped. Command 4
 * leads to onPair and command 20 to onUnpair, each given the errcode and the first payload byte;
 * any other command is ignored.
 */
package com.zalsavik.smartdeviceapi.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsavik.smartdeviceapi.callback.PairCallback;

import java.util.Map;

class RemindReceiver extends BroadcastReceiver
{
    /**
     * Module whose callbacks map is read on each broadcast.
     */
    final RemindModule module;

    RemindReceiver(RemindModule module)
    {
        super();
        this.module = module;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_CONNECTED".equals(action))
        {
            if (module.callbacks.isEmpty())
            {
                return;
            }
            for (Map.Entry<Integer, PairCallback> entry : module.callbacks.entrySet())
            {
                entry.getValue().onConnected();
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DISCONNECTED".equals(action))
        {
            if (module.callbacks.isEmpty())
            {
                return;
            }
            for (Map.Entry<Integer, PairCallback> entry : module.callbacks.entrySet())
            {
                entry.getValue().onDisconnected();
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND".equals(action))
        {
            Log.i(RemindModule.TAG, "ACTION_DEVICE_SERVICES_FOUND");
            if (module.callbacks.isEmpty())
            {
                return;
            }
            for (Map.Entry<Integer, PairCallback> entry : module.callbacks.entrySet())
            {
                entry.getValue().onServicesDiscovered(true);
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_NOTFOUND"
                .equals(action))
        {
            if (module.callbacks.isEmpty())
            {
                return;
            }
            for (Map.Entry<Integer, PairCallback> entry : module.callbacks.entrySet())
            {
                entry.getValue().onError();
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_SERVICES_FOUND".equals(action))
        {
            if (module.callbacks.isEmpty())
            {
                return;
            }
            for (Map.Entry<Integer, PairCallback> entry : module.callbacks.entrySet())
            {
                entry.getValue().onServicesDiscovered(true);
            }
        } else if ("com.zalsavik.smartdeviceapi.ble.ACTION_DEVICE_DATA_AVAILABLE".equals(action))
        {
            // A missing EXTRA_ID reads as the default -1, which never equals 6, so such broadcasts
            // are ignored.
            if (module.getModuleId() == intent.getShortExtra("com.zalsavik.smartdeviceapi.mod.EXTRA_ID", (short)-1))
            {
                Log.d(RemindModule.TAG, "Data available.");
                byte[] rawData = intent.getByteArrayExtra("com.zalsavik.smartdeviceapi.mod.EXTRA_DATA");
                ShortPacket data = ShortPacket.parse(rawData);
                // Null data, frames shorter than two bytes and frames of exactly two bytes, which
                // parse with a null payload, all stop here.
                if (data == null || data.payload == null)
                {
                    return;
                }
                // A nonzero errcode leaves result at 0 and the payload unread, so callbacks can
                // tell success from failure only by errcode.
                byte result = 0;
                if (0 == data.errcode)
                {
                    // Reads the first payload byte; the raw bytes 4, 0, 1 lead to onPair(0, 1).
                    result = data.payload.get();
                }
                switch (data.command)
                {
                case 4:
                    // Unlike the other actions, the empty-map check here comes after parsing,
                    // inside each case.
                    if (!module.callbacks.isEmpty())
                    {
                        for (Map.Entry<Integer, PairCallback> entry : module.callbacks.entrySet())
                        {
                            entry.getValue().onPair(data.errcode, result);
                        }
                    }
                    break;
                case 20:
                    if (!module.callbacks.isEmpty())
                    {
                        for (Map.Entry<Integer, PairCallback> entry : module.callbacks.entrySet())
                        {
                            entry.getValue()
                                    .onUnpair(data.errcode, result);
                        }
                    }
                    break;
                }
            }
        }
    }
}
