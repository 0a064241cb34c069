/* Stand-in for the amlzq sign-in library (WeChat sharing is not rebuilt): only what the app calls. */
package com.amlzq.android.oauth;

public interface ShareNotifier {
    void onSuccess();

    void onCancel();

    void onFailed(String errCode, String errMsg);
}
