/* Stand-in for the amlzq Android utility library (not served anywhere): only what the app calls. */
package com.amlzq.android.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * @return the shared download folder on the external storage, made if it is missing.
     */
    public static File getDownload() {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir;
    }
}
