package com.netease.nrtc.compat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the SDK's compatibility config: key/value JSON from the server (for one app key)
// or from the application; later loads override earlier keys.
public final class CompatConfig {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static void loadServerConfig(String appKey, String json) {
        loadLocalConfig(json);
    }

    public static void loadLocalConfig(String json) {
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                VALUES.put(key, object.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad compatibility config", e);
        }
    }

    public static boolean contains(String key) {
        return VALUES.containsKey(key);
    }

    public static int getInt(String key, int fallback) {
        Object value = VALUES.get(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    public static Object get(String key) {
        return VALUES.get(key);
    }

    public static void clear() {
        VALUES.clear();
    }
}
