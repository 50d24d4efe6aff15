/*
 * Part of the backend stand-in (see BackendServer): its state in memory. Tables of JSON objects,
 * seeded at start from the data files (on the test class path: one per area) and changed by every write;
 * sessions map a session id to the user who logged in.
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    private static final String[] DATA_FILES = {"/backend-users.json", "/backend-catalog.json", "/backend-cart.json", "/backend-account.json"};

    private final JsonObject tables = new JsonObject();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private long lastId = 1000;

    Store() {
        for (String file : DATA_FILES) {
            if (Store.class.getResource(file) == null) {
                continue;
            }
            try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    tables.add(table.getKey(), table.getValue());
                }
            } catch (Exception e) {
                throw new IllegalStateException(file, e);
            }
        }
    }

    /** The table of that name (an empty one is made the first time). */
    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** Every row whose key holds the value. */
    public List<JsonObject> findAll(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            JsonElement field = row.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && value.equals(field.getAsString())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first row whose key holds the value, or null. */
    public JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = findAll(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    public boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    /** Keeps an uploaded file's bytes under the path (served back from there) and returns the path. */
    public String keep(String path, byte[] bytes) {
        uploads.put(path, bytes);
        return path;
    }

    /** The bytes kept under the path, or null. */
    public byte[] upload(String path) {
        return uploads.get(path);
    }

    /** A new id, unique in this run. */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    /** Opens a session for the user and returns its id. */
    public String login(JsonObject user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user);
        return id;
    }

    /** The user of the request's session, or null when it has none. */
    public JsonObject user(Request request) {
        return sessions.get(request.session());
    }

    /** Rows [page * size, page * size + size) of the list: an empty list past the end. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), Math.max(page, 0) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
