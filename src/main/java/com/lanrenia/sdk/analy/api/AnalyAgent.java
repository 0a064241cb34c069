/*
 * Static analytics facade that the host drives in a fixed order. onLauncherCreate stores the OAID
 * and starts a five-minute role-info flush timer. startWithConfigure then validates an
 * AnalyConfig, asks for runtime permissions and, once they are settled, saves device identifiers
 * to preferences and reports an install. Later event methods read the shared static config and the
 * saved UUID, return silently when either is unusable, and switch on mType to pick one of four
 * reporters. For E_7477_MGAME, role info is batched: a counter kept in KeyValueStore sends some
 * records at once and buffers the rest in RoleInfoDb, which the timer and onExitApp drain one
 * record at a time.
 */
package com.lanrenia.sdk.analy.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.sdk.config.SdkSettings;
import com.lanrenia.sdk.data.KeyValueStore;
import com.lanrenia.sdk.data.RoleInfo;
import com.lanrenia.sdk.data.RoleInfoDb;
import com.lanrenia.sdk.report.CuidEventReporter;
import com.lanrenia.sdk.report.EventReporter;
import com.lanrenia.sdk.report.LegacyEventReporter;
import com.lanrenia.sdk.report.OaidEventReporter;
import com.lanrenia.sdk.util.ChannelResolver;
import com.lanrenia.sdk.util.DeviceIdentifiers;
import com.lanrenia.sdk.util.IpAddressResolver;
import com.lanrenia.sdk.util.Logger2;
import com.lanrenia.sdk.util.PermissionResultChecker;
import com.lanrenia.sdk.util.PhoneInfo;
import com.lanrenia.sdk.util.PrefStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @des:统计分析api客户端
 */
public class AnalyAgent {
    public static final String VERSION_NAME = "1.9.2";
    public static final int VERSION_CODE = 192;

    public static final String TAG = "AnalyAgent";

    /**
     * 国内移动客户-android平台
     */
    public static final int E_7477_MGAME = 101;

    /**
     * 三方渠道
     */
    public static final int E_TPARTY = 102;

    /**
     * 国内移动客户-h5平台
     */
    public static final int E_7477_H5GAME = 103;

    /**
     * 全球项目
     */
    public static final int E_GLOBAL = 104;

