/* Stand-in for AgentWeb (no build of it for the X5 WebView is served): only what the app calls. */
package com.just.agentweb;

public class DefaultWebClient {
    /**
     * How links to other apps are opened; the stand-in leaves that to the app's WebViewClient.
     */
    public enum OpenOtherPageWays {
        DISALLOW
    }
}
