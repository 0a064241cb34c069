/* Stand-in for the ByteDance AppLog attribution SDK (an ad service, not served): logs each call with its values. */
package com.bytedance.applog;

import android.util.Log;

/**
 * Each call ends after one log line; the real helper hands the event to AppLog for upload.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(AppLog.TAG, "register method=" + method + " success=" + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        Log.i(AppLog.TAG, "login method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i(AppLog.TAG, "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i(AppLog.TAG, "create role " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i(AppLog.TAG, "update level " + level);
    }
}
