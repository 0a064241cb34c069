/*
 * Stand-in for the amlzq wrapper of Tencent's X5 web view (not served anywhere). It makes tbssdk
 * use the system web view and fetch and report nothing, so that no run reaches outside this
 * machine.
 */
package com.amlzq.android.tbsx5;

import android.app.Application;
import android.util.Log;

import com.amlzq.android.util.AppUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

public class TBSX5 {
    public static boolean DEBUG = false;

    public static void onApplicationCreate(Application application) {
        AppUtil.init(application);
        QbSdk.forceSysWebView();
        QbSdk.disableAutoCreateX5Webview();
        QbSdk.disAllowThirdAppDownload();
        QbSdk.setDownloadWithoutWifi(false);
        QbSdk.disableSensitiveApi();
        Map<String, Object> settings = new HashMap<>();
        settings.put(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false");
        QbSdk.initTbsSettings(settings);
        Log.i("TBSX5", "system web view forced, debug=" + DEBUG);
    }
}
