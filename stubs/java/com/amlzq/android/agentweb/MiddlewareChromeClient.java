/* Stand-in for the amlzq AgentWeb helpers (not served anywhere): only what the app calls. */
package com.amlzq.android.agentweb;

import com.just.agentweb.MiddlewareWebChromeBase;

/**
 * The app's link in the chrome client chain; it passes every event on.
 */
public class MiddlewareChromeClient extends MiddlewareWebChromeBase {
}
