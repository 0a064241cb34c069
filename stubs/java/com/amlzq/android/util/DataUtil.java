/* Stand-in for the amlzq Android utility library (not served anywhere): only what the app calls. */
package com.amlzq.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DataUtil {

    /**
     * @return the application meta-data under key as a string, or null when absent.
     */
    public static String getApplication(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
            return null;
        }
    }
}
