package com.gj.basemodule.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Process-wide cache of objects by key (ChatApp puts the public key here at start-up,
 * LoginRepository reads it). Lives as long as the process; nothing is persisted.
 */
public class ObjectCache {
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        if (key == null) return;
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
    }

    public static Object get(String key) {
        return key == null ? null : CACHE.get(key);
    }
}
