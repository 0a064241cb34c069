/*
 * Sends signed event reports built from an AnalyAgent.AnalyConfig and keeps the params of any post
 * that fails so they can be sent again. Each report method fills a fresh map with the app id, most
 * of them with the channel too, plus its own fields and a millisecond timestamp. It signs the map
 * with config.mTGkey and passes it to post. post logs the parsed reply, and on a transport failure
 * it appends the encoded params to PrefStore under the request URL. retryCachedReports reads three
 * of those entries back and resends them, and the install, session, payment and role reports each
 * start such a pass right after posting.
 */
package com.lanrenia.sdk.report;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.HttpRequest;
import com.lanrenia.sdk.net.RequestCallback;
import com.lanrenia.sdk.net.RoleEncoder;
import com.lanrenia.sdk.util.Logger2;
import com.lanrenia.sdk.util.PhoneInfo;
import com.lanrenia.sdk.util.PrefStore;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static EventReporter instance;

    public static EventReporter getInstance() {
        // The outer check avoids the lock once the instance exists. The inner one keeps two racing
        // threads from each constructing one.
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null)
                    instance = new EventReporter();
            }
        }
        return instance;
    }

    private EventReporter() {
    }

    /**
     * config supplies the Context used to cache params on failure. url and params are final so the
     * callback can use them.
     */
    public void post(final AnalyAgent.AnalyConfig config, final String url, final Map<String, String> params) {
        HttpRequest.post(url, params, new RequestCallback() {
            @Override
            public void onSuccess(String requestUrl, Object response) {
                // The response must be a String for this cast. EmptyInfo.parse gives the code and
                // message checked below.
                EmptyInfo info = EmptyInfo.parse((String) response);
                if (info.getCode() == 200) {
                    Logger2.info(requestUrl + " collection success");
                } else {
                    // Code -103 is logged at info level. Any other non-200 code is logged at warn
                    // level.
                    if (info.getCode() == -103) {
                        Logger2.info(info.getMessage());
                    } else {
                        // This warning names the url passed to post, while the success line uses
                        // the URL handed to the callback.
                        Logger2.warn(url + "," + info.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String requestUrl, Throwable e) {
                Logger2.error(requestUrl, e);
                // 失败的参数缓存下来，稍后重新提交
                String encode = RoleEncoder.encodeParams(params);
                // The encoded params are added after any earlier ones stored under requestUrl.
                // retryCachedReports reads back only the register, payment and role-info URLs, so
                // a value saved here is resent only when requestUrl is one of those.
                PrefStore.append(config.mCxt, requestUrl, encode);
            }
        });
    }

    /**
     * 安装统计
     *
     * @param config
     * @param device
     * @param imei
     * @param mac
     * @param androidId
     * @param extra
     */
    public void reportInstall(final AnalyAgent.AnalyConfig config, String device,
                              String imei, String mac, String androidId, String extra) {
        // config must be non-null; the first config field read would throw NullPointerException
        // otherwise.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("device", device);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidId);
        params.put("time", System.currentTimeMillis() + "");
        // Every key put above, time included, is in the map handed to sign.
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        String url = ReportType.INSTALL_URL;
        post(config, url, params);
        // A resend pass runs after every install report, whatever this post's outcome turns out to
        // be.
        retryCachedReports(config);
    }

    /**
     * 用户注册
     */
    public void reportRegister(final AnalyAgent.AnalyConfig config, String device,
                               String uid, String username, String loginType, String area, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", username);
        // The caller's loginType goes out under reg_type here, while reportLoginType sends it
        // under login_type.
        params.put("reg_type", loginType);
        params.put("area", area);
        params.put("device", device);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        String url = ReportType.REGISTER_URL;
        // No resend pass follows a register report, even though failed register reports are among
        // those a pass reads back.
        post(config, url, params);
    }

    /**
     * 进入游戏统计
     */
    public void reportLogin(final AnalyAgent.AnalyConfig config, String device,
                            String uid, String username, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", username);
        // A fixed login_type value; reportLoginType sends the caller's value under this same key
        // instead.
        params.put("login_type", "2");
        params.put("device", device);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        String url = ReportType.LOGIN_URL;
        post(config, url, params);
    }

    /**
     * 发送登录类型
     */
    public void reportLoginType(final AnalyAgent.AnalyConfig config, String device,
                                String uid, String username, String loginType, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("login_type", loginType);
        params.put("device", device);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        String url = ReportType.LOGIN_TYPE_URL;
        post(config, url, params);
    }

    /**
     * 激活游戏统计
     */
    public void reportSession(final AnalyAgent.AnalyConfig config, String device,
                              String uid, String username, String extra) {
        // This report adds no os key.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", device);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));

        String url = ReportType.SESSION_URL;
        post(config, url, params);
        // Each session report also triggers a resend of cached register, payment and role-info
        // reports.
        retryCachedReports(config);
    }

    /**
     * 上报付费统计
     *
     * @param config
     * @param device
     * @param uid
     * @param username
     * @param cpOrderId
     * @param pid
     * @param payMoney
     * @param currencyCode
     * @param cpRoleId
     * @param sid
     * @param extra
     */
    public void reportPayment(final AnalyAgent.AnalyConfig config, String device, String uid, String username,
                              String cpOrderId, String pid, String payMoney, String currencyCode, String cpRoleId,String sid, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("username", username);
        params.put("gid", config.mAppID);
        params.put("orderid", cpOrderId);
        params.put("paymoney", payMoney);
        params.put("channel", config.mChannelID);
        params.put("device", device);
        params.put("cp_role_id", cpRoleId);
        params.put("product_id", pid);
        params.put("currency_code", currencyCode);
        params.put("time", System.currentTimeMillis() + "");
        // The map passed here holds the ids, order, money, product and currency fields and the
        // timestamp, but not sid.
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));

        String url = ReportType.PAYMENT_URL;
        // sid is added only after signing, so it is not in the map that PhoneInfo.sign received.
        params.put("sid",sid);
        post(config, url, params);
        retryCachedReports(config);
    }

    /**
     * 玩家角色操作统计
     *
     * @param config
     * @param uid
     * @param username
     * @param sid
     * @param cpRoleId
     * @param role
     * @param level
     * @param extra
     */
    public void reportRoleInfo(final AnalyAgent.AnalyConfig config, String uid, String username,
                               String sid, String cpRoleId,String role,String level, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("sid", sid);
        params.put("cp_role_id", cpRoleId);
        params.put("level", level);
        params.put("time", System.currentTimeMillis() + "");
        // The signed map has no role key yet.
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        // role is put after the sign, so the encoded role is not in the signed input.
        params.put("role", RoleEncoder.encode(role));

        String url = ReportType.ROLE_INFO_URL;
        post(config, url, params);
        retryCachedReports(config);
    }

    /**
     * 上报版本更新
     */
    public void reportSdkVersion(final AnalyAgent.AnalyConfig config, String deviceUuid, int versionCode,
                                 String versionName, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        // In this report the device id goes out under device_uuid rather than device.
        params.put("device_uuid", deviceUuid);
        // versionCode is sent as its decimal string, for example 3 as "3".
        params.put("sdk_vercode", String.valueOf(versionCode));
        params.put("sdk_vername", versionName);
        // This SDK's own version, independent of versionCode and versionName.
        params.put("cpssdk_vercode", String.valueOf(AnalyAgent.VERSION_CODE));
        params.put("cpssdk_vername", AnalyAgent.VERSION_NAME);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));

        String url = ReportType.SDK_VERSION_URL;
        post(config, url, params);
    }

    /**
     * 激活上报
     */
    public void reportActivation(final AnalyAgent.AnalyConfig config, String device, String uid,
                                 String username, String active_type, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("active_type", active_type);
        // Here the device id is sent under device_id.
        params.put("device_id", device);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        String url = ReportType.ACTIVATION_URL;
        post(config, url, params);
    }

    /**
     * Resends cached params for the register, payment and role-info endpoints, one GET for each
     * cached report. A report is deleted only when its GET returns code 200. A failure or any
     * other code leaves it for the next call.
     */
    public void retryCachedReports(final AnalyAgent.AnalyConfig config) {
        //把之前上传失败的数据重新提交一次
        final Map<String, String> cachedParams = new HashMap<>();
        // An endpoint with nothing cached reads as the default empty string, which the loop below
        // skips.
        cachedParams.put(ReportType.REGISTER_URL, PrefStore.get(config.mCxt, ReportType.REGISTER_URL, ""));
        cachedParams.put(ReportType.PAYMENT_URL, PrefStore.get(config.mCxt, ReportType.PAYMENT_URL, ""));//支付上报
        cachedParams.put(ReportType.ROLE_INFO_URL, PrefStore.get(config.mCxt, ReportType.ROLE_INFO_URL, ""));//用户游戏数据上报

        // cachedParams is a HashMap, so the three endpoints are resent in no fixed order.
        for (final Map.Entry<String, String> entry : cachedParams.entrySet()) {
            final String key = entry.getKey();
            // Each cached report is one "?k=v&..." query after another.
            for (final String params : entry.getValue().split("(?=\\?)")) {
                // An empty cache value splits into a single empty string. Skipping it avoids a GET
                // to the bare endpoint.
                if (TextUtils.isEmpty(params)) continue;
                // key and params are final so this callback can remove exactly this report from
                // the store.
                HttpRequest.get(key + params, new RequestCallback() {
                    @Override
                    public void onSuccess(String url, Object response) {
                        EmptyInfo info = EmptyInfo.parse((String) response);
                        if (info.getCode() == 200) {
                            Logger2.info(key + " remedy success");
                            // Only this report is removed. Other cached reports stay until their
                            // own resend succeeds.
                            PrefStore.remove(config.mCxt, key, params);
                        } else {
                            // A non-200 reply leaves the report cached. Unlike in post, -103 is
                            // not singled out here.
                            Logger2.warn(info.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String url, Throwable e) {
                        // A failed resend is only logged, and the report stays in the store for
                        // the next pass.
                        Logger2.error(url, e);
                    }
                });
            }
        }
    }
}
