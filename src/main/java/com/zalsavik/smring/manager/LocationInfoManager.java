/*
 * Singleton that collects location fixes from the GPS, network and passive providers and keeps the
 * best fix per provider in lastLocations. requestLocation registers this object for updates and
 * posts a TimeoutRunnable on TimeoutHandler. A fix with an accuracy under 60 m ends the request:
 * the timeout is cancelled, updates are removed and ACTION_LOCATION_UPDATED is broadcast. If no
 * such fix arrives, the timeout removes updates instead. getBestLocation reads the cached fixes,
 * or falls back to the system's last known fixes. Address lookups are handed to a GeocodeThread.
 */
package com.zalsavik.smring.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocationInfoManager implements LocationListener {

    /**
     * Built from the context of the first getInstance call; later calls return the same object
     * whatever context they pass.
     */
    private static LocationInfoManager instance;
    /**
     * Read by requestLocation to decide whether to keep the cached fixes; set to false by an
     * accurate fix and by the timeout.
     */
    boolean requesting = false;
    LocationManager locationManager;
    Context context;
    /**
     * Handler() binds to the looper of the thread that builds the manager, so getInstance must
     * first be called on a thread with a Looper.
     */
    private Handler timeoutHandler = new TimeoutHandler(this);
    private Runnable timeoutRunnable = new TimeoutRunnable(this);
    /**
     * Keyed by provider name, so it holds at most one fix per provider.
     */
    private Map<String, Location> lastLocations;

    private LocationInfoManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        lastLocations = new HashMap<String, Location>();
    }

    /**
     * <p/>
     * 初始化LocationInfoManager locationInfoManager = LocationInfoManager.getInstance(context);
     * </p>
     */
    public static synchronized LocationInfoManager getInstance(Context context) {
        // A null context gives null instead of an exception, so callers must check the result.
        if (context == null) {
            Log.e("LocationInfoManager", "context cannot be null.");
            return null;
        }
        if (instance == null) {
            instance = new LocationInfoManager(context);
        }
        return instance;
    }

    /**
     * 通过经纬度获取地址描述信息, 注意该方法是异步方法
     *
     * @param language 语言种类(中文，英文等)
     * @param latitude 纬度
     * @param longitude 经度
     * @param callback 回调接口
     * @return 0 已开始请求; -1 回调接口为空
     */
    public int requestAddressByLocation(Locale language, double latitude, double longitude, AddressCallback callback) {
        if (callback == null) {
            Log.e("LocationInfoManager", "requestAddressByLocation with null callback");
            return -1;
        }
        // The callback is invoked later on this new thread, not on the caller's thread.
        GeocodeThread thread = new GeocodeThread(this, language, latitude, longitude, callback);
        // 异步回调
        thread.start();
        return 0;
    }

    public Location getBestLocation() {
        Location bestLocation = null;
        // Between cached GPS and network fixes, the smaller accuracy radius wins; for example, GPS
        // 25 m against network 40 m keeps GPS. A cached passive fix is never returned here.
        if (!lastLocations.isEmpty()) {
            bestLocation = lastLocations.get(LocationManager.GPS_PROVIDER);
            Location networkLocation = lastLocations.get(LocationManager.NETWORK_PROVIDER);
            if ((bestLocation != null) && (networkLocation != null)) {
                if (bestLocation.getAccuracy() > networkLocation.getAccuracy())
                    bestLocation = networkLocation;
            } else if (bestLocation == null) {
                bestLocation = networkLocation;
            }
        } else {
            // With nothing cached, a system last-known fix is used only if it is at most 60000 ms
            // old, trying GPS first and then network.
            bestLocation = getRecentLocation(LocationManager.GPS_PROVIDER, 60000L);
            Log.d("LocationInfoManager", "location--->:" + bestLocation);

            if (bestLocation == null)
                bestLocation = getRecentLocation(LocationManager.NETWORK_PROVIDER, 60000L);
        }

        return bestLocation;
    }

    public Location getRecentLocation(String provider, long maxAge) {
        Location recentLocation = locationManager.getLastKnownLocation(provider);
        // Age is measured as wall-clock time minus the fix time; for example, a fix taken 90 s ago
        // with maxAge 60000 is rejected and null is returned.
        if (recentLocation != null
                && (System.currentTimeMillis() - recentLocation.getTime() <= maxAge)) {
            Log.d("LocationInfoManager", "The last known location of " + provider + " : "
                    + recentLocation.toString());
        } else {
            Log.d("LocationInfoManager", "No valid location of " + provider
                    + " last time in " + maxAge);
            recentLocation = null;
        }
        return recentLocation;
    }


    /**
     * 利用GPS，Network,Passive Provider 请求地理位信息
     *
     * @param duration 超时时间(毫秒)
     */
    public void requestLocation(long duration) {

        // Starting a new request discards the fixes of the previous one, unless requesting is
        // true.
        if (!requesting) {
            lastLocations.clear();
        }

        // A provider is registered only if the device has it and it is enabled; with minTime 0 and
        // minDistance 0.1 m, nearly every fix is delivered.
        if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null)
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.1f, this);
            }

        if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null)
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.1f, this);
            }

        if (locationManager.getProvider(LocationManager.PASSIVE_PROVIDER) != null)
            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0.1f, this);
            }


        // Removing before posting restarts the deadline on a repeated call instead of stacking
        // timeouts.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        timeoutHandler.postDelayed(timeoutRunnable, duration);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("LocationInfoManager", "onLocationChanged: " + location.toString());
        // A fix under 60 m stops all providers at once; the broadcast carries no extras, so
        // receivers read the fix through getBestLocation.
        if (location.hasAccuracy() && (location.getAccuracy() < 60.0F)) {
            Log.i("LocationInfoManager", "onLocationChanged-->>hasAccuracy");
            timeoutHandler.removeCallbacks(timeoutRunnable);
            locationManager.removeUpdates(this);

            lastLocations.put(location.getProvider(), location);
            requesting = false;
            Intent intent = new Intent("ACTION_LOCATION_UPDATED");
            context.sendBroadcast(intent);
            return;
        }

        // Less precise fixes are only cached, without ending the request. A fix replaces the
        // provider's entry if it is at least as precise: network 120 m, then 90 m, is replaced; a
        // later 150 m is not. Fixes without accuracy are ignored.
        if (location.hasAccuracy()) {

            Location lastLocation = lastLocations.get(location.getProvider());

            if (lastLocations.isEmpty() || lastLocation == null) {
                lastLocations.put(location.getProvider(), location);
            } else if (location.getAccuracy() <= lastLocation.getAccuracy()) {

                lastLocations.put(location.getProvider(), location);
            }

        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("LocationInfoManager", "onProviderDisabled: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("LocationInfoManager", "onProviderEnabled: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("LocationInfoManager", "onStatusChanged: " + provider + " status: " + status);
    }

}
