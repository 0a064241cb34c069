package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values in the SharedPreferences named prefName. put writes in the background, save at
 * once.
 */
public class PrefStore {
    public static String prefName;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getValue(Context context, String key) {
        return get(context, key, "");
    }

    /**
     * Adds value after what the key holds. append and remove share one lock, since the SDK's
     * requests end on several threads.
     */
    public static synchronized void append(Context context, String key, String value) {
        save(context, key, get(context, key, "") + value);
    }

    /**
     * Takes value out of what the key holds.
     */
    public static synchronized void remove(Context context, String key, String value) {
        save(context, key, get(context, key, "").replace(value, ""));
    }
}
