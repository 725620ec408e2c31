/*
 * Reads the newest version the update server holds and downloads files for the app and firmware
 * managers. latest builds the request address from the stored setting, reads the body through
 * fetch and parses it as Properties lines. fetch copies any URL into the caller's stream, reports
 * progress and checks the length. isNewer compares version strings number by number.
 */
package com.zalsavik.smring.update;

import android.content.Context;

import com.zalsavik.smring.beans.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * The update server's questions: GET {server}/update/{what} answers the newest version it holds
 * as "version=..." and "url=..." lines, or 404 when it holds none. The server's address is the
 * "UpdateServer" setting in AppSettings.
 */
class UpdateServer {

    static final String SETTING = "UpdateServer";
    static final String DEFAULT_ADDRESS = "http://app.vendor.example:8080/app";

    /**
     * Called after each chunk with the bytes so far and the length the server declared, which is
     * -1 when it declared none.
     */
    interface Progress {
        void onProgress(int done, int total);
    }

    static Properties latest(Context context, String what) throws UpdateException {
        String address = AppSettings.load(context, SETTING, DEFAULT_ADDRESS) + "/update/" + what;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // missingOk is true, so a 404 comes back as null, which callers read as nothing newer.
        if (!fetch(address, body, null, true)) {
            return null;
        }
        Properties answer = new Properties();
        try {
            answer.load(new java.io.StringReader(body.toString("UTF-8")));
        } catch (IOException e) {
            throw new UpdateException("bad answer from " + address, e);
        }
        // Callers read both keys without null checks, so an answer lacking either is refused here.
        if (answer.getProperty("version") == null || answer.getProperty("url") == null) {
            throw new UpdateException("bad answer from " + address);
        }
        return answer;
    }

    /**
     * Copies the body of url to out. Returns false on 404 when missingOk, else a status other
     * than 200 throws.
     */
    static boolean fetch(String url, OutputStream out, Progress progress, boolean missingOk)
            throws UpdateException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND && missingOk) {
                return false;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new UpdateException("HTTP " + status + " from " + url);
            }
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (progress != null) {
                    progress.onProgress(done, total);
                }
            }
            in.close();
            // The length is checked only when the server declared one, so a connection cut before
            // the end is caught.
            if (total >= 0 && done != total) {
                throw new UpdateException("short download from " + url);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            throw new UpdateException("cannot fetch " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Compares dotted versions by their numbers ("V1.0.10" is newer than "V1.0.9").
     */
    static boolean isNewer(String candidate, String current) {
        // Leading and trailing non-digits are stripped first, so "V1.0.10" becomes [1,0,10] and
        // "V1.0.9" becomes [1,0,9]; they differ at index 2, where 10 > 9 gives true.
        String[] a = candidate.replaceAll("^\\D+|\\D+$", "").split("\\D+");
        String[] b = current == null ? new String[0] : current.replaceAll("^\\D+|\\D+$", "").split("\\D+");
        // The shorter list counts as 0 there, so "1.0" equals "1.0.0", and a null current makes
        // any nonzero candidate newer.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
