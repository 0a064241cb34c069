/* Stand-in for AgentWeb (no build of it for the X5 WebView is served): only what the app calls. */
package com.just.agentweb;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Turns JavaScript and DOM storage on; bindAgentWebSupport is handed the AgentWeb it serves.
 */
public abstract class AbsAgentWebSettings implements IAgentWebSettings {

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        return this;
    }

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}
