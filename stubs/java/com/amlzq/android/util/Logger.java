/* Stand-in for the amlzq Android utility library (not served anywhere): only what the app calls. */
package com.amlzq.android.util;

import android.util.Log;

public class Logger {
    public static final String TAG = "Logger";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        if (msg instanceof Throwable) {
            Log.e(TAG, "", (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
