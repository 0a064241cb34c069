/*
 * Sends a signed install report that also carries an OAID value, through a lazily created shared
 * instance. reportInstall fills a fresh map, signs it with the caller's secret key and posts it.
 * post only logs the parsed reply or the failure and stores nothing for a later send.
 */
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.HttpRequest;
import com.lanrenia.sdk.net.RequestCallback;
import com.lanrenia.sdk.util.Logger2;
import com.lanrenia.sdk.util.PhoneInfo;

import java.util.HashMap;
import java.util.Map;

public class LegacyEventReporter {
    private static LegacyEventReporter instance;

    /**
     * The first call creates the instance, and every later call returns that same one.
     */
    public static LegacyEventReporter getInstance() {
        if (instance == null) {
            synchronized (LegacyEventReporter.class) {
                if (instance == null)
                    instance = new LegacyEventReporter();
            }
        }
        return instance;
    }

    private LegacyEventReporter() {

    }

    public void post(String url, final Map<String, String> params){
        HttpRequest.post(url, params, new RequestCallback() {
            @Override
            public void onSuccess(String url, Object response) {
                // The cast requires a String response. A code of 200 counts as success, and -103
                // is logged at info level.
                EmptyInfo info = EmptyInfo.parse((String) response);
                if (info.getCode() == 200) {
                    Logger2.info(url + " collection success");
                } else {
                    if (info.getCode() == -103) {
                        Logger2.info(info.getMessage());
                    } else {
                        Logger2.warn(info.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String url, Throwable e) {
                // A failure is logged only and nothing is cached.
                Logger2.error(url, e);
            }
        });
    }

    /**
     * 安装统计
     *
     * @param imei
     * @param mac
     * @param androidId
     */
    public void reportInstall(String gid, String secretKey, String device, String channel,
                              String imei, String mac, String androidId, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("device", device);
        params.put("channel", channel);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidId);
        params.put("time", System.currentTimeMillis() + "");
        // The map signed here holds everything put above, time included.
        params.put("sign", PhoneInfo.sign(params, secretKey));
        // oaid is put after sign, so it is not part of the map PhoneInfo.sign received.
        params.put("oaid", oaid);
        post(LegacyReportType.INSTALL_URL, params);
    }
}
