/* Stand-in for AgentWeb (no build of it for the X5 WebView is served): only what the app calls. */
package com.just.agentweb;

import com.tencent.smtt.sdk.WebView;

public class AgentWebConfig {
    public static boolean DEBUG = false;

    public static void debug() {
        DEBUG = true;
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
