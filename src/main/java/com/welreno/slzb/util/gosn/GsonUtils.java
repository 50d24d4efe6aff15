/*
 * Wraps one shared Gson instance that turns objects into JSON and back, including a JSON object
 * into a generic map.
 */
package com.welreno.slzb.util.gosn;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson 的 JSON 与对象互转
 */
public class GsonUtils {

    /**
     * One instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String mapToJson(Map<String, String> map) {
        return gson.toJson(map);
    }

    public static Map<String, Object> json2Map(String json) {
        // The TypeToken keeps the map's generic type. With Object values, Gson gives numbers as
        // Double and nested objects as maps.
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
