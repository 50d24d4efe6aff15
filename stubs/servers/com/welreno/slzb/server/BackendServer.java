/*
 * Stand-in for the shop's HTTP backend, which can't be had here. A plain JDK HTTP server on
 * 127.0.0.1 that answers every path the app posts to, whatever host the app's URL named (the app
 * reaches it through the backend address setting: SharedPreferences "test_sp", key "host").
 * State lives in memory (Store), seeded from backend-data.json; each group of paths registers
 * itself from its own *Routes class.
 */
package com.welreno.slzb.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /**
     * One backend path: reads the request, changes the store, returns the reply (a String is sent as
     * it is, bytes as a file, null as not found, anything else as JSON).
     */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /**
     * A 1x1 grey PNG: the answer to every image path with no uploaded file and whose file name has no
     * PNG kept under images/ (those are the seed menu's tab icons).
     */
    private static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");

    public final Store store = new Store();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer http;

    public BackendServer() {
        UserRoutes.register(this);
        CatalogRoutes.register(this);
        CartRoutes.register(this);
        AccountRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        server.http.start();
        return server;
    }

    /** The value for the app's backend address setting. */
    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            String lower = request.path.toLowerCase();
            // An image URL may carry the image service's "|watermark..." suffix (sent as %7C): the image is the path before it.
            if (lower.contains("%7c")) {
                lower = lower.substring(0, lower.indexOf("%7c"));
            }
            byte[] uploaded = store.upload(request.path.substring(0, lower.length()));
            if (uploaded != null) {
                String type = java.net.URLConnection.guessContentTypeFromName(lower);
                send(exchange, 200, type == null ? "application/octet-stream" : type, uploaded);
                return;
            }
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
                try (InputStream kept = BackendServer.class.getResourceAsStream("/images" + lower.substring(lower.lastIndexOf('/')))) {
                    send(exchange, 200, "image/png", kept == null ? PLACEHOLDER_PNG : kept.readAllBytes());
                }
                return;
            }
            Route route = find(request.path);
            Object reply = null;
            if (route != null) {
                synchronized (store) {
                    reply = route.handle(request);
                }
            }
            if (reply == null) {
                send(exchange, 404, "application/json; charset=utf-8", "{\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (reply instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) reply);
                return;
            }
            String body = reply instanceof String ? (String) reply : gson.toJson(reply);
            String type = reply instanceof String && !((String) reply).startsWith("{") && !((String) reply).startsWith("[")
                    ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            send(exchange, 200, type, body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", ("{\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The route of a path, or of its longest registered ending (the app's hosts put a context before some paths). */
    private Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String known : routes.keySet()) {
            if (path.endsWith(known) && (best == null || known.length() > best.length())) {
                best = known;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server by hand: optional port (default 8686). */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("backend stand-in on " + server.host());
    }
}
