/* Stand-in for AgentWeb (no build of it for the X5 WebView is served): only what the app calls. */
package com.just.agentweb;

import com.tencent.smtt.sdk.WebView;

public class AgentWebConfig {
    /**
     * Lets the page be inspected from a desktop browser.
     */
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
