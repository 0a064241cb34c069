package com.lanrenia.sdk.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory values for the life of the process, shared with the SDK's timer thread.
 */
public class KeyValueStore {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        VALUES.put(key, value);
    }

    public static Object get(String key) {
        return VALUES.get(key);
    }

    public static void clear() {
        VALUES.clear();
    }
}
