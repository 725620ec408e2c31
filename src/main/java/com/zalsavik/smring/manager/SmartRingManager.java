/*
 * Singleton front for the remote SmartRingService. bindService starts an asynchronous bind, and
 * SmartRingServiceConnection sets the static service field once it connects and clears it on
 * disconnect. Each method forwards to the remote interface when one is bound. If none is bound, or
 * the call throws RemoteException, the method logs and returns false or null, so these values mean
 * both failure and unavailable. Calls made before onServiceConnected arrives fail in this way.
 * getBondedDevice alone falls back to the locally stored SmartRing when no service is bound.
 */
package com.zalsavik.smring.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Log;

import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.service.ISmartRingRemote;
import com.zalsavik.smring.service.SmartRingService;

public class SmartRingManager {

    private static SmartRingManager instance;

    /**
     * Static, and set only by the constructor, so it holds the context of the first getInstance
     * call; bindService and getBondedDevice use it.
     */
    private static Context context;

    /**
     * One shared connection object serves every bind made through this class.
     */
    private static ServiceConnection connection = new SmartRingServiceConnection();

    /**
     * Package-visible so SmartRingServiceConnection can write it; null until the bind completes
     * and again after a disconnect.
     */
    static ISmartRingRemote service;

    private SmartRingManager(Context context) {
        SmartRingManager.context = context;
    }

    /**
     * A null context yields null instead of an exception.
     */
    public static synchronized SmartRingManager getInstance(Context context) {
        if (context == null) {
            Log.e("SmartRingManager", "context cannot be null.");
            return null;
        }
        if (instance == null) {
            instance = new SmartRingManager(context);
        }
        return instance;
    }

    public String checkFirmwareUpdate(String hwVersion, String swVersion) {
        if (service != null) {
            try {
                return service.checkFirmwareUpdate(hwVersion, swVersion);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("SmartRingManager", "Cann't Check Firmware.");
        return null;
    }

    public void bindService() {
        Intent intent = new Intent("com.zalsavik.smring.service.ISmartRingService");
        // The explicit component, in this app's own package, selects the service; BIND_AUTO_CREATE
        // creates it if it is not running.
        intent.setComponent(new ComponentName(context.getPackageName(), SmartRingService.class.getName()));
        Log.i("SmartRingManager", "Bind Service...");
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean connectDevice(String address, boolean forceLogin) {
        if (service != null) {
            try {
                return service.connectDevice(address, forceLogin);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("SmartRingManager", "Cann't Connect Device.");
        return false;
    }

    public boolean bondDevice(byte[] data, boolean forceBond) {
        if (service != null) {
            try {
                return service.bondDevice(data, forceBond);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("SmartRingManager", "Cann't Bond Device.");
        return false;
    }

    public boolean disconnectDevice() {
        if (service != null) {
            try {
                return service.disconnectDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("SmartRingManager", "Cann't DisConnect Device.");
        return false;
    }

    /**
     * Stops the ring link when Bluetooth goes down: the ring is disconnected with reconnection off,
     * as disconnectDevice does.
     */
    public boolean stop() {
        return disconnectDevice();
    }

    public boolean isConnected() {
        if (service != null) {
            try {
                return service.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("SmartRingManager", "Cann't Get Connect Status.");
        return false;
    }

    public boolean isCertified() {
        if (service != null) {
            try {
                return service.isCertified();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("SmartRingManager", "Cann't Get Certified Status.");
        return false;
    }

    public boolean unbondDevice() {
        if (service != null) {
            try {
                return service.unbondDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("SmartRingManager", "Cann't UnBond Device.");
        return false;
    }

    public String getBondedDevice() {
        if (service != null) {
            // The stored ring is read only when no service is bound; a bound service whose call
            // throws gives null without this fallback.
            try {
                return service.getBondedDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SmartRing ring = SmartRing.getInstance(context);
            ring.load();
            // Returns the saved address only while the stored ring is marked bonded.
            if (ring.isBonded())
                return ring.getAddress();
        }
        Log.e("SmartRingManager", "Cann't Get Bonded Device.");
        return null;
    }

    public boolean loadDeviceInformation() {
        if (service != null) {
            try {
                return service.loadDeviceInformation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("SmartRingManager", "Cann't Load DeviceInformation.");
        return false;
    }

    public String checkAppUpdate() {
        if (service != null) {
            try {
                return service.checkAppUpdate();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e("SmartRingManager", "Cann't Check Firmware.");
        return null;
    }
}
