// Test-scope stand-in for the geocoding server: a small HTTP server on loopback naming the nearest known place.
package com.zalsavik.smring.manager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the geocoding server GeocodeThread asks (outside, not available): a small HTTP server
 * on loopback answering GET /maps/api/geocode/json?language=L&sensor=true&latlng=LAT,LNG with the
 * same JSON, {"status":"OK","results":[{"formatted_address":...}]}, naming the nearest of the places
 * it holds (in Chinese for language zh); {"status":"INVALID_REQUEST","results":[]} for a point it
 * cannot read. Start: new GeocodeServerStandIn(0), then set AppSettings "GeocodeServer" to address().
 */
public class GeocodeServerStandIn {

    private static class Place {
        final double lat, lng;
        final String en, zh;

        Place(double lat, double lng, String en, String zh) {
            this.lat = lat;
            this.lng = lng;
            this.en = en;
            this.zh = zh;
        }
    }

    private final List<Place> places = new ArrayList<Place>();
    private final HttpServer server;

    public GeocodeServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/maps/api/geocode/json", this::handle);
        server.start();
        places.add(new Place(39.9087, 116.3975, "Tiananmen Square, Dongcheng, Beijing, China", "中国北京市东城区天安门广场"));
        places.add(new Place(31.2400, 121.4900, "The Bund, Huangpu, Shanghai, China", "中国上海市黄浦区外滩"));
        places.add(new Place(22.5431, 114.0579, "Civic Center, Futian, Shenzhen, China", "中国深圳市福田区市民中心"));
        places.add(new Place(51.5080, -0.1281, "Trafalgar Square, London WC2N 5DN, UK", "英国伦敦特拉法加广场"));
        places.add(new Place(40.7580, -73.9855, "Times Square, Manhattan, NY 10036, USA", "美国纽约时代广场"));
    }

    /** The address to put in the "GeocodeServer" setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/geocode/json";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String language = "en";
        double lat = Double.NaN, lng = Double.NaN;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("language")) {
                language = kv[1];
            } else if (kv.length == 2 && kv[0].equals("latlng")) {
                String[] ll = kv[1].split(",");
                try {
                    lat = Double.parseDouble(ll[0]);
                    lng = Double.parseDouble(ll[1]);
                } catch (RuntimeException e) {
                    lat = Double.NaN;
                }
            }
        }
        String body;
        try {
            JSONObject answer = new JSONObject();
            JSONArray results = new JSONArray();
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                answer.put("status", "INVALID_REQUEST");
            } else {
                Place nearest = null;
                for (Place place : places) {
                    // Any readable point gets the nearest of the five fixed places, however far
                    // away it is, whereas the public geocoding service describes the point itself
                    // and can answer ZERO_RESULTS.
                    if (nearest == null || distance(lat, lng, place) < distance(lat, lng, nearest)) {
                        nearest = place;
                    }
                }
                answer.put("status", "OK");
                // Exactly one result carrying only formatted_address, and only "zh" switches to
                // Chinese, while the public service returns a list of results that also hold
                // address components, geometry and a place id.
                results.put(new JSONObject().put("formatted_address", language.equals("zh") ? nearest.zh : nearest.en));
            }
            answer.put("results", results);
            body = answer.toString();
        } catch (Exception e) {
            body = "{\"status\":\"UNKNOWN_ERROR\",\"results\":[]}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat, double lng, Place p) {
        double dLat = Math.toRadians(p.lat - lat), dLng = Math.toRadians(p.lng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
