/* Stand-in for the amlzq Android utility library (not served anywhere): only what the app calls. */
package com.amlzq.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtil {
    public static void add(Activity activity, Class<?> cls) {
        Logger.d("activity " + cls.getSimpleName());
    }

    public static void startActivity(Context context, Intent intent, int enterAnim, int exitAnim) {
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
