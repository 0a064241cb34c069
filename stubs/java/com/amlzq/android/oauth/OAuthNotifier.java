/* Stand-in for the amlzq sign-in library (WeChat and QQ sign-in are not rebuilt): only what the app calls. */
package com.amlzq.android.oauth;

public interface OAuthNotifier {
    void onSuccess(String openId);

    void onCancel();

    void onFailed(String errCode, String errMsg);
}
