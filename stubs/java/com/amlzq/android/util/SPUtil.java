/* Stand-in for the amlzq Android utility library (not served anywhere): only what the app calls. */
package com.amlzq.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static String get(Context context, String key) {
        return get(context, key, "");
    }
}
