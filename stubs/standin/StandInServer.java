package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * STAND-IN, not the real thing: it replaces the two servers that the launcher calls and that can't
 * be had here, the weather server (api.openweathermap.org, /data/2.5/weather) and the wallpaper
 * server (wallpapers.example, /b_launcher/wallpaper/). It runs on 127.0.0.1 and is reached as an
 * HTTP proxy through http.proxyHost and http.proxyPort, so the app's own URLs stay as they are.
 * Every answer is computed from the query. Alone: java stubs/standin/StandInServer.java PORT
 */
public class StandInServer {

    /** Country code to capital: name, latitude, longitude. */
    static final Object[][] PLACES = {
            {"TH", "Bangkok", 13.75, 100.50},
            {"US", "Washington", 38.90, -77.04},
            {"GB", "London", 51.51, -0.13},
            {"JP", "Tokyo", 35.69, 139.69},
            {"DE", "Berlin", 52.52, 13.40},
            {"AU", "Canberra", -35.28, 149.13},
    };

    static HttpServer server;

    /** Starts the server once, on a free port, and points Java's HTTP proxy settings at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = serve(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server on 127.0.0.1:" + serve(Integer.parseInt(args[0])).getAddress().getPort());
    }

    static HttpServer serve(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", StandInServer::handle);
        http.start();
        return http;
    }

    /** A proxy request carries the whole URL, host included. */
    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = query(uri.getRawQuery());
        String image = query.get("image");
        byte[] body = null;
        String type = "image/png";
        switch (uri.getHost() + uri.getPath()) {
            case "api.openweathermap.org/data/2.5/weather":
                body = weather(query);
                type = "application/json";
                break;
            case "wallpapers.example/b_launcher/wallpaper/download_small.php":
                body = image == null || image.isEmpty() ? null : picture(image, 160, 160);
                break;
            case "wallpapers.example/b_launcher/wallpaper/download.php":
                body = image == null || image.isEmpty() ? null : picture(image, 720, 1280);
                break;
        }
        int status = 200;
        if (body == null) {
            body = "{\"cod\":\"404\",\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            type = "application/json";
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /**
     * By lat and lon, named after the nearest capital; else by the country code q. About 30 C at
     * the equator, colder towards the poles, with a wider min to max spread away from it.
     * Temperatures are in Kelvin. An unknown country has no answer.
     */
    static byte[] weather(Map<String, String> query) {
        double lat, lon;
        Object[] place = null;
        if (query.containsKey("lat") && query.containsKey("lon")) {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
            double nearest = Double.MAX_VALUE;
            for (Object[] candidate : PLACES) {
                double distance = Math.hypot(lat - (double) candidate[2], lon - (double) candidate[3]);
                if (distance < nearest) {
                    nearest = distance;
                    place = candidate;
                }
            }
        } else {
            for (Object[] candidate : PLACES) {
                if (candidate[0].equals(query.get("q"))) {
                    place = candidate;
                }
            }
            if (place == null) {
                return null;
            }
            lat = (double) place[2];
            lon = (double) place[3];
        }
        double celsius = 30 - 0.45 * Math.abs(lat);
        double spread = Math.floor(Math.abs(lat) / 20);
        String description, icon;
        if (celsius < 0) {
            description = "snow";
            icon = "13d";
        } else if (celsius < 12) {
            description = "broken clouds";
            icon = "04d";
        } else if (celsius < 22) {
            description = "scattered clouds";
            icon = "03d";
        } else if (celsius < 27) {
            description = "few clouds";
            icon = "02d";
        } else {
            description = "clear sky";
            icon = "01d";
        }
        double kelvin = celsius + 273.15;
        return String.format(Locale.ROOT,
                "{\"coord\":{\"lon\":%.2f,\"lat\":%.2f},\"weather\":[{\"description\":\"%s\",\"icon\":\"%s\"}],"
                        + "\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f},\"name\":\"%s\",\"cod\":200}",
                lon, lat, description, icon, kelvin, kelvin - spread, kelvin + spread, place[1])
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A picture made from the name: a gradient in the name's own hue. */
    static byte[] picture(String name, int width, int height) throws IOException {
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setPaint(new GradientPaint(0, 0, color, width, height, color.darker().darker()));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
