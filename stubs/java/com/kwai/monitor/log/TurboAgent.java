/* Stand-in for the Kuaishou attribution SDK (an ad service, not served): logs each call with its values. */
package com.kwai.monitor.log;

import android.content.Context;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    /**
     * The config is only logged, not kept, so later calls work without init, which the real agent
     * needs first.
     */
    public static void init(TurboConfig config) {
        Log.i(TAG, "init appId=" + config.mAppId + " appName=" + config.mAppName + " channel="
                + config.mAppChannel + " oaid=" + config.mOAIDProxy.getOAID() + " debug=" + config.mEnableDebug);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay " + amount);
    }

    public static void onGameCreateRole(String roleId) {
        Log.i(TAG, "onGameCreateRole " + roleId);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i(TAG, "onGameUpgradeRole " + level);
    }

    public static void onPageResume(Context context) {
        Log.i(TAG, "onPageResume " + context.getClass().getSimpleName());
    }

    public static void onPagePause(Context context) {
        Log.i(TAG, "onPagePause " + context.getClass().getSimpleName());
    }
}
