package com.lanrenia.sdk.util;

import android.util.Log;

/**
 * The SDK's log, under tag, showing what is at or above the level (android.util.Log's levels).
 */
public class Logger2 {
    public static String tag = "AnalyAgent";
    private static int level = Log.INFO;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static int getLevel() {
        return level;
    }

    public static void info(String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void error(String msg, Throwable e) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg, e);
        }
    }
}
