/* Stand-in for the amlzq Android network library (not served anywhere): only what the app calls. */
package com.amlzq.android.net;

/**
 * Called on the main thread; tag is the request's URL.
 */
public interface ResultCallback {
    void onFailure(String tag, Throwable e);

    void onResponse(String tag, Object o);
}
