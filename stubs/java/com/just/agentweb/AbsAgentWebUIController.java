/* Stand-in for AgentWeb (no build of it for the X5 WebView is served): only what the app calls. */
package com.just.agentweb;

import com.tencent.smtt.sdk.WebView;

/**
 * Told of what the user sees go wrong, before AgentWeb shows its error view.
 */
public abstract class AbsAgentWebUIController {
    public abstract void onMainFrameError(WebView view, int errorCode, String description, String failingUrl);
}
