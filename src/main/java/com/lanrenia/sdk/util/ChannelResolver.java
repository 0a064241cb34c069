package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's channel string from its manifest meta-data.
 */
public class ChannelResolver {

    /**
     * @return the meta-data under key, or "" when the app has none.
     */
    public static String resolve(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("channel", e);
        }
        return "";
    }
}