    /**
     * Source retention only, so this annotation leaves no trace at runtime. It names the scenario
     * values that the switches on mType tell apart.
     */
    @IntDef({E_7477_MGAME, E_TPARTY, E_7477_H5GAME, E_GLOBAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EScenarioType {

    }

    /**
     * Shared by every static method and null until startWithConfigure runs. checkConfig
     * dereferences it, so any event method called before configuration throws instead of
     * returning.
     */
    private static AnalyConfig mAnalyConfig;
    /**
     * Receives onFinish(0, "fail") when checkConfig rejects the config and onFinish(0, "success")
     * after the install report. Both calls dereference it directly.
     */
    private static ConfigNotifier mInitNotifier;
    /**
     * In-memory count of E_7477_MGAME role-info calls since the last server submission, starting
     * at 0 in each process. The copy saved under "level_flag" in KeyValueStore is what getLevel
     * reads when deciding.
     */
    private static int levelFlag;

    /**
     * @return:void
     * @des:Application#onCreate方法中调用
     */
    public static void onLauncherCreate(@NonNull Context context, String oaid) {
        // Only forwards to init. The context here is used just for preferences; the config's own
        // context comes later through startWithConfigure.
        init(context, oaid);
    }


    /**
     * @return:void
     * @des:程序入口Activity的onDestroy生命周期方法中调用
     */
    public static void onDestroy(Activity activity) {
        if (activity.isTaskRoot()) {
        }
    }

    /**
     * @return:void
     * @des:设置debug模型
     */
    public static void setDeubg(boolean debug) {
        // init re-reads SdkSettings.debug when setting the level, so the flag holds whether it is
        // set before or after onLauncherCreate.
        SdkSettings.debug = debug;
        Logger2.setLevel(SdkSettings.debug ? Log.VERBOSE : Log.INFO);
    }

    public static AnalyConfig getAnalyConfig() {
        return mAnalyConfig;
    }

    public static ConfigNotifier getInitNotifier() {
        return mInitNotifier;
    }

    /**
     * @return:void
     * @des:sdk初始化
     */
    private static void init(@NonNull Context cxt, String oaid) {
        // Tag and level are set before the first info line, so the version banner is logged under
        // the SDK tag and filtered by the chosen level.
        Logger2.tag = SdkSettings.tag;
        Logger2.setLevel(SdkSettings.debug ? Log.VERBOSE : Log.INFO);
        Logger2.info("AnalyAgent SDK \nversionCode:" + AnalyAgent.VERSION_CODE + "\nversionName:" + AnalyAgent.VERSION_NAME);
        Logger2.info("AnalyAgent Log Level:" + Logger2.getLevel());

        // The preference file name is set before any put. Every later PrefStore read and write in
        // this class depends on this name, including getUUID and the other device getters.
        PrefStore.prefName = "YXKJ_CPS_PREFS";
        // This OAID is the only writer of "YXKJ_DEVICE_OAID". Each event method reads it back with
        // "" as the default.
        PrefStore.put(cxt, "YXKJ_DEVICE_OAID", oaid);

        // Each call starts a new Timer, so calling onLauncherCreate twice schedules two flush
        // tasks.
        regularlySubmit();
    }

    /**
     * @return:void
     * @des:统计功能配置，激活配置
     * @param: AnalyConfig mAnalyConfig
     * @param: ConfigNotifier notifier
     */
    public static void startWithConfigure(AnalyConfig mAnalyConfig, ConfigNotifier notifier) {
        // Validation runs in order: a null config throws, empty required fields report fail, then
        // permissions gate the install report.
        if (null == mAnalyConfig) {
            throw new NullPointerException("AnalyConfig is null");
        }

        // Config and notifier are stored before checking, so checkConfig and a later
        // onRequestPermissionsResult see the same objects.
        AnalyAgent.mAnalyConfig = mAnalyConfig;
        mInitNotifier = notifier;
        // checkConfig returns true when a required field is empty, so true here means the config
        // is rejected.
        if (checkConfig()) {
            mInitNotifier.onFinish(0, "fail");
            return;
        }
        // false means a permission dialog was opened. basicStatistics then runs later from
        // onRequestPermissionsResult, which the host has to forward from its own callback.
        boolean success = checkMultiplePermissions(AnalyAgent.mAnalyConfig);
        if (success) {
            basicStatistics();
        }
    }

    /**
     * Returns true, meaning invalid, when the app ID, key or channel ID is null or empty. For
     * example, mAppID "a" with mTGkey "" returns true without looking at the channel.
     */
    private static boolean checkConfig() {
        if (TextUtils.isEmpty(mAnalyConfig.mAppID)) {
            return true;
        }
        if (TextUtils.isEmpty(mAnalyConfig.mTGkey)) {
            return true;
        }
        if (TextUtils.isEmpty(mAnalyConfig.mChannelID)) {
            return true;
        }
        return false;
    }

    private static void basicStatistics() {
        // Checked again here because onRequestPermissionsResult calls this method directly,
        // bypassing the check in startWithConfigure.
        if (checkConfig()) {
            return;
        }

        // Identifiers are read fresh from the device and then saved. getUUID, getIMEI, getMac,
        // getAndroidId and getDeviceIp return these saved values to every later caller.
        String uuid = DeviceIdentifiers.getUuid(mAnalyConfig.mCxt);
        String imei = DeviceIdentifiers.getImei(mAnalyConfig.mCxt);
        String mac = DeviceIdentifiers.getMac(mAnalyConfig.mCxt);
        String androidId = DeviceIdentifiers.getAndroidId(mAnalyConfig.mCxt);
        String ip = IpAddressResolver.getIpAddress(mAnalyConfig.mCxt);
        PrefStore.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_UUID", uuid);
        PrefStore.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_IMEI", imei);
        PrefStore.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_MAC", mac);
        PrefStore.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_ANDROIDID", androidId);
        PrefStore.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_IP", ip);
        // The OAID was stored by init. If onLauncherCreate never ran, the default "" is passed on.
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // mType alone picks the reporter. E_TPARTY sends two events, an install and then a
        // register carrying phone model and brand; each other known type sends a single install.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)

                OaidEventReporter.getInstance().reportInstall(mAnalyConfig, uuid, imei, mac, androidId, oaid);
                break;
            case E_TPARTY://三方接入

                //上报安装事件
                CuidEventReporter.getInstance().reportInstall(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, imei, mac, androidId);

                //注册事件
                CuidEventReporter.getInstance().reportRegister(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID
                        , PhoneInfo.getModel(mAnalyConfig.mCxt), PhoneInfo.getBrand(mAnalyConfig.mCxt));
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)

                LegacyEventReporter.getInstance().reportInstall(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID
                        , imei, mac, androidId, oaid);
                break;
            case E_GLOBAL://全球项目android平台

                EventReporter.getInstance().reportInstall(mAnalyConfig, uuid, imei, mac, androidId, ip);
                break;
            // An unknown mType reports nothing but still reaches the success callback below.
            default:
                break;
        }

        // Reached for every mType once the config is valid. The reporter calls return nothing that
        // is checked here.
        mInitNotifier.onFinish(0, "success");
    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(注册(MAIL、PHONE))
     * @param: String roleId
     * @param: String roleName
     */
    public static void onRegister(String roleId, String roleName) {
        // Same guard as every event method: an invalid config returns silently. An empty UUID,
        // meaning basicStatistics has not stored one yet, also drops the event.
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        // The preference reads above happen before this check, so they still run on the empty-UUID
        // path.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)
                //注册事件
                OaidEventReporter.getInstance().reportRegister(mAnalyConfig, uuid, roleId, roleName, oaid);
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)暂无线上用户

                break;
            case E_GLOBAL://全球项目android平台 MAIL账号注册
                //注册事件
                EventReporter.getInstance().reportRegister(mAnalyConfig, uuid, roleId, roleName, "1", mAnalyConfig.mArea, deviceIp);
                break;
            default:
                break;
        }

    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(注册(EMAIL))
     * @param: String roleId
     * @param: String roleName
     */
    public static void onRegisterWithEmail(String roleId, String roleName) {
        // Only E_GLOBAL sends anything here. The other types pass the guards and then do nothing.
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)


                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)暂无线上用户
                break;
            case E_GLOBAL://全球项目android平台 邮箱注册
                //注册事件
                EventReporter.getInstance().reportRegister(mAnalyConfig, uuid, roleId, roleName, "2", mAnalyConfig.mArea, deviceIp);
                break;
            default:
                break;
        }
        //end switch
    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(激活(MAIL、PHONE))
     * @param: String roleId
     * @param: String roleName
     */
    public static void onActive(String roleId, String roleName) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)
                //注册事件
                OaidEventReporter.getInstance().reportRegister(mAnalyConfig, uuid, roleId, roleName, oaid);
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户

                break;
            case E_GLOBAL://全球项目android平台
                // The "1" here and the "2" in onActiveWithEmail are the only difference between
                // the two E_GLOBAL activation calls.
                EventReporter.getInstance().reportActivation(mAnalyConfig, uuid, roleId, roleName, "1", deviceIp);
                break;
            default:
                break;
        }
    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(激活(EMAIL))
     * @param: String roleId
     * @param: String roleName
     */
    public static void onActiveWithEmail(String roleId, String roleName) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)

                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户
                break;
            case E_GLOBAL://全球项目android平台

                EventReporter.getInstance().reportActivation(mAnalyConfig, uuid, roleId, roleName, "2", deviceIp);
                break;
            default:
                break;
        }
        //end switch
    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(登录)
     * @param: String roleId
     * @param: String roleName
     */
    public static void onLogin(String roleId, String roleName) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)

                OaidEventReporter.getInstance().reportLogin(mAnalyConfig, uuid, roleId, roleName, oaid);
                break;
            case E_TPARTY://三方接入

                CuidEventReporter.getInstance().reportRegister(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, roleId, roleName);
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户
                break;
            case E_GLOBAL://全球项目android平台
                // E_GLOBAL passes login kind "1" to reportLoginType. The email variant passes "2",
                // and the two provider sign-in variants pass literal provider strings to the same
                // method.
                EventReporter.getInstance().reportLoginType(mAnalyConfig, uuid, roleId, roleName, "1", deviceIp);
                break;
            default:
                break;
        }
    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(游客)
     * @param: String roleId
     * @param: String roleName
     */
    public static void onTourist(String roleId, String roleName) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)
                OaidEventReporter.getInstance().reportUpgrade(mAnalyConfig, uuid, roleId, roleName, oaid);
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户
                break;
            case E_GLOBAL://全球项目android平台
                // E_GLOBAL uses reportLogin here. No other method in this class calls
                // EventReporter.reportLogin; every typed login goes through reportLoginType.
                EventReporter.getInstance().reportLogin(mAnalyConfig, uuid, roleId, roleName, deviceIp);
                break;
            default:
                break;
        }
    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(手机登入)
     * @param: String roleId
     * @param: String roleName
     */
    public static void onLoginWithPhone(String roleId, String roleName) {
        // No device IP is read because no branch here uses one. Only E_7477_MGAME sends an event.
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)
                OaidEventReporter.getInstance().reportActivation(mAnalyConfig, uuid, roleId, roleName, oaid);
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户

                break;
            case E_GLOBAL://全球项目android平台
                break;
            default:
                break;
        }

    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(EMAIL登入)
     * @param: String roleId
     * @param: String roleName
     */
    public static void onLoginWithEmail(String roleId, String roleName) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)

                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户

                break;
            case E_GLOBAL://全球项目android平台
                // Only E_GLOBAL sends, with "2" as the login kind.
                EventReporter.getInstance().reportLoginType(mAnalyConfig, uuid, roleId, roleName, "2", deviceIp);
                break;
            default:
                break;
        }
        //end switch

    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(Google登入)
     * @param: String roleId
     * @param: String roleName
     */
    public static void onLoginWithGoogle(String roleId, String roleName) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)

                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户

                break;
            case E_GLOBAL://全球项目android平台
                // Passes a literal provider name instead of a numeric kind to the same
                // reportLoginType that onLogin uses.
                EventReporter.getInstance().reportLoginType(mAnalyConfig, uuid, roleId, roleName, "google", deviceIp);
                break;
            default:
                break;
        }
        //end switch
    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(Facebook登入)
     * @param: String roleId
     * @param: String roleName
     */
    public static void onLoginWithFacebook(String roleId, String roleName) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)
            {
            }
            break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户

                break;
            case E_GLOBAL://全球项目android平台
                // Same as the previous method apart from the provider string. The other types
                // accept the call and send nothing.
                EventReporter.getInstance().reportLoginType(mAnalyConfig, uuid, roleId, roleName, "facebook", deviceIp);
                break;
            default:
                break;
        }
        //end switch
    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(在设备登陆)
     * @param: String roleId
     * @param: String roleName
     */
    public static void onLoginByDevice(String roleId, String roleName) {
        // As in onLoginWithPhone, no IP is read. E_GLOBAL and the H5 type are accepted but send
        // nothing.
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)

                OaidEventReporter.getInstance().reportLogout(mAnalyConfig, uuid, roleId, roleName, oaid);
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户
                break;
            case E_GLOBAL://全球项目android平台
                break;
            default:
                break;
        }
    }


    /**
     * @return:void
     * @des:游戏账号相关事件上报(登出)
     * @param: String roleId
     * @param: String roleName
     */
    public static void onLogout(String roleId, String roleName) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)

                OaidEventReporter.getInstance().reportSession(mAnalyConfig, uuid, roleId, roleName, oaid);
                break;
            case E_TPARTY://三方接入

                // E_TPARTY passes the app ID, key and channel ID from the config along with the
                // role fields.
                CuidEventReporter.getInstance().reportLogin(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, roleId, roleName);
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户
                break;
            case E_GLOBAL://全球项目android平台
                EventReporter.getInstance().reportSession(mAnalyConfig, uuid, roleId, roleName, deviceIp);
                break;
            default:
                break;
        }
    }


    /**
     * @return:void
     * @des:退出游戏时，调用该函数,以结束当前session（屏保、后台、退出等状态）
     */
    public static void onExitApp(String roleId, String roleName) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)

                // Order matters here. One pending role record is flushed while "level_flag" still
                // holds the count. Then clear() empties KeyValueStore, so getLevel returns -1 and
                // the next setGameRoleInfo goes straight to the server.
                exitSubmitData();
                KeyValueStore.clear();
                OaidEventReporter.getInstance().reportSession(mAnalyConfig, uuid, roleId, roleName, oaid);
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户
                break;
            case E_TPARTY://三方接入

                CuidEventReporter.getInstance().reportLogin(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, roleId, roleName);
                break;
            case E_GLOBAL://全球项目android平台

                EventReporter.getInstance().reportSession(mAnalyConfig, uuid, roleId, roleName, deviceIp);
                break;
            default:
                break;
        }
    }


    /**
     * @param: String orderId  商户订单号
     * @param: String goodsId,
     * @param: String goodsName,
     * @param: String goodsDetail,
     * @param: String price,
     * @return:void
     * @des:计费计金
     */
    public static void onPayment(String orderId, String goodsId, String goodsName
            , String goodsDetail, String price
            , String moneyType, String userLevel, String userVip) {

        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // Each type receives a different subset of fields. E_7477_MGAME and E_TPARTY drop
        // goodsDetail, moneyType, userLevel and userVip, which only E_GLOBAL forwards, together
        // with the device IP.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)

                OaidEventReporter.getInstance().reportPayment(mAnalyConfig, uuid, orderId, goodsId, goodsName, price, oaid);
                break;
            case E_TPARTY://三方接入

                CuidEventReporter.getInstance().reportPayment(
                        mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, orderId, goodsId, goodsName, price);
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户
                break;
            case E_GLOBAL://全球项目android平台
                EventReporter.getInstance().reportPayment(mAnalyConfig, uuid, orderId, goodsId, goodsName, goodsDetail
                        , price, moneyType, userLevel, userVip, deviceIp);
                break;
            default:
                break;
        }
    }


    /**
     * @return:void
     * @des:上报角色信息
     * @param: String roleId
     * @param: String roleName
     * @param: String roleLevel
     * @param: String vipLevel
     * @param: String extra
     * @param: String serverId
     */
    public static synchronized void setGameRoleInfo(String roleId, String roleName, String roleLevel, String vipLevel, String extra, String serverId) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)
                // levelFlag is bumped before getLevel is read, and getLevel still returns the
                // value stored by the previous call. So the two differ by one at this point.
                levelFlag++;
                //计数达到5次时直接上报，否则先存入数据库
                if (getLevel() != -1) {
                    // Trace from an empty store: call 1 sees -1, submits and stores 0. Calls 2 to
                    // 6 see 0 to 4, go to the database and store 1 to 5. Call 7 sees 5 and submits
                    // again. So each direct submission is followed by five buffered records.
                    if (getLevel() == 5) {
                        submitToServer(roleId, roleName, roleLevel, extra, serverId);
                    } else {
                        // vipLevel is not kept in the buffered record. Only E_GLOBAL passes it on.
                        RoleInfo info = new RoleInfo();
                        info.serverId(serverId);
                        info.roleId(roleId);
                        info.roleName(roleName);
                        info.roleLevel(roleLevel);
                        // extra is stored in the serverName slot. getDbInfoAndSubmitToServer reads
                        // it back from that slot as the extra argument, so the mapping survives
                        // the round trip.
                        info.serverName(extra);
                        // Wall-clock milliseconds, stored as a decimal string.
                        info.createTime(String.valueOf(System.currentTimeMillis()));
                        submitToDb(info);
                    }
                } else {
                    // -1 means no count is stored: a fresh KeyValueStore, a store emptied by
                    // onExitApp's clear, or a non-Integer value. Any of these sends this record
                    // directly.
                    submitToServer(roleId, roleName, roleLevel, extra, serverId);
                }
                // Stores the updated count, which becomes what getLevel returns on the next call.
                // After a direct submission it is 0, because submitToServer reset levelFlag.
                KeyValueStore.put("level_flag", levelFlag);
                break;
            case E_TPARTY://三方接入

                // Sent immediately, with no buffering and without the UUID or channel ID.
                CuidEventReporter.getInstance().reportRoleInfo(
                        mAnalyConfig.mAppID, mAnalyConfig.mTGkey, roleId, roleName, roleLevel, extra, serverId);
                break;
            case E_7477_H5GAME://移动客户,移动游戏(h5平台)无线上用户
                break;
            case E_GLOBAL://全球项目android平台
                EventReporter.getInstance().reportRoleInfo(mAnalyConfig, roleId, roleName, roleLevel, vipLevel, extra, serverId, deviceIp);
                break;
            default:
                break;
        }
    }

    /**
     * Both this method and setGameRoleInfo are static synchronized, so they share the
     * AnalyAgent.class lock. Counter updates from the timer thread and from the game's calls do
     * not interleave inside them.
     */
    private static synchronized void submitToServer(String roleId, String roleName, String roleLevel, String extra, String serverId) {
        // Both counters are reset before sending, so every submission starts a new batch. This
        // holds whether it was triggered by setGameRoleInfo, the timer or onExitApp.
        levelFlag = 0;
        KeyValueStore.put("level_flag", 0);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        OaidEventReporter.getInstance().reportRoleInfo(mAnalyConfig, roleId, roleName, roleLevel, extra, serverId, oaid);
    }

    /**
     * Submits at most one record per call, since getRoleInfo returns a single RoleInfo. A null
     * result leaves both counters untouched.
     */
    private static void getDbInfoAndSubmitToServer() {
        RoleInfo info = getRoleInfoFromDb();
        if (info != null) {
            submitToServer(info.roleId(), info.roleName(), info.roleLevel(), info.serverName(), info.serverId());
        }
    }

    /**
     * Goes through the RoleInfoDb singleton built from the config's context, so mAnalyConfig must
     * already be set.
     */
    private static void submitToDb(RoleInfo info) {
        RoleInfoDb.getInstance(mAnalyConfig.mCxt).save(info);
    }

    private static RoleInfo getRoleInfoFromDb() {
        return RoleInfoDb.getInstance(mAnalyConfig.mCxt).getRoleInfo();
    }

    /**
     * Reads the saved counter, not levelFlag. An absent or non-Integer value gives -1; a stored 3
     * gives 3.
     */
    public static int getLevel() {
        Object object = KeyValueStore.get("level_flag");
        if (object == null) {
            return -1;
        } else {
            if (object instanceof Integer) {
                return (Integer) object;
            } else {
                return -1;
            }
        }
    }

    /**
     * Runs on the Timer's own background thread, first after 5 * 60 * 1000 = 300000 ms and then
     * every 300000 ms. A tick submits one buffered record when the count is positive or -1, and
     * does nothing when it is 0.
     */
    private static void regularlySubmit() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A count of 0 means nothing has been buffered since the last submission, so the
                // database is not touched.
                if (getLevel() > 0 || getLevel() == -1) {
                    getDbInfoAndSubmitToServer();
                }
            }
        }, 5 * 60 * 1000, 5 * 60 * 1000);
    }

    /**
     * Same condition as the timer task, but run on the caller's thread.
     */
    private static void exitSubmitData() {
        if (getLevel() > 0 || getLevel() == -1) {
            getDbInfoAndSubmitToServer();
        }
    }

    /**
     * @return:void
     * @des:当程序主页面入口的onResume()中调用此方法
     */
    public static void onResume(Context context) {

    }

    /**
     * @return:void
     * @des:当程序主页面入口的onPause()中调用此方法
     */
    public static void onPause(Context context) {

    }

    /**
     * @return:void
     * @des:上报版本号
     */
    public static void versionInfo(int versionCode, String versionName) {
        if (checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        String deviceIp = getDeviceIp(mAnalyConfig.mCxt);
        String oaid = PrefStore.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // E_TPARTY and the H5 type fall to default and send nothing.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME://移动客户,移动游戏(安卓平台)

                OaidEventReporter.getInstance().reportSdkVersion(mAnalyConfig, uuid, versionCode, versionName, oaid);
                break;
            case E_GLOBAL://全球项目android平台
                EventReporter.getInstance().reportSdkVersion(mAnalyConfig, uuid, versionCode, versionName, deviceIp);
                break;
            default:
                break;
        }
    }


    /**
     * 动态权限检查
     */
    private static boolean checkMultiplePermissions(AnalyConfig config) {
        // Runtime permissions start at API 23 (M). Below that, permissions are granted at install
        // time, and the caller runs the install report at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;//<=安卓5.1
        }

        String[] requiredPermissions = null;
        // Reads the type from the static config, which startWithConfigure set to the same object
        // passed in as config.
        if (AnalyAgent.mAnalyConfig.mType == AnalyAgent.E_GLOBAL) {
            // E_GLOBAL asks only for location. Every other type also asks for storage and phone
            // state.
            requiredPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        } else {
            requiredPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
            };
        }
        // Collects only the permissions not yet granted, so a partly granted set requests just the
        // remainder.
        ArrayList<String> permissionLists = new ArrayList<>();
        // The Activity branch runs whenever mActivity is set. Otherwise the Fragment is used; the
        // Fragment constructors leave mActivity null.
        if (config.mActivity != null) {

            for (String permission : requiredPermissions) {
                if (config.mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // The rationale check only logs. The permission is added to the request list
                    // either way.
                    if (config.mActivity.shouldShowRequestPermissionRationale(permission)) {
                        Logger2.warn("please grant the permission used for analysis");
                        Logger2.warn("请授予权限，否则无法进行统计分析！");
                    }
                    permissionLists.add(permission);//授权申请列表

                }
            }

            int size = permissionLists.size();
            if (size != 0) {
                // The result arrives at the Activity's onRequestPermissionsResult with
                // mRequestCode. It must be forwarded to AnalyAgent.onRequestPermissionsResult for
                // the install report to run.
                config.mActivity.requestPermissions(permissionLists.toArray(new String[size]), AnalyAgent.mAnalyConfig.mRequestCode);
                return false;
            } else {
                return true;
            }
        } else {
            //fragment

            for (String permission : requiredPermissions) {
                // The grant check uses the fragment's context, while the rationale check and the
                // request go through the fragment itself, so the result reaches the fragment's
                // callback.
                if (config.mFragment.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    if (config.mFragment.shouldShowRequestPermissionRationale(permission)) {
                        Logger2.warn("please grant the permission used for analysis");
                        Logger2.warn("请授予权限，否则无法进行统计分析！");
                    }
                    permissionLists.add(permission);//授权申请列表

                }
            }

            int size = permissionLists.size();
            if (size != 0) {
                config.mFragment.requestPermissions(permissionLists.toArray(new String[size]), AnalyAgent.mAnalyConfig.mRequestCode);
                return false;
            } else {
                return true;
            }
        }
    }


    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results with any other request code are ignored, so the host can forward every result
        // here. mRequestCode is readable because AnalyConfig is nested in this class.
        if (requestCode == AnalyAgent.mAnalyConfig.mRequestCode) {
            if (PermissionResultChecker.isAllGranted(grantResults)) {
                Logger2.info("成功获取权限");
            } else {
                Logger2.warn("please grant the permission used for analysis");
                Logger2.warn("请授予权限，否则无法进行统计分析！");
            }
            // Runs whether or not permissions were granted; denial only changes the log. The
            // identifier getters then run with whatever access the app has.
            basicStatistics();
        }
    }

    /**
     * Holds the host component, credentials, channel and scenario type. Its public fields are read
     * directly by AnalyAgent's static methods.
     */
    public static class AnalyConfig {

        public Activity mActivity;
        public Fragment mFragment;
        public Context mCxt;

        public String mAppID = null;
        public String mTGkey = null;
        public String mChannelID = null;
        public int mType = AnalyAgent.E_7477_MGAME;
        public boolean mIsCrashEnable = true;
        /**
         * Private, but AnalyAgent can read it as the enclosing class. It is compared with the code
         * of incoming permission results.
         */
        private int mRequestCode;

        public String mArea = null;

        private AnalyConfig() {

        }

        public AnalyConfig(Activity mActivity, String mAppID, String mTGkey, int mType, int requestCode) {
            // Resolves the channel from the Activity up front. The full constructor repeats the
            // lookup if this returns empty.
            this(mActivity, mAppID, mTGkey, AnalyAgent.getChannelID(mActivity), mType, requestCode, true);
        }

        public AnalyConfig(Activity mActivity, String mAppID, String mTGkey, int mType, int requestCode, boolean isCrashEnable) {
            this(mActivity, mAppID, mTGkey, AnalyAgent.getChannelID(mActivity), mType, requestCode, isCrashEnable);
        }

        public AnalyConfig(Activity activity, String mAppID, String mTGkey, String mChannelID, int mType, int requestCode, boolean isCrashEnable) {
            // The Activity doubles as the context for preferences, identifiers and RoleInfoDb.
            // Once stored in the static mAnalyConfig, it stays referenced.
            this.mCxt = activity;
            this.mActivity = activity;
            this.mAppID = mAppID;
            this.mTGkey = mTGkey;
            this.mChannelID = mChannelID;
            this.mType = mType;
            this.mIsCrashEnable = isCrashEnable;
            // Country code of the configuration locale at construction time, for example "US"
            // under an en_US locale. It is sent with E_GLOBAL registrations.
            this.mArea = mCxt.getResources().getConfiguration().locale.getCountry();
            // An empty channel ID is replaced by the resolved one. checkConfig rejects the channel
            // only if resolution also comes back empty.
            if (TextUtils.isEmpty(this.mChannelID)) {
                this.mChannelID = AnalyAgent.getChannelID(mCxt);
            }
            this.mRequestCode = requestCode;

        }


        public AnalyConfig(Fragment fragment, String mAppID, String mTGkey, int mType, int requestCode) {
            this(fragment, mAppID, mTGkey, AnalyAgent.getChannelID(fragment.getContext()), mType, requestCode, true);
        }

        public AnalyConfig(Fragment fragment, String mAppID, String mTGkey, int mType, int requestCode, boolean isCrashEnable) {
            this(fragment, mAppID, mTGkey, AnalyAgent.getChannelID(fragment.getContext()), mType, requestCode, isCrashEnable);
        }

        public AnalyConfig(Fragment fragment, String mAppID, String mTGkey, String mChannelID, int mType, int requestCode, boolean isCrashEnable) {
            // fragment.getContext() is read here, and the locale lookup below dereferences it, so
            // the fragment must already be attached when the config is built.
            this.mCxt = fragment.getContext();
            this.mFragment = fragment;
            this.mAppID = mAppID;
            this.mTGkey = mTGkey;
            this.mChannelID = mChannelID;
            this.mType = mType;
            this.mIsCrashEnable = isCrashEnable;
            this.mArea = mCxt.getResources().getConfiguration().locale.getCountry();
            if (TextUtils.isEmpty(this.mChannelID)) {
                this.mChannelID = AnalyAgent.getChannelID(mCxt);
            }
            this.mRequestCode = requestCode;

        }

    }


    /**
     * @param: context
     * @return:String
     */
    public static String getChannelID(@NonNull Context cxt) {
        // Delegates to ChannelResolver with the key from SdkSettings. The shorter AnalyConfig
        // constructors call this when no channel ID is given.
        return ChannelResolver.resolve(cxt, SdkSettings.getChannelKey());
    }

    /**
     * @return
     * @param: Context cxt
     */
    public static String getUUID(@NonNull Context cxt) {
        // Returns "" until basicStatistics has stored a UUID. That is why every event method drops
        // its event on an empty result.
        return PrefStore.get(cxt, "YXKJ_DEVICE_UUID", "");
    }

    /**
     * @return
     * @param: Context cxt
     */
    public static String getIMEI(@NonNull Context cxt) {
        // These getters return what basicStatistics saved and never read the device directly. Each
        // returns "" before the first install report.
        return PrefStore.get(cxt, "YXKJ_DEVICE_IMEI", "");
    }

    /**
     * @return
     * @param: Context cxt
     */
    public static String getMac(@NonNull Context cxt) {
        return PrefStore.get(cxt, "YXKJ_DEVICE_MAC", "");
    }

    /**
     * @return
     * @param: Context cxt
     */
    public static String getAndroidId(@NonNull Context cxt) {
        return PrefStore.get(cxt, "YXKJ_DEVICE_ANDROIDID", "");
    }

    /**
     * @return
     * @param: Context cxt
     */
    public static String getDeviceIp(@NonNull Context cxt) {
        // Unlike the other getters, this uses PrefStore.getValue with no default. The value is
        // only passed on to reporters.
        return PrefStore.getValue(cxt, "YXKJ_DEVICE_IP");
    }


}
