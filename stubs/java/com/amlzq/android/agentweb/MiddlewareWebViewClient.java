/* Stand-in for the amlzq AgentWeb helpers (not served anywhere): only what the app calls. */
package com.amlzq.android.agentweb;

import com.just.agentweb.MiddlewareWebClientBase;

/**
 * The app's link in the web client chain; it passes every event on.
 */
public class MiddlewareWebViewClient extends MiddlewareWebClientBase {
}
