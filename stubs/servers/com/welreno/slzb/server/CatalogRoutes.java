/*
 * Part of the backend stand-in (see BackendServer): the catalogue and social area. Products,
 * stores, brands and categories (CatalogProducts), server-configured cards, tab menus, tips,
 * topics and search (CatalogPages), and posts with their likes, comments and publishing
 * (CatalogPosts). Seeded from backend-catalog.json; users are read from UserRoutes' "users" table.
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class CatalogRoutes {

    private CatalogRoutes() {
    }

    static void register(BackendServer server) {
        CatalogProducts.register(server);
        CatalogPages.register(server);
        CatalogPosts.register(server);
    }

    /** The logged-in user's pfid, else the pfid/userid the app sent, else "". */
    static String viewer(Store store, Request request) {
        JsonObject user = store.user(request);
        if (user != null) {
            return text(user, "pfid");
        }
        return !request.param("userid").isEmpty() ? request.param("userid") : request.param("pfid");
    }

    /** The field as text ("" when absent or null). */
    static String text(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double decimal(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> rows(Store store, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : store.table(table)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /** Whether the array holds the value as a string. */
    static boolean holds(JsonObject row, String key, String value) {
        JsonArray list = row.has(key) && row.get(key).isJsonArray() ? row.getAsJsonArray(key) : null;
        if (list != null) {
            for (JsonElement item : list) {
                if (value.equals(item.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds or takes the value out of the row's string array; returns whether it is in afterwards. */
    static boolean toggle(JsonObject row, String key, String value, boolean in) {
        if (!row.has(key) || !row.get(key).isJsonArray()) {
            row.add(key, new JsonArray());
        }
        JsonArray list = row.getAsJsonArray(key);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (value.equals(list.get(i).getAsString())) {
                list.remove(i);
            }
        }
        if (in) {
            list.add(value);
        }
        return in;
    }

    static int size(JsonObject row, String key) {
        return row.has(key) && row.get(key).isJsonArray() ? row.getAsJsonArray(key).size() : 0;
    }

    /**
     * Whether the user follows the person or store. Follows are UserRoutes' (likefollow): rows of the
     * "follows" table {userid (the follower), type person|store, pfid or storeid}.
     */
    static boolean follows(Store store, String userPfid, String type, String target) {
        if (userPfid.isEmpty() || target.isEmpty()) {
            return false;
        }
        for (JsonObject row : store.findAll("follows", "userid", userPfid)) {
            if (type.equals(text(row, "type")) && target.equals(text(row, "store".equals(type) ? "storeid" : "pfid"))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject user(Store store, String pfid) {
        return store.find("users", "pfid", pfid);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject reply(String key, String value) {
        JsonObject reply = new JsonObject();
        reply.addProperty(key, value);
        return reply;
    }

    /** {"retCode": code, "msg": msg} */
    static JsonObject ret(String code, String msg) {
        JsonObject reply = reply("retCode", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** {"data": data} */
    static JsonObject data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }
}
