package com.lanrenia.sdk.util;

import android.content.pm.PackageManager;

public class PermissionResultChecker {

    /**
     * @return true when there are results and each is granted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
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
