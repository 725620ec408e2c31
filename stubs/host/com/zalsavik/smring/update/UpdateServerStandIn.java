// Test-scope stand-in for the app's update server: a small HTTP server on loopback serving a folder.
package com.zalsavik.smring.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * Stand-in for the app's update server (outside, not available): a small HTTP server on loopback
 * that answers the update package's questions from a folder and serves the folder's files.
 * Folder layout: app/NAME-VERSIONCODE.apk, firmware/HW/VERSION.img, any other file.
 * GET /app/update/app                  -> version=..., url=... of the highest app version code
 * GET /app/update/firmware?hw=HW       -> version=..., url=... of the highest image for HW
 * GET /app/files/PATH                  -> the file; 404 when absent.
 * Start: java -cp target/test-classes com.zalsavik.smring.update.UpdateServerStandIn FOLDER [PORT]
 * and set AppSettings "UpdateServer" to the address it prints.
 */
public class UpdateServerStandIn {

    private final File root;
    private final HttpServer server;

    public UpdateServerStandIn(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/", this::handle);
        server.start();
    }

    /** The address to put in the "UpdateServer" setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/app/".length());
        String query = exchange.getRequestURI().getRawQuery();
        if (path.equals("update/app")) {
            answerLatest(exchange, new File(root, "app"));
        } else if (path.equals("update/firmware") && query != null && query.startsWith("hw=")) {
            String hw = URLDecoder.decode(query.substring(3), "UTF-8");
            answerLatest(exchange, hw.contains("..") || hw.contains("/") ? null : new File(root, "firmware/" + hw));
        } else if (path.startsWith("files/") && !path.contains("..")) {
            File file = new File(root, path.substring("files/".length()));
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** The version of a file is the last run of digits and dots in its name, before the extension. */
    private void answerLatest(HttpExchange exchange, File dir) throws IOException {
        File best = null;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && version(f) != null && (best == null || compare(version(f), version(best)) > 0)) {
                    best = f;
                }
            }
        }
        if (best == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        String relative = root.toURI().relativize(best.toURI()).getPath();
        String answer = "version=" + version(best) + "\nurl=" + address() + "/files/" + relative + "\n";
        send(exchange, 200, answer.getBytes("UTF-8"));
    }

    private static String version(File f) {
        String name = f.getName().replaceFirst("\\.[A-Za-z]+$", "");
        return name.matches(".*?[0-9]+(\\.[0-9]+)*") ? name.replaceFirst("^.*?([0-9]+(\\.[0-9]+)*)$", "$1") : null;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        UpdateServerStandIn server = new UpdateServerStandIn(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("update server stand-in at " + server.address());
    }
}
