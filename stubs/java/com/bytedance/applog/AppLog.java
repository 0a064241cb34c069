/*
 * Stand-in for the ByteDance AppLog attribution SDK (an ad service, not served): logs each call
 * with its values, and hands the OAID observer one id derived from the device's Android id.
 */
package com.bytedance.applog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class AppLog {
    static final String TAG = "AppLog";
    private static Context sContext;

    public static void init(Context context, InitConfig config) {
        sContext = context.getApplicationContext();
        Log.i(TAG, "init appId=" + config.mAppId + " channel=" + config.mChannel + " uriConfig="
                + config.mUriConfig + " enablePlay=" + config.mEnablePlay);
    }

    public static void setEnableLog(boolean enable) {
        Log.i(TAG, "setEnableLog " + enable);
    }

    /**
     * The OAID arrives later, on the main thread.
     */
    public static void setOaidObserver(final IOaidObserver observer) {
        String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "oaid " + oaid);
                observer.onOaidLoaded(new IOaidObserver.Oaid(oaid));
            }
        });
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }
}
