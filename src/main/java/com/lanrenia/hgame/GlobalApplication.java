/*
 * Sets up process-wide state at app start: the AppLog SDK, global config, the web-view core, push
 * and the download manager, plus the GameInfo that activities read through getWebGame. The game
 * record is built from manifest meta-data and then given the channel and keywords parsed from the
 * AnalyAgent channel ID. For H5 games the raw channel ID is appended to the game URL. The OAID
 * that AppLog reports later is saved in shared preferences under TOUTIAO_OAID, where the splash
 * screen reads it.
 */
package com.lanrenia.hgame;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.amlzq.android.download.DownloadConfiguration;
import com.amlzq.android.download.DownloadManager;
import com.amlzq.android.push.PushHelper;
import com.amlzq.android.tbsx5.TBSX5;
import com.amlzq.android.util.DataUtil;
import com.amlzq.android.util.Logger;
import com.amlzq.android.util.SPUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.lanrenia.hgame.data.APPConfig;
import com.lanrenia.hgame.data.model.GameInfo;
import com.lanrenia.hgame.data.xml.WebGameParser;
import com.lanrenia.hgame.util.Util;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class GlobalApplication extends Application {
    public static final String TAG = GlobalApplication.class.getSimpleName();
    /**
     * Cached game record that both getWebGame and getWebGameFromXML return once it is set, so
     * whichever runs first decides its contents.
     */
    public GameInfo mWebGame;

    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * 头条激活接口.
         */
        try {
            // The app ID and channel come from manifest meta-data; any failure here is printed and
            // swallowed, so startup goes on without AppLog.
            InitConfig config = new InitConfig(
                    DataUtil.getApplication(this, "TOUTIAO_APPID"),
                    DataUtil.getApplication(this, "TOUTIAO_CHANNEL"));
            config.setUriConfig(BuildConfig.DEBUG ? 1 : 0);
            AppLog.setEnableLog(BuildConfig.DEBUG);
            config.setEnablePlay(true);
            AppLog.init(this, config);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 全局配置初始化.
        APPConfig.init(this);

        // The OAID arrives asynchronously; until this callback stores it, SplashActivity reads an
        // empty string for TOUTIAO_OAID.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                SPUtil.save(getApplicationContext(), "TOUTIAO_OAID", oaid.toString());
            }
        });

        /**
         * 腾讯浏览器sdk初始化调用
         */
        TBSX5.DEBUG = APPConfig.DEBUG;// 设置x5内核调试开关
        TBSX5.onApplicationCreate(this);

        String channelID = AnalyAgent.getChannelID(this);
        // Only the from and keywords entries are used; a missing key leaves channel or keywords
        // null.
        Map<String,String> channelIDMap = Util.url2Map(channelID);

        String channel = channelIDMap.get("from");
        String keywords = channelIDMap.get("keywords");
        // 推送功能相关.
        PushHelper.getInstance().onApplicationCreate(channel);
        PushHelper.getInstance().addTag(channel);

        // --------------WebGame Info. ----------------------
        mWebGame = getWebGame();
        // getWebGame has just filled the cache, so these setters change the same object that
        // activities receive later.
        mWebGame.setChannelID(channel);
        mWebGame.setKeyWords(keywords);

        // webgame url.
        String url = mWebGame.getUrl();

        // The whole channel ID string is appended unchanged, not just its from value.
        if (APPConfig.isH5Game()) {
            // H5游戏在链接后追加渠道参数
            url = url + AnalyAgent.getChannelID(this);
        }

        mWebGame.setUrl(url);

        // ----------------------------------------------
        initDownloader();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Deprecated
    public GameInfo getWebGameFromXML() {
        if (mWebGame == null) {
            // Only the first parsed entry is used; on any error, an empty list included, the cache
            // stays null and null is returned.
            try (InputStream is = getResources().getAssets().open("webgame_target.xml")) {
                List<?> webGames = new WebGameParser().parse(is);
                mWebGame = (GameInfo) webGames.get(0);

                Logger.d(mWebGame.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mWebGame;
    }

    /**
     * 小游戏接入的信息.
     */
    public GameInfo getWebGame() {
        // webgame info.
        if (mWebGame == null) {
            try {
                // The record is created before the meta-data lookup, so if the package is not
                // found an empty GameInfo stays cached instead of null.
                mWebGame = new GameInfo();

                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                // The app ID is read with getInt and turned into text, so 1024 becomes "1024".
                mWebGame.setAppId(appInfo.metaData.getInt("YX7477_APPID") + "");
                mWebGame.setAppKey(appInfo.metaData.getString("YX7477_APPKEY"));
                mWebGame.setTgKey(appInfo.metaData.getString("YX7477_TGKEY"));
                mWebGame.setUrl(appInfo.metaData.getString("YX7477_WEBGAMEURL"));
                Logger.d(mWebGame.toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return mWebGame;
    }

    /**
     * 初始化下载库.
     */
    private void initDownloader() {
        DownloadConfiguration downloadConfiguration = new DownloadConfiguration();
        // 同时的最大任务数
        downloadConfiguration.setMaxThreadNum(10);
        // 单任务下载线程数
        downloadConfiguration.setThreadNum(3);

        DownloadManager manager = DownloadManager.getInstance();
        manager.init(getApplicationContext(), downloadConfiguration);
    }

}
