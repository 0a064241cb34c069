/*
 * Builds signed event reports from ids and a secret key that the caller passes in, and posts them
 * through one lazily created shared instance. Each report method fills a fresh map with its own
 * fields and a millisecond timestamp. It stores the result of PhoneInfo.sign under "sign" and
 * hands the URL and map to post. post turns the reply into a code and a message and only logs the
 * outcome. A failed request is logged and nothing is kept for a later send.
 */
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.HttpRequest;
import com.lanrenia.sdk.net.RequestCallback;
import com.lanrenia.sdk.net.RoleEncoder;
import com.lanrenia.sdk.util.Logger2;
import com.lanrenia.sdk.util.PhoneInfo;

import java.util.HashMap;
import java.util.Map;

public class CuidEventReporter {
    /**
     * Set once by getInstance; the private constructor leaves that method as the only way to get
     * an instance.
     */
    private static CuidEventReporter instance;

    public static CuidEventReporter getInstance() {
        // The unlocked check lets later calls skip the lock. The second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (CuidEventReporter.class) {
                if (instance == null)
                    instance = new CuidEventReporter();
            }
        }
        return instance;
    }

    private CuidEventReporter() {
    }

    public void post(String url, final Map<String, String> params){
        // The report methods do nothing with the outcome themselves; the reply is handled only in
        // this callback.
        HttpRequest.post(url, params, new RequestCallback() {
            @Override
            public void onSuccess(String url, Object response) {
                // The cast requires the response to be a String. EmptyInfo.parse supplies the code
                // and message tested below.
                EmptyInfo info = EmptyInfo.parse((String) response);
                if (info.getCode() == 200) {
                    Logger2.info(url + " collection success");
                } else {
                    // Code -103 is logged at info level like a success. Every other non-200 code
                    // is logged at warn level.
                    if (info.getCode() == -103) {
                        Logger2.info(info.getMessage());
                    } else {
                        Logger2.warn(info.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String url, Throwable e) {
                // A transport failure is only logged; this class keeps nothing to send again.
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
                              String imei, String mac, String androidId) {
        // Each call builds a new map, so no two reports share parameters.
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("device", device);
        params.put("channel", channel);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidId);
        // Milliseconds since the epoch as a decimal string. It is put before sign, so it is part
        // of the map that PhoneInfo.sign receives.
        params.put("time", System.currentTimeMillis() + "");
        // Every key put above is in the map passed to sign, and the key and device fields come
        // straight from the caller.
        params.put("sign", PhoneInfo.sign(params, secretKey));
        post(CuidReportType.INSTALL_URL, params);
    }

    /**
     * 用户注册
     *
     * @param gid
     * @param secretKey
     * @param device
     * @param channel
     * @param uid
     * @param cuid
     */
    public void reportRegister(String gid, String secretKey, String device, String channel,
                              String uid, String cuid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", cuid);
        params.put("device", device);
        params.put("channel", channel);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, secretKey));
        post(CuidReportType.REGISTER_URL, params);
    }

    /**
     * 用户登录
     *
     * @param gid
     * @param secretKey
     * @param device
     * @param channel
     * @param uid
     * @param cuid
     */
    public void reportLogin(String gid, String secretKey, String device, String channel,
                               String uid, String cuid) {
        // Unlike the install and register reports, this map gets no os key.
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", cuid);
        params.put("device", device);
        params.put("channel", channel);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, secretKey));
        post(CuidReportType.LOGIN_URL, params);
    }

    /**
     * 用户付费
     *
     * @param gid
     * @param secretKey
     * @param device
     * @param channel
     * @param uid
     * @param cuid
     * @param orderId
     * @param paymoney
     */
    public void reportPayment(String gid, String secretKey, String device, String channel,
                            String uid, String cuid, String orderId, String paymoney) {
        // orderId and paymoney go out as given; no format or range is checked here.
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", cuid);
        params.put("orderid", orderId);
        params.put("paymoney", paymoney);
        params.put("channel", channel);
        params.put("device", device);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, secretKey));
        post(CuidReportType.PAYMENT_URL, params);
    }

    /**
     * 角色等级上报
     *
     * @param gid
     * @param secretKey
     * @param uid
     * @param cuid
     * @param serverId
     * @param role
     * @param level
     */
    public void reportRoleInfo(String gid, String secretKey, String uid, String cuid, String serverId, String role,String level) {
        // This report carries no device, channel or os keys, only the ids, server id, level and
        // timestamp.
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", cuid);
        params.put("sid", serverId);
        params.put("level", level);
        params.put("time", System.currentTimeMillis() + "");
        // sign is computed before role is added, so the encoded role is not in the map sign
        // receives. Moving the role put above this line would change the signed input.
        params.put("sign", PhoneInfo.sign(params, secretKey));
        params.put("role", RoleEncoder.encode(role));
        post(CuidReportType.ROLE_INFO_URL, params);
    }

    /**
     * 上报版本更新
     *
     * @param gid
     * @param secretKey
     * @param device
     * @param channel
     * @param verCode 版本号
     * @param verName 版本
     */
    public void reportSdkVersion(String gid, String secretKey, String device, String channel,
                                 int verCode, String verName) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("device", device);
        params.put("channel", channel);
        // verCode is sent as its decimal string; for example 12 becomes "12".
        params.put("versionCode", String.valueOf(verCode));
        params.put("versionName", verName);
        // This SDK's own version, independent of verCode and verName.
        params.put("cpsCode", String.valueOf(AnalyAgent.VERSION_CODE));
        params.put("cpsName", AnalyAgent.VERSION_NAME);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, secretKey));
        post(CuidReportType.SDK_VERSION_URL, params);
    }
}
