/*
 * Runs on its own thread and turns a latitude/longitude pair into an address text. It sends an
 * HTTP GET to a geocoding server, whose base URL is read from the app settings through the owner's
 * context, and parses the JSON reply. LocationInfoManager.requestAddressByLocation creates and
 * starts it. When the reply's "status" is "OK", the "formatted_address" of the first entry in
 * "results" goes to onAddressFound. Otherwise the callback gets error 1 with the status text, or
 * error 100 for any exception. Every callback runs on this worker thread, not on the caller's
 * thread.
 */
package com.zalsavik.smring.manager;

import android.util.Log;

import com.zalsavik.smring.beans.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

// 通过经纬度得到描述地理信息
class GeocodeThread extends Thread {

    final LocationInfoManager owner;
    private final Locale locale;
    private final double latitude, longitude;
    private final AddressCallback callback;

    GeocodeThread(LocationInfoManager manager, Locale locale, double latitude, double longitude, AddressCallback addressCallback) {
        super();
        owner = manager;
        this.locale = locale;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = addressCallback;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        // The language code comes from the locale; for example, Locale.CHINA gives "zh". %s on a
        // double uses Double.toString, so 31.2 prints as 31.2 in any locale.
        // The geocoding server's address is the "GeocodeServer" setting, by default the public one.
        String server = AppSettings.load(owner.context, "GeocodeServer", "https://maps.google.cn/maps/api/geocode/json");
        // For example, with Locale.ENGLISH, 31.2 and 121.5 the query is
        // "?language=en&sensor=true&latlng=31.2,121.5", appended to the server URL.
        String request = String.format(server + "?language=%1$s&sensor=true&latlng=%2$s,%3$s"
                , locale.getLanguage(), latitude, longitude);
        Log.d("LocationInfoManager", "Http request: " + request);

        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
            // Only a read timeout is set: a read that stalls past 5000 ms throws, and the catch
            // reports it as error 100.
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            inputStream = connection.getInputStream();
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            // Copies the whole body into memory in chunks of up to 1024 bytes until read returns
            // -1 at end of stream.
            while ((len = inputStream.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, len);
            }
            byte[] responseBytes = byteArrayOutputStream.toByteArray();
            // The bytes are decoded with the platform default charset before JSON parsing.
            JSONObject responseJsonObject = new JSONObject(new String(responseBytes));
            String status = responseJsonObject.getString("status");
            // Any status other than exactly "OK" is reported as error code 1, with the status
            // string as the message.
            if (status == null || !status.equals("OK")) {
                callback.onAddressError(1, status);
                return;
            }
            JSONArray resultJsonArray = responseJsonObject.getJSONArray("results");
            // Only the first result is used; an empty "results" array makes getJSONObject throw,
            // which is reported as error 100.
            JSONObject addressComponentJsonObject = resultJsonArray.getJSONObject(0);
            String address = addressComponentJsonObject.getString("formatted_address");
            callback.onAddressFound(latitude, longitude, address);

        } catch (final Exception e) {
            e.printStackTrace();
            callback.onAddressError(100, e.getMessage());
        } finally {
            // A failure while closing also reports error 100, so the caller can receive a second
            // callback after one has already been sent.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                callback.onAddressError(100, e.getMessage());
            }
        }
    }
}
