/* Stand-in for the amlzq Android utility library (not served anywhere): only what the app calls. */
package com.amlzq.android.util;

import android.content.pm.PackageManager;

public class PermissionCheck {

    /**
     * @return true when there are results and each is granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
