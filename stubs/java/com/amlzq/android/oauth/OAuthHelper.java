/*
 * Stand-in for the amlzq sign-in library: WeChat and QQ sign-in and sharing are sign-in services
 * and are not rebuilt. Sign-in answers with an open id made once per platform and kept for the
 * process; sharing succeeds for an entity with a web URL and fails for one without.
 */
package com.amlzq.android.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amlzq.android.oauth.wx.WXShareEntity;
import com.amlzq.android.util.Logger;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OAuthHelper {
    private static final OAuthHelper INSTANCE = new OAuthHelper();
    private final Map<String, String> mOpenIds = new ConcurrentHashMap<>();

    public static OAuthHelper getInstance() {
        return INSTANCE;
    }

    public void onCreate(Context context) {
        Logger.i("OAuthHelper.onCreate " + context);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Logger.i("OAuthHelper.onActivityResult " + requestCode + " " + resultCode);
    }

    public void wechat(OAuthNotifier notifier) {
        signIn("wechat", notifier);
    }

    public void qq(Activity activity, OAuthNotifier notifier) {
        signIn("qq", notifier);
    }

    public void weChatShare(WXShareEntity entity, ShareNotifier notifier) {
        Logger.i("OAuthHelper.weChatShare " + entity);
        if (TextUtils.isEmpty(entity.getUrl()) || !entity.getUrl().startsWith("http")) {
            notifier.onFailed("-1", "nothing to share: no web url");
        } else {
            notifier.onSuccess();
        }
    }

    private void signIn(String platform, OAuthNotifier notifier) {
        String openId = mOpenIds.get(platform);
        if (openId == null) {
            openId = platform + "-" + UUID.randomUUID();
            mOpenIds.put(platform, openId);
        }
        Logger.i("OAuthHelper." + platform + " " + openId);
        notifier.onSuccess(openId);
    }
}
