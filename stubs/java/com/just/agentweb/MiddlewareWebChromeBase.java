/* Stand-in for AgentWeb (no build of it for the X5 WebView is served): only what the app calls. */
package com.just.agentweb;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * A link of the chain of chrome clients: each event passes on to the next, the app's
 * WebChromeClient last.
 */
public class MiddlewareWebChromeBase extends WebChromeClient {
    WebChromeClient mDelegate = new WebChromeClient();

    @Override
    public void onProgressChanged(WebView view, int progress) {
        mDelegate.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mDelegate.onReceivedTitle(view, title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return mDelegate.onConsoleMessage(consoleMessage);
    }
}
