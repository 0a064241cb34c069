/* Stand-in for the amlzq AgentWeb helpers (not served anywhere): only what the app calls. */
package com.amlzq.android.agentweb;

import android.app.Activity;

import com.amlzq.android.util.Logger;
import com.just.agentweb.AbsAgentWebUIController;
import com.tencent.smtt.sdk.WebView;

/**
 * Logs a main-frame error of the page shown in the activity.
 */
public class UIController extends AbsAgentWebUIController {
    private final Activity mActivity;

    public UIController(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.e(mActivity.getClass().getSimpleName() + " page error " + errorCode + " " + description + " " + failingUrl);
    }
}
