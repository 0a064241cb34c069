/* Stand-in for the amlzq Android utility library (not served anywhere): only what the app calls. */
package com.amlzq.android.util;

import android.content.Context;

public class AppUtil {
    private static Context sContext;

    /**
     * The application the library is handed at start (TBSX5.onApplicationCreate).
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * @return the installed versionCode, or 0 when it cannot be read.
     */
    public static int getVersionCode() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.e(e);
            return 0;
        }
    }
}
