/*
 * Holds app-wide settings taken from the build: DEBUG mirrors the build type, init logs the
 * package with its build type, flavor and version, and isH5Game compares the build's APP_TYPE with
 * TYPE_H5_GAME.
 */
package com.lanrenia.hgame.data;

import android.content.Context;

import com.amlzq.android.util.Logger;
import com.lanrenia.hgame.BuildConfig;

/**
 * 全局配置.
 */
public class APPConfig {
    public static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * "7477WebGame" names an H5 web game.
     */
    public static final String TYPE_H5_GAME = "7477WebGame";

    public static void init(Context context) {
        Logger.i(context.getPackageName() + " type=" + BuildConfig.APP_TYPE + " flavor="
                + BuildConfig.FLAVOR + " version=" + BuildConfig.VERSION_NAME);
    }

    public static boolean isH5Game() {
        return TYPE_H5_GAME.equals(BuildConfig.APP_TYPE);
    }
}
