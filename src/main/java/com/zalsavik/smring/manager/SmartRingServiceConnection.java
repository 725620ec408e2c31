/*
 * Keeps SmartRingManager's static remote handle in step with the binding: set on connect, and set
 * back to null on disconnect, so manager calls return their failure values.
 */
package com.zalsavik.smring.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zalsavik.smring.service.SmartRingServiceStub;

class SmartRingServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.i("SmartRingManager", "onServiceConnected.");
        // The binder is wrapped in the remote interface that every SmartRingManager call uses.
        SmartRingManager.service = SmartRingServiceStub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("SmartRingManager", "onServiceDisconnected.");
        SmartRingManager.service = null;
    }

}
