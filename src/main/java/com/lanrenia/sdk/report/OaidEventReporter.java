/*
 * Sends signed event reports that each carry an OAID value, built from an AnalyAgent.AnalyConfig.
 * Failed posts are cached for a later resend. Each report method fills a fresh map with the app
 * id, its own fields and a millisecond timestamp, and signs it with config.mTGkey. Every method
 * adds oaid only after signing and then calls post. post logs the parsed reply, and on a transport
 * failure it appends the encoded params to PrefStore under the URL. retryCachedReports reads back
 * the register, payment and role-info entries and resends them, and the install, session, payment
 * and role reports each start that pass after posting.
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

public class OaidEventReporter {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static OaidEventReporter instance;

    public static OaidEventReporter getInstance() {
        // The outer check avoids the lock once the instance exists. The inner check stops a second
        // thread from creating another.
        if (instance == null) {
            synchronized (OaidEventReporter.class) {
                if (instance == null)
                    instance = new OaidEventReporter();
            }
        }
        return instance;
    }

    private OaidEventReporter() {
    }

    /**
     * config provides the Context for the failure cache. params is final so onFailure can encode
     * and store it.
     */
    public void post(final AnalyAgent.AnalyConfig config, final String url, final Map<String, String> params) {
        HttpRequest.post(url, params, new RequestCallback() {
            @Override
            public void onSuccess(String url, Object response) {
                EmptyInfo info = EmptyInfo.parse((String) response);
                // The cast needs a String response. A code of 200 is a success and -103 is logged
                // at info level, while other codes go to warn level.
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
                // The failure is logged first, and the params are then encoded and stored for a
                // later resend.
                Logger2.error(url, e);
                // 失败的参数缓存下来，稍后重新提交
                String encode = RoleEncoder.encodeParams(params);
                // Added after any earlier failure stored under the callback URL. Only the
                // register, payment and role-info URLs are read back by retryCachedReports, so
                // failures on other endpoints are saved but not resent by it.
                PrefStore.append(config.mCxt, url, encode);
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
     * @param oaid
     */
    public void reportInstall(final AnalyAgent.AnalyConfig config, String device,
                              String imei, String mac, String androidId, String oaid) {
        // config must be non-null; reading config.mAppID would throw NullPointerException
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
        // The signed map holds all keys put above, time included, but not oaid.
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        params.put("oaid", oaid);
        String url = OaidReportType.INSTALL_URL;
        post(config, url, params);
        // Every install report also starts a resend pass over the cached register, payment and
        // role-info failures.
        retryCachedReports(config);
    }

    /**
     * 用户注册
     *
     * @param config
     * @param device
     * @param uid
     * @param username
     * @param oaid
     */
    public void reportRegister(final AnalyAgent.AnalyConfig config, String device, String uid, String username, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", device);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        // oaid goes in after the sign, here as in every report of this class.
        params.put("oaid", oaid);
        String url = OaidReportType.REGISTER_URL;
        // No resend pass follows a register report, although cached register failures are resent
        // by the other passes.
        post(config, url, params);
    }

    /**
     * 用户登录
     *
     * @param config
     * @param device
     * @param uid
     * @param username
     * @param oaid
     */
    public void reportLogin(final AnalyAgent.AnalyConfig config, String device, String uid, String username, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", device);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        params.put("oaid", oaid);
        // Login reports do not start a resend pass.
        String url = OaidReportType.LOGIN_URL;
        post(config, url, params);
    }

    /**
     * 用户登出
     *
     * @param config
     * @param device
     * @param uid
     * @param username
     * @param oaid
     */
    public void reportLogout(final AnalyAgent.AnalyConfig config, String device, String uid, String username, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", device);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        params.put("oaid", oaid);
        // A logout report carries the same fields as a login report and differs only in its
        // endpoint.
        String url = OaidReportType.LOGOUT_URL;
        post(config, url, params);
    }

    /**
     * 用户激活
     *
     * @param config
     * @param device
     * @param uid
     * @param username
     * @param oaid
     */
    public void reportSession(final AnalyAgent.AnalyConfig config, String device, String uid, String username, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", device);
        // This report adds no os key.
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        params.put("oaid", oaid);
        String url = OaidReportType.SESSION_URL;
        post(config, url, params);
        // Each session report also resends cached reports for the register, payment and role-info
        // endpoints.
        retryCachedReports(config);
    }

    /**
     * 用户付费
     *
     * @param config
     * @param device
     * @param uid
     * @param username
     * @param orderId
     * @param paymoney
     * @param oaid
     */
    public void reportPayment(final AnalyAgent.AnalyConfig config, String device, String uid, String username, String orderId, String paymoney, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("orderid", orderId);
        params.put("paymoney", paymoney);
        params.put("device", device);
        params.put("time", System.currentTimeMillis() + "");
        // The signed map carries orderid and paymoney as given; no format is checked here.
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        params.put("oaid", oaid);
        String url = OaidReportType.PAYMENT_URL;
        post(config, url, params);
        // A resend pass follows every payment report.
        retryCachedReports(config);
    }

    /**
     * 角色等级上报
     *
     * @param config
     * @param uid
     * @param username
     * @param serverName
     * @param role
     * @param level
     * @param oaid
     */
    public void reportRoleInfo(final AnalyAgent.AnalyConfig config, String uid, String username, String serverName, String role, String level, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", username);
        // The serverName argument is sent under the sid key.
        params.put("sid", serverName);
        params.put("level", level);
        params.put("time", System.currentTimeMillis() + "");
        // Neither oaid nor role is in the map at this point, so neither is part of the signed
        // input.
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        params.put("oaid", oaid);
        // The role is stored encoded by RoleEncoder, and only after signing.
        params.put("role", RoleEncoder.encode(role));
        String url = OaidReportType.ROLE_INFO_URL;
        post(config, url, params);
        retryCachedReports(config);
    }

    /**
     * 用户升级
     *
     * @param config
     * @param device
     * @param uid
     * @param username
     * @param oaid
     */
    public void reportUpgrade(final AnalyAgent.AnalyConfig config, String device, String uid, String username, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", device);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        params.put("oaid", oaid);
        String url = OaidReportType.UPGRADE_URL;
        // Upgrade reports do not start a resend pass.
        post(config, url, params);
    }

    /**
     * 上报版本更新
     *
     * @param config
     * @param device
     * @param verCode 版本code号
     * @param verName 版本号
     * @param oaid
     */
    public void reportSdkVersion(final AnalyAgent.AnalyConfig config, String device, int verCode, String verName, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        // Here the device id goes out under device_uuid rather than device.
        params.put("device_uuid", device);
        // verCode is sent as its decimal string, for example 7 as "7".
        params.put("sdk_vercode", String.valueOf(verCode));
        params.put("sdk_vername", verName);
        // This SDK's own version, independent of verCode and verName.
        params.put("cpssdk_vercode", String.valueOf(AnalyAgent.VERSION_CODE));
        params.put("cpssdk_vername", AnalyAgent.VERSION_NAME);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        params.put("oaid", oaid);
        String url = OaidReportType.SDK_VERSION_URL;
        post(config, url, params);
    }

    /**
     * 激活上报
     *
     * @param config
     * @param device
     * @param uid
     * @param username
     * @param oaid
     */
    public void reportActivation(final AnalyAgent.AnalyConfig config, String device, String uid, String username, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", device);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", PhoneInfo.sign(params, config.mTGkey));
        params.put("oaid", oaid);
        String url = OaidReportType.ACTIVATION_URL;
        // Activation reports do not start a resend pass.
        post(config, url, params);
    }

    /**
     * Resends cached params for the register, payment and role-info endpoints with one GET for
     * each cached report. A report is removed only on a code 200 reply.
     */
    public void retryCachedReports(final AnalyAgent.AnalyConfig config) {
        //把之前上传失败的数据重新提交一次
        final Map<String, String> cachedParams = new HashMap<>();
        // An endpoint with nothing cached reads as the default empty string, which the loop skips.
        cachedParams.put(OaidReportType.REGISTER_URL, PrefStore.get(config.mCxt, OaidReportType.REGISTER_URL, ""));
        cachedParams.put(OaidReportType.PAYMENT_URL, PrefStore.get(config.mCxt, OaidReportType.PAYMENT_URL, ""));//支付上报
        cachedParams.put(OaidReportType.ROLE_INFO_URL, PrefStore.get(config.mCxt, OaidReportType.ROLE_INFO_URL, ""));//用户游戏数据上报

        // cachedParams is a HashMap, so the endpoints are resent in no fixed order.
        for (final Map.Entry<String, String> entry : cachedParams.entrySet()) {
            final String key = entry.getKey();
            // Each cached report is one "?k=v&..." query after another.
            for (final String params : entry.getValue().split("(?=\\?)")) {
                // An empty stored value splits into one empty string. Skipping it avoids a GET
                // with no query.
                if (TextUtils.isEmpty(params)) continue;
                // key plus the piece forms the full GET URL. Both are final so the callback can
                // remove exactly this report.
                HttpRequest.get(key + params, new RequestCallback() {
                    @Override
                    public void onSuccess(String url, Object response) {
                        EmptyInfo info = EmptyInfo.parse((String) response);
                        if (info.getCode() == 200) {
                            Logger2.info(key + " remedy success");
                            // Only this report is removed. The others stay until their own
                            // resend succeeds.
                            PrefStore.remove(config.mCxt, key, params);
                        } else {
                            // A non-200 reply leaves the report stored for the next pass.
                            Logger2.warn(info.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String url, Throwable e) {
                        // A failed resend is only logged, and the report stays cached.
                        Logger2.error(url, e);
                    }
                });
            }
        }
    }
}
