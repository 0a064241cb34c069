/* Stand-in for the amlzq push library (a push service, not rebuilt): logs what it is given. */
package com.amlzq.android.push;

import android.app.Activity;
import android.util.Log;

public class PushHelper {
    private static final String TAG = "PushHelper";
    private static final PushHelper INSTANCE = new PushHelper();

    public static PushHelper getInstance() {
        return INSTANCE;
    }

    public void onApplicationCreate(String channel) {
        Log.i(TAG, "onApplicationCreate channel=" + channel);
    }

    public void addTag(String tag) {
        Log.i(TAG, "addTag " + tag);
    }

    public void addAlias(String alias, String type) {
        Log.i(TAG, "addAlias " + alias + " type=" + type);
    }

    public void onActivityCreate(Activity activity) {
        Log.i(TAG, "onActivityCreate " + activity.getClass().getSimpleName());
    }
}
