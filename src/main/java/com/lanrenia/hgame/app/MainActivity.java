package com.lanrenia.hgame.app;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amlzq.android.agentweb.MiddlewareChromeClient;
import com.amlzq.android.agentweb.MiddlewareWebViewClient;
import com.amlzq.android.agentweb.UIController;
import com.amlzq.android.net.AsyncHttpHelper;
import com.amlzq.android.net.ResultCallback;
import com.amlzq.android.oauth.OAuthHelper;
import com.amlzq.android.oauth.OAuthNotifier;
import com.amlzq.android.oauth.ShareNotifier;
import com.amlzq.android.oauth.wx.WXShareEntity;
import com.amlzq.android.push.PushHelper;
import com.amlzq.android.util.ActivityUtil;
import com.amlzq.android.util.AppUtil;
import com.amlzq.android.util.DataUtil;
import com.amlzq.android.util.Logger;
import com.amlzq.android.util.PermissionCheck;
import com.amlzq.android.util.SPUtil;
import com.amlzq.android.util.StorageUtil;
import com.amlzq.android.util.ViewUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lanrenia.android.util.ToastUtil;
import com.lanrenia.hgame.GlobalApplication;
import com.lanrenia.hgame.R;
import com.lanrenia.hgame.data.APPConfig;
import com.lanrenia.hgame.data.RemoteAPI;
import com.lanrenia.hgame.data.model.AppInfo;
import com.lanrenia.hgame.data.model.GameInfo;
import com.lanrenia.hgame.data.model.ObjectBean;
import com.lanrenia.hgame.data.model.UpgradeInfo;
import com.lanrenia.hgame.data.model.UserInfo;
import com.lanrenia.hgame.dialog.BulletinDialog;
import com.lanrenia.hgame.service.DownloadService;
import com.lanrenia.hgame.util.Util;
import com.lanrenia.hgame.web.WebViewJavaScriptFunction;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends WGBaseActivity {
    /**
     * Event name sent to AppLog.onEventV3 by statisticsExit; EVENT_LOGIN below is the method name
     * passed to GameReportHelper.onEventLogin by statisticsLogin.
     */
    public static final String EVENT_EXIT = "logout";
    public static final String EVENT_LOGIN = "login";
    /**
     * Boolean intent extra read in initContentView; when it is absent or false the title bar
     * (mFLActionbar) starts hidden.
     */
    public static final String SHOW_TOOLBAR = "KEY_SHOW_TOOLBAR";
    /**
     * Request code shared by the storage-permission request in checkStoragePermissions and the
     * AnalyAgent configuration, so a result with code 5 both reaches AnalyAgent and can start
     * downApk in onRequestPermissionsResult.
     */
    public static final int REQUESTCODE_CPS = 5;
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Built once in initContentView; onResume, onPause, onDestroy, onKeyDown and the back button
     * all dereference it, so none of them may run before that method has.
     */
    protected AgentWeb mAgentWeb;
    private FrameLayout mWVContainer;
    /**
     * Feeds page titles into Activity.setTitle, which ends in onTitleChanged and the mTVTitle
     * text, and logs page console output together with its source and line.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.d(title);
            setTitle(title);
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.d(consoleMessage.message() + " From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }
    };
    /**
     * Game settings from GlobalApplication, loaded in initVariables; the home URL, app id, app
     * key, tg key, channel and keywords used at startup and in checkUpgrade all come from here.
     */
    private GameInfo mGameInfo;
    private FrameLayout mFLActionbar;
    private ImageButton mIBBack;
    private TextView mTVTitle;
    /**
     * mHomeUrl is the first URL loaded; onPageFinished compares each finished URL against it to
     * decide whether the back button shows, and mCurrentUrl holds the last finished one.
     */
    private String mHomeUrl;
    private String mCurrentUrl;


    @Override
    protected void initVariables() {
        // OAuthHelper is prepared here, before any login or share flow can be started from
        // handleOverrideUrlLoading or any result forwarded from onActivityResult.
        OAuthHelper.getInstance().onCreate(mContext);

        // Must run before initContentView, which reads mGameInfo for the analytics config and the
        // home URL.
        mGameInfo = ((GlobalApplication) getApplication()).getWebGame();
    }


    /**
     * Starts the AnalyAgent reporting SDK with the stored OAID and this game's app id and tg key;
     * the completion callback only logs, so startup carries on whatever code it reports.
     */
    private void initYxkjAnalytics(Activity activity) {
        AnalyAgent.setDeubg(APPConfig.DEBUG);

        // The OAID comes from preferences; when none has been saved the empty default is passed.
        AnalyAgent.onLauncherCreate(activity,
                SPUtil.get(activity, "TOUTIAO_OAID", ""));

        // REQUESTCODE_CPS is handed to the SDK here, which is why onRequestPermissionsResult
        // forwards every result to AnalyAgent before its own switch.
        AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(activity,
                mGameInfo.getAppId(),
                mGameInfo.getTgKey(),
                AnalyAgent.E_7477_H5GAME,
                REQUESTCODE_CPS,
                true);
        AnalyAgent.startWithConfigure(config, new ConfigNotifier() {
            @Override
            public void onFinish(int code, String msg) {
                Log.i(TAG, "onFinish: ");
            }
        });
    }

    /**
     * Configures TurboAgent from three values looked up by key through DataUtil.getApplication and
     * then marks the app active; init must precede onAppActive. It is called from onCreate when
     * READ_PHONE_STATE is already granted, otherwise when the permission result with code 2019
     * arrives.
     */
    public void kuaishouSDK(Activity activity) {
        TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(activity)
                .setAppId(DataUtil.getApplication(activity, "KUAISHOU_APPID"))
                .setAppName(DataUtil.getApplication(activity, "KUSISHOU_APPNAME"))
                .setAppChannel(DataUtil.getApplication(activity, "KUAISHOU_CHANNEL"))
                .setOAIDProxy(new OAIDProxy() {
                    // Asked by the SDK whenever it needs the OAID, so the preference is read at
                    // that moment rather than captured at setup; the empty string comes back until
                    // a value is stored.
                    @Override
                    public String getOAID() {
                        // 返回已保存的设备 OAID
                        return SPUtil.get(activity, "TOUTIAO_OAID", "");
                    }
                })
                .setEnableDebug(true)
                .build();
        TurboAgent.init(turboConfig);
        TurboAgent.onAppActive();
    }

    @Override
    protected void initContentView() {
        // Analytics starts before the WebView is built, and checkUpgrade runs last, after the page
        // load has been requested.
        setContentView(R.layout.activity_main);
        initYxkjAnalytics(this);

        mWVContainer = findViewById(R.id.fl_container);
        mFLActionbar = findViewById(R.id.fl_actionbar);
        mIBBack = findViewById(R.id.ib_back);
        // The on-screen back button mirrors the hardware back key in onKeyDown: AgentWeb first
        // gets the chance to go back in page history, and only when it reports nothing handled is
        // the button hidden and the exit dialog shown.
        mIBBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mAgentWeb.handleKeyEvent(KeyEvent.KEYCODE_BACK, null)) {
                    mIBBack.setVisibility(View.GONE);
                    showExitDialog();
                }
            }
        });
        mTVTitle = findViewById(R.id.tv_title);

        //显示工具栏
        boolean showToolbar = getIntent().getBooleanExtra(SHOW_TOOLBAR, false);
        if (showToolbar) {
            mFLActionbar.setVisibility(View.VISIBLE);
        } else {
            mFLActionbar.setVisibility(View.GONE);
        }

        // The game URL becomes mHomeUrl before loading so onPageFinished can recognise the home
        // page later.
        mHomeUrl = mGameInfo.getUrl();
        Logger.d(mHomeUrl);
        // The bridge object is registered under the script name Android, and mWebViewClient,
        // mWebChromeClient and mPermissionInterceptor are plugged in alongside the middleware
        // clients from getMiddlewareWebChrome and getMiddlewareWebClient; the chain ends with
        // go(mHomeUrl), which starts loading the game.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(mWVContainer, -1,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                .useDefaultIndicator(-1, 3)//使用默认进度条
                .setAgentWebWebSettings(getSettings())//设置 IAgentWebSettings
                .addJavascriptInterface("Android", new JavaScriptCallback())
                .setWebViewClient(mWebViewClient)//WebViewClient
                .setWebChromeClient(mWebChromeClient) //WebChromeClient
                .setPermissionInterceptor(mPermissionInterceptor) //权限拦截
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setAgentWebUIController(new UIController(this)) //自定义UI
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .useMiddlewareWebChrome(getMiddlewareWebChrome())
                .useMiddlewareWebClient(getMiddlewareWebClient())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()
                .ready()
                .go(mHomeUrl);

        // Remote debugging of page content follows APPConfig.DEBUG, as does AgentWeb's own debug
        // mode just below.
        WebView.setWebContentsDebuggingEnabled(APPConfig.DEBUG);

        if (APPConfig.DEBUG)
            AgentWebConfig.debug();

        // checkUpgrade answers asynchronously, so the upgrade dialog may appear over the game once
        // the server replies.
        checkUpgrade();
    }

    /**
     * 创建角色回传
     *
     * @param gameRoleId 角色 ID
     */
    public void statisticsCreateGameRole(String gameRoleId) {

        // Reporting runs on a new thread so the caller, often the JavaScript bridge or a URL
        // handler, is not held up by SDK work.
        Logger.i("statisticsCreateGameRole--" + gameRoleId);

        // Each SDK call sits in its own try block, so a failure in the GameReportHelper call does
        // not stop the TurboAgent report; the same layout repeats in the other reporters.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GameReportHelper.onEventCreateGameRole(gameRoleId);
                    // The user id saved by statisticsLogin is re-applied to AppLog after each
                    // event so reports stay tied to the logged-in user.
                    AppLog.setUserUniqueID(SPUtil.get(mContext, "TOUTIAO_UID"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
                try {
                    TurboAgent.onGameCreateRole(gameRoleId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 角色升级回传
     *
     * @param level 角色等级
     */
    public void statisticsUpdateLevel(int level) {

        // Same pattern as statisticsCreateGameRole: the level goes to both GameReportHelper and
        // TurboAgent on a background thread, each guarded separately.
        Logger.i("statisticsUpdateLevel--" + level);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GameReportHelper.onEventUpdateLevel(level);
                    AppLog.setUserUniqueID(SPUtil.get(mContext, "TOUTIAO_UID"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
                try {
                    TurboAgent.onGameUpgradeRole(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 注册回传
     *
     * @param registerMethod 注册的方法，如 QQ、微信、微博等
     * @param extra          用户 ID
     * @param ifSuccess      注册结果 boolean 值
     */
    public void statisticsRegister(final String registerMethod, final String extra, final boolean ifSuccess) {
        // extra appears only in the log; GameReportHelper receives the method and result, and
        // TurboAgent.onRegister takes no arguments at all.
        Logger.i("statisticsRegister--"
                + registerMethod
                + "--"
                + extra
                + "--" + ifSuccess);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GameReportHelper.onEventRegister(registerMethod, ifSuccess);
                    AppLog.setUserUniqueID(SPUtil.get(mContext, "TOUTIAO_UID"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
                try {
                    TurboAgent.onRegister();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 登录回传
     *
     * @param uid       用户 ID
     * @param ifSuccess 登录结果 boolean 值
     * @param uname     用户名称
     */
    public void statisticsLogin(final String uid, final boolean ifSuccess, final String uname) {

        // Unlike the other reporters this one goes only to GameReportHelper and AppLog, and it is
        // where TOUTIAO_UID and TOUTIAO_UNAME are written for every later report and for
        // statisticsExit.
        Logger.i("statisticsLogin--"
                + uid
                + "--" + ifSuccess
                + "--" + uname);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    //保存 uid 多个方法
                    SPUtil.save(mContext, "TOUTIAO_UID", uid);
                    SPUtil.save(mContext, "TOUTIAO_UNAME", uname);

                    // EVENT_LOGIN ("login") is passed as the login method; setUserUniqueID then
                    // reads back the uid saved just above, so the saves must come first.
                    GameReportHelper.onEventLogin(EVENT_LOGIN, ifSuccess);
                    AppLog.setUserUniqueID(SPUtil.get(mContext, "TOUTIAO_UID"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        }).start();
    }

    /**
     * 充值回传
     *
     * @param content_type      事件上下文
     * @param content_name      商品名称
     * @param content_id        商品 ID
     * @param content_num       订单商品数量
     * @param payment_channel   订单商品支付渠道
     * @param currency          ISO 4217 的标准
     * @param isSuccess         此次付款结果 boolean 值
     * @param currency_amount 付款金额
     */
    public void statisticsPurchase(
            final String content_type,
            final String content_name,
            final String content_id,
            final int content_num,
            final String payment_channel,
            final String currency,
            final boolean isSuccess,
            final int currency_amount) {

        // GameReportHelper receives every order field while TurboAgent.onPay gets only
        // currency_amount; as that is an int, fractional amounts are already truncated by callers
        // such as the h5tj pay branch.
        Logger.i("statisticsPurchase--"
                + content_type + "--"
                + content_name + "--"
                + content_id + "--"
                + content_num + "--"
                + payment_channel + "--"
                + currency + "--"
                + isSuccess + "--"
                + currency_amount);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    GameReportHelper.onEventPurchase(content_type,
                            content_name,
                            content_id,
                            content_num,
                            payment_channel,
                            currency,
                            isSuccess,
                            currency_amount);
                    AppLog.setUserUniqueID(SPUtil.get(mContext, "TOUTIAO_UID"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }

                try {
                    TurboAgent.onPay(currency_amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 退出登录
     */
    public Thread statisticsExit(final String userId) {

        // Returns the started thread so showExitDialog can wait on it before ending the process;
        // the event reads user id and name from preferences at the moment the thread runs.
        Logger.i("statisticsExit");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The JSON event carries user_id and user_name as saved by statisticsLogin,
                    // and the user id is applied to AppLog after the event call.
                    JSONObject exitEvent = new JSONObject();
                    exitEvent.put("user_id", SPUtil.get(mContext, "TOUTIAO_UID"));
                    exitEvent.put("user_name", SPUtil.get(mContext, "TOUTIAO_UNAME"));
                    AppLog.onEventV3(EVENT_EXIT, exitEvent);

                    AppLog.setUserUniqueID(SPUtil.get(mContext, "TOUTIAO_UID"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Reached from the JavaScript bridge rather than from UI code, so the view change is posted
     * with runOnUiThread; the visibility check makes repeated calls no-ops.
     */
    private void showActionBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFLActionbar.getVisibility() == View.VISIBLE) {
                    return;
                }
                mFLActionbar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Enters full screen: hides the title bar, stretches the WebView to MATCH_PARENT height and
     * hides the system navigation bar; the early return means the layout change happens once per
     * switch, whatever thread the bridge call arrived on.
     */
    private void goneActionBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFLActionbar.getVisibility() == View.GONE) {

                    return;
                }
                mFLActionbar.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = mAgentWeb.getWebCreator().getWebView().getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mAgentWeb.getWebCreator().getWebView().setLayoutParams(params);
                ViewUtil.hideSystemNavigationBar(MainActivity.this);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup and hardware acceleration are applied before super.onCreate; the
        // READ_PHONE_STATE check comes after it and decides whether TurboAgent starts now or waits
        // for the permission result.
        ActivityUtil.add(this, MainActivity.class);
        //软键盘与webview冲突问题
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // super.onCreate(savedInstanceState) 必须在 AgentWeb 调用前面

        hardwareAccelerate();

        super.onCreate(savedInstanceState);
        // Request code 2019 is matched in onRequestPermissionsResult, which starts kuaishouSDK
        // whether or not the user grants the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2019);
        } else {
            kuaishouSDK(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView and registers a fresh DownloadReceiver; onPause undoes both, so
        // download progress is only tracked while this activity is in the foreground.
        mAgentWeb.getWebLifeCycle().onResume();
        register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAgentWeb.getWebLifeCycle().onPause();
        unRegister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the AppLog user id so events after this activity ends are no longer tied to the
        // logged-in user.
        AppLog.setUserUniqueID(null);
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after dialogs such as the exit or upgrade prompt close, and the
        // navigation bar is hidden again each time.
        if (hasFocus) {
            ViewUtil.hideSystemNavigationBar(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the default handling so OAuthHelper sees results from activities its
        // login and share flows start.
        OAuthHelper.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Reached through setTitle in mWebChromeClient.onReceivedTitle, so the toolbar shows the
        // current page title.
        mTVTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // AnalyAgent sees every permission result first, including the REQUESTCODE_CPS code it was
        // configured with.
        AnalyAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUESTCODE_CPS:
                // Code 5 comes from checkStoragePermissions in the upgrade dialog; once
                // PermissionCheck.verifyPermissions accepts the grants the download starts,
                // otherwise only a warning is logged.
                if (PermissionCheck.verifyPermissions(grantResults)) {
                    downApk();
                } else {
                    Logger.w("not permission read write storage");
                }
                break;
            // Code 2019 is the READ_PHONE_STATE request from onCreate; TurboAgent is started
            // regardless of the grant result.
            case 2019:
                kuaishouSDK(this);
                break;
        }
    }


    /**
     * Supplies AgentWeb with its default settings behaviour; the anonymous class keeps its own
     * mAgentWeb reference, which shadows the activity field of the same name.
     */
    private IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }
        };
    }


    final class JavaScriptCallback implements WebViewJavaScriptFunction {

        @Override
        @JavascriptInterface
        public void onJsFunctionCalled(String callback) {
            Logger.i(callback);
            // Two fixed strings switch the title bar between hidden and shown; any other string
            // goes to Gson as a UserInfo object.
            if ("fullScreen".equals(callback)) {  //全屏 is fullScreen
                goneActionBar();
            } else if ("showActionBar".equals(callback)) {
                showActionBar();
            } else {
                // 其余回调为用户信息 JSON
                UserInfo userInfo = new Gson().fromJson(callback, UserInfo.class);
                Logger.d(userInfo.toString());
                // The user id and login type from the parsed JSON become a PushHelper alias, tying
                // push delivery to the logged-in user.
                PushHelper.getInstance().addAlias(userInfo.getUserID(), userInfo.getLoginType());
            }
        }

        @Override
        @JavascriptInterface
        public void onJsFunctionRegister(String registerMethod, String extra,
                                         boolean isSuccess) {
            statisticsRegister(registerMethod, extra, isSuccess);
        }

        @Override
        @JavascriptInterface
        public void onJsFunctionLogin(String uid, boolean isSuccess, String uname) {
            statisticsLogin(uid, isSuccess, uname);
        }

        @Override
        @JavascriptInterface
        public void onJsFunctionPurchase(String content_type,
                                         String content_name,
                                         String content_id,
                                         int content_num,
                                         String payment_channel,
                                         String currency,
                                         boolean isSuccess,
                                         int currency_amount) {
            statisticsPurchase(content_type,
                    content_name,
                    content_id,
                    content_num,
                    payment_channel,
                    currency,
                    isSuccess,
                    currency_amount);
        }

        @Override
        @JavascriptInterface
        public String onJsFunctionGetImei() {

            // Hands the device IMEI obtained by AnalyAgent back to page script as the call's
            // return value.
            return AnalyAgent.getIMEI(mContext);

        }

        @JavascriptInterface
        public void onJsFunctionCreateGameRole(String gameRoleId) {
            statisticsCreateGameRole(gameRoleId);
        }

        @JavascriptInterface
        public void onJsFunctionUpdateLevel(int level) {
            statisticsUpdateLevel(level);
        }

        @JavascriptInterface
        public String onJsFunctionGetOAID() {
            // Returns the saved OAID string to the page; it is the same preference handed to
            // AnalyAgent and TurboAgent.
            return SPUtil.get(mContext, "TOUTIAO_OAID");
        }
    }


    /**
     * Each call creates a new middleware client and remembers it in mMiddleWareWebClient; the
     * anonymous subclass adds no overrides, and the method is protected so subclasses can supply
     * their own.
     */
    protected MiddlewareWebClientBase getMiddlewareWebClient() {
        return mMiddleWareWebClient = new MiddlewareWebViewClient() {
        };
    }

    private MiddlewareWebClientBase mMiddleWareWebClient;
    private MiddlewareWebChromeBase mMiddleWareWebChrome;

    /**
     * Same arrangement as getMiddlewareWebClient for the chrome side, stored in
     * mMiddleWareWebChrome.
     */
    protected MiddlewareWebChromeBase getMiddlewareWebChrome() {
        return mMiddleWareWebChrome = new MiddlewareChromeClient() {
        };
    }

    /**
     * Routes both forms of shouldOverrideUrlLoading into handleOverrideUrlLoading and tracks the
     * finished URL to drive the back button.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return handleOverrideUrlLoading(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(webView, request);
            }
            return handleOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // Updated on every finished load; the comparison is an exact string match, so the home
            // URL with any extra query text counts as another page and shows the back button.
            mCurrentUrl = url;

            if (mCurrentUrl.equals(mHomeUrl)) {
                mIBBack.setVisibility(View.GONE);
            } else {
                mIBBack.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Never intercepts: false is returned for every URL and permission, leaving each request to
     * AgentWeb's normal handling.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };


    private boolean handleOverrideUrlLoading(final WebView view, String url) {
        Logger.d("OverrideUrl: " + url);
        // 微信登录扫码回调地址
        if (url.startsWith("yxkj://oauth/wechat")) {
            // On success the page is told by running nativeLoginCallback with two quoted
            // JavaScript strings; an openId of abc123 becomes
            // javascript:nativeLoginCallback("abc123", "wechat").
            OAuthHelper.getInstance().wechat(new OAuthNotifier() {
                @Override
                public void onSuccess(String openId) {

                    //参数加双引号，作为 JS 字符串传入
                    String jsOpenId = "\"" + openId + "\"";
                    String platform = "\"wechat\"";

                    String loginCallback = "javascript:nativeLoginCallback(%s, %s)";

                    String script = String.format(loginCallback, jsOpenId, platform);
                    view.loadUrl(script);
                }

                @Override
                public void onCancel() {
                    Logger.i(this);
                }

                @Override
                public void onFailed(String errCode, String errMsg) {
                    Logger.e(errCode + " " + errMsg);
                    ToastUtil.showShort(mContext, errCode);
                }
            });
            // Returning true stops the WebView from trying to load the custom scheme itself.
            return true;
        } else if (url.startsWith("yxkj://oauth/qq")) {

            // Same flow as the wechat branch, but the activity is passed to OAuthHelper and the
            // platform string sent to nativeLoginCallback is "qq".
            OAuthHelper.getInstance().qq(this,new OAuthNotifier() {
                @Override
                public void onSuccess(String openId) {
                    String jsOpenId = "\"" + openId + "\"";
                    String platform = "\"qq\"";

                    String loginCallback = "javascript:nativeLoginCallback(%s, %s)";
                    view.loadUrl(String.format(loginCallback, jsOpenId, platform));

                }

                @Override
                public void onCancel() {
                    Logger.i(this);
                }

                @Override
                public void onFailed(String errCode, String errMsg) {
                    Logger.e(errCode + " " + errMsg);
                    ToastUtil.showShort(mContext, errCode);
                }
            });
            return true;
        } else if (url.startsWith("yxkj://share/weixin")) {
            String params[] = new String[]{};
            try {
                params = url.split("\\?")[1].split("&");
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
            String share_url = getSplitData(params, 0);
            String share_title = getSplitData(params, 1);
            String share_desc = getSplitData(params, 2);
            String share_img = getSplitData(params, 3);

            WXShareEntity entity = new WXShareEntity();

            entity.setImgUrl(Uri.decode(share_img));
            entity.setMsg(Uri.decode(share_desc));
            entity.setTitle(Uri.decode(share_title));
            entity.setUrl(Uri.decode(share_url));
            OAuthHelper.getInstance().weChatShare(entity, new ShareNotifier() {
                @Override
                public void onSuccess() {
                    // A successful share runs client_shareback('weixin') in the page so the game
                    // can react to it.
                    view.loadUrl("javascript:client_shareback('weixin')");
                }

                @Override
                public void onCancel() {
                    Logger.i(this);
                }

                @Override
                public void onFailed(String errCode, String errMsg) {
                    Logger.e(errCode + " " + errMsg);
                    ToastUtil.showShort(mContext, errCode);
                }
            });
            return true;
        } else if (url.startsWith("yxkj://h5tj/")) {

            final String funcType = "yxkj://h5tj/";

            String realUrl = "";
            try {
                String[] spData = url.split(" ");
                realUrl = spData[0];
            } catch (Exception ex) {
                realUrl = "";
                Logger.e(ex.getMessage());
            }


            // Pay parameters are positional: index 2 order id, 3 amount, 4 game name, 5 server
            // name, while 0 and 1 are skipped. For ...pay?a=1&b=2&o=A9&m=6.50&g=G&s=S1 this
            // reports name G, id A9, channel S1 and amount 6, the float being truncated to int; an
            // empty amount reports 0.
            if (url.startsWith(funcType + "pay")) {
                String[] realParams = new String[]{};
                try {
                    realParams = realUrl.split("\\?")[1].split("&");
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }

                String orderid = getSplitData(realParams, 2);//订单ID
                String money = getSplitData(realParams, 3);//充值金额
                String gameName = getSplitData(realParams, 4);//游戏名称
                String serverName = getSplitData(realParams, 5);//区服名称


                statisticsPurchase("", // content_type  事件上下文
                        gameName,    // content_name   商品名称
                        orderid,       // content_id     商品ID
                        1,               // content_num    订单商品数量
                        serverName,      // payment_channel 订单商品支付渠道
                        "",                // currency        ISO 4217 的标准
                        true,            //此次付款结果 boolean 值
                        TextUtils.isEmpty(money) ? 0 : (int) Float.parseFloat(money)   // currency_amount 付款金额
                );
            } else if (url.startsWith(funcType + "register")) {
                // Index 0 is taken as the user id and index 4 as the register method; success is
                // always reported as true.
                String[] realParams = new String[]{};
                try {
                    realParams = realUrl.split("\\?")[1].split("&");
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                String userid = getSplitData(realParams, 0);
                String registerType = getSplitData(realParams, 4);

                statisticsRegister(registerType,
                        userid,
                        true);
            } else if (url.startsWith(funcType + "login")) {
                // Index 0 is the uid and index 1 the name, which statisticsLogin saves for all
                // later reports.
                String[] realParams = new String[]{};
                try {
                    realParams = realUrl.split("\\?")[1].split("&");
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                String uid = getSplitData(realParams, 0);
                String uname = getSplitData(realParams, 1);

                statisticsLogin(uid, true, uname);
            }

            // false lets the WebView go on with the h5tj URL after the report thread has been
            // started, unlike the oauth and share branches, which consume theirs.
            return false;
        } else if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
            return false;
        } else {
            // Other schemes, such as payment or messaging app links, go to the system;
            // CATEGORY_BROWSABLE restricts matches to activities that accept browsable links. When
            // none exists, alipays:, weixin: and qq: get a toast asking to install the app and
            // other schemes only print the stack trace. Either way the URL is consumed.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                if (url.startsWith("alipays:")) {
                    Toast.makeText(view.getContext(),
                            R.string.please_install_alipay_first, Toast.LENGTH_SHORT).show();
                } else if (url.startsWith("weixin:")) {
                    Toast.makeText(view.getContext(),
                            R.string.please_install_wechat_first, Toast.LENGTH_SHORT).show();
                } else if (url.startsWith("qq:")) {
                    Toast.makeText(view.getContext(),
                            R.string.please_install_qq_first, Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
    }

    /**
     * Returns the value half of the key=value pair at index, or the empty string when the index is
     * out of range or no value follows '='. For ["a=1","b=2"], index 1 gives "2" and index 5 gives
     * ""; "k=" gives "" because split drops the trailing empty part, and "k=v=w" gives only "v".
     * Values are not decoded here.
     */
    private static String getSplitData(String[] params, int index) {
        String data = "";
        try {
            data = params[index].split("=")[1];
        } catch (Exception ex) {
            data = "";
        }
        return data;
    }

    /**
     * Set only by a ret 0 reply in checkUpgrade; showUpgradeDialog reads it without a null check,
     * while downApk does nothing until it is set.
     */
    private UpgradeInfo mUpgradeInfo;

    /**
     * Schedules the bulletin dialog 10 × 60 × 1000 = 600000 ms (ten minutes) after the call unless
     * the saved count already equals 3; each display increments and saves the count. The count is
     * a one-element array so the anonymous Runnable can update it, and the task does nothing when
     * isRuning reports false.
     */
    private void showBulletinDialog() {

        final int count[] = {0};

        count[0] = SPUtil.get(mContext, "7477_showBulletinCount", 0);
        if (count[0] == 3)
            return;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRuning()) {
                    return;
                }
                BulletinDialog dialog = new BulletinDialog(mContext);
                showDialogFragment(dialog, "BulletinDialog");
                count[0]++;
                SPUtil.save(mContext, "7477_showBulletinCount", count[0]);
            }
        }, 10 * 60 * 1000);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets every key first, so back steps through page history; only an unhandled
        // back key hides the back button and asks to exit, and that key is consumed either way.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mIBBack.setVisibility(View.GONE);
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming waits for the exit report thread to finish and then ends the process; cancelling
     * only closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.prompt);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The exit event is handed on before the process ends.
                    statisticsExit(SPUtil.get(mContext, "TOUTIAO_UID")).join();
                } catch (InterruptedException e) {
                    Logger.e(e);
                }

                // The process ends here without the usual activity teardown, so onPause and
                // onDestroy do not run after this point.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage("退出游戏?");
        builder.create().show();
    }

    /**
     * 检查更新
     */
    private void checkUpgrade() {
        // The signature is computed while the map holds only appid and ts, so file_name, channel,
        // kw and versionCode are added after it and sent outside the signed set.
        Map<String, String> params = new HashMap<>();

        params.put("appid", mGameInfo.getAppId());
        params.put("ts", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, mGameInfo.getAppKey()));

        params.put("file_name", "h5lmqb2");
        params.put("channel", mGameInfo.getChannelID());
        params.put("kw", mGameInfo.getKeyWords());
        params.put("versionCode", AppUtil.getVersionCode() + "");

        AsyncHttpHelper.get(RemoteAPI.UPGRADE_APP, params, new ResultCallback() {
            @Override
            public void onFailure(String tag, Throwable e) {
                Logger.e(tag + " " + e.getMessage());
            }

            @Override
            public void onResponse(String tag, Object o) {

                Log.i(TAG, "onResponse: tag=" + tag + "---o" + o);
                try {
                    String value = (String) o;
                    Gson gson = new Gson();
                    ObjectBean<UpgradeInfo> response = gson.fromJson(value,
                            new TypeToken<ObjectBean<UpgradeInfo>>() {
                            }.getType());
                    // On ret 0 the reply data is stored, its app name and channel are overwritten
                    // with the values this request used, and the dialog is shown; any other ret is
                    // only logged, and parse or cast errors are printed and ignored.
                    if (response.getRet() == 0) {
                        mUpgradeInfo = response.data;

                        mUpgradeInfo.setAppName("h5lmqb2");
                        mUpgradeInfo.setChannel(mGameInfo.getChannelID());
                        showUpgradeDialog();
                    } else {
                        Logger.w(response.getRet() + " " + response.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查存储权限
     *
     * @return true : 存储动态权限已赋予 ; false : 存储动态权限未赋予
     */
    protected boolean checkStoragePermissions(int requestCode) {
        // Below Android 6.0 (API 23) permissions are granted at install, so true is returned at
        // once; otherwise false means a request was just issued and the caller must wait for
        // onRequestPermissionsResult with the same requestCode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The toast is an extra hint shown only after an earlier denial; the request below
                // is made either way.
                ToastUtil.showShort(mContext, R.string.please_grant_the_permission);
            }

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);

            return false;
        } else {
            return true;
        }
    }

    /**
     * Expects mUpgradeInfo to be set. The dialog ignores back presses and outside touches, and
     * when isForceUpdate is true no cancel button is added, so the upgrade button is the only way
     * out.
     */
    public void showUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.title_upgrade);
        builder.setMessage(mUpgradeInfo.getUpgradeContent());
        builder.setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // If storage permission still has to be requested, the download starts later from
                // onRequestPermissionsResult under REQUESTCODE_CPS.
                if (checkStoragePermissions(REQUESTCODE_CPS)) {
                    downApk();
                }
            }
        });
        if (!mUpgradeInfo.isForceUpdate()) {
            builder.setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 开始下载
     */
    private void downApk() {
        // The AppInfo is kept in mAppInfo so DownloadReceiver updates the same object the download
        // was started with; the receiver only rejects broadcasts whose position is the -1 default.
        if (mUpgradeInfo != null) {
            AppInfo appInfo = new AppInfo("1", mUpgradeInfo.getFileName(), "", mUpgradeInfo.getDownloadUrl());
            mAppInfo = appInfo;
            DownloadService.intentDownload(mContext, 0, "", appInfo);
        }

    }

    /**
     * Replaced on every onResume and unregistered in onPause.
     */
    private DownloadReceiver mReceiver;
    /**
     * The download being tracked; created by downApk and updated in place by DownloadReceiver.
     */
    AppInfo mAppInfo;

    /**
     * Copies status, progress and the download-per-size value from each download broadcast into
     * mAppInfo; statuses outside the switch are ignored, and status 6 additionally installs the
     * finished file through Util.installCompat.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with another action, or missing the app info or position extras, are
            // dropped.
            if (action != null) {
                if (action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {
                    int position = intent.getIntExtra("extra_position", -1);
                    AppInfo info = (AppInfo) intent.getSerializableExtra("extra_app_info");

                    if (info != null && position != -1) {
                        // After the activity is recreated, the broadcast's copy stands in for it.
                        if (mAppInfo == null)
                            mAppInfo = info;
                        AppInfo appInfo = mAppInfo;
                        switch (info.getStatus()) {
                            case 0:
                                appInfo.setStatus(0);
                                appInfo.setProgress(info.getProgress());
                                appInfo.setDownloadPerSize(info.getDownloadPerSize());
                                break;
                            case 1:
                                appInfo.setStatus(1);
                                break;
                            case 3:
                                appInfo.setStatus(3);
                                appInfo.setProgress(info.getProgress());
                                appInfo.setDownloadPerSize(info.getDownloadPerSize());
                                break;
                            case 4:
                                appInfo.setStatus(4);
                                break;
                            case 5:
                                appInfo.setStatus(5);
                                appInfo.setDownloadPerSize("");
                                break;
                            case 6:
                                // 下载完成后安装
                                appInfo.setStatus(6);
                                appInfo.setProgress(info.getProgress());
                                appInfo.setDownloadPerSize(info.getDownloadPerSize());
                                // The file is located by name in StorageUtil.getDownload(), so the
                                // download must have been saved under appInfo.getName(), the
                                // upgrade file name given in downApk.
                                File file = new File(StorageUtil.getDownload(), appInfo.getName());
                                Util.installCompat(mContext, file, 1);
                                break;
                        }


                    }
                }
            }
        }
    }

    /**
     * A new receiver is registered with LocalBroadcastManager for the download action on each
     * onResume, so only broadcasts sent within this app's process reach it.
     */
    private void register() {
        mReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    /**
     * Undoes register; progress broadcasts sent while paused are missed, and tracking resumes with
     * the next broadcast after the following onResume.
     */
    private void unRegister() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }

}
