/*
 * Shows the launch screen while analytics start, then moves on to MainActivity. It takes the
 * shared GameInfo from the application in initVariables and starts AnalyAgent and Umeng from
 * initContentView. The switch to MainActivity is scheduled only when the AnalyAgent start callback
 * returns. The OAID saved earlier by the application is passed to AnalyAgent at launch, and
 * permission results are forwarded to it.
 */
package com.lanrenia.hgame.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.amlzq.android.util.ActivityUtil;
import com.amlzq.android.util.DataUtil;
import com.amlzq.android.util.SPUtil;
import com.amlzq.android.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.hgame.GlobalApplication;
import com.lanrenia.hgame.R;
import com.lanrenia.hgame.data.APPConfig;
import com.lanrenia.hgame.data.model.GameInfo;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;

/**
 * A basic launch-screen activity.
 */
public class SplashActivity extends WGBaseActivity {
    public final static String TAG = SplashActivity.class.getSimpleName();

    /**
     * Request code placed in the AnalyAgent config; permission results that arrive here are passed
     * on to AnalyAgent.
     */
    public static final int REQUESTCODE_CPS = 5;

    private GameInfo mWebGame;

    /**
     * Bound to the thread that creates the activity; it carries only the delayed launch of
     * MainActivity.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set and mContext is assigned before super.onCreate, so both are
        // already in place while the base class's onCreate runs.
        ActivityUtil.add(this, SplashActivity.class);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        mWebGame = ((GlobalApplication) getApplication()).getWebGame();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_splash);

        // Reads mWebGame, so initVariables must run first; the app ID, tgKey and channel ID used
        // here were set by GlobalApplication.
        initYxkjAnalytics(this);
        String umengAppKey = DataUtil.getApplication(mContext, "UMENG_APPKEY");
        initUmengMobclick(mContext, umengAppKey, mWebGame.getChannelID());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the navigation bar is hidden again.
        if (hasFocus) {
            ViewUtil.hideSystemNavigationBar(this);
        }
    }

    /**
     * handle request result.
     * @param requestCode The request code.
     * @param permissions The permissions.
     * @param grantResults The grant results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        AnalyAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initYxkjAnalytics(Activity activity) {

        AnalyAgent.setDeubg(APPConfig.DEBUG);
        // Empty if AppLog has not yet reported an OAID to the application's observer.
        String oaid = SPUtil.get(activity, "TOUTIAO_OAID", "");
        AnalyAgent.onLauncherCreate(activity, oaid);
        AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(activity,
                mWebGame.getAppId(),
                mWebGame.getTgKey(), AnalyAgent.E_7477_H5GAME, REQUESTCODE_CPS, true);

        // onFinish calls delayed whatever code it reports, so a failed start still leads on to
        // MainActivity; if the callback never fires, the splash stays.
        AnalyAgent.startWithConfigure(config, new ConfigNotifier() {
            @Override
            public void onFinish(int code, String msg) {
                delayed();
            }
        });
    }

    public void initUmengMobclick(final Context context, String appkey, String channel) {
        UMGameAgent.setDebugMode(APPConfig.DEBUG);
        UMGameAgent.init(context);
        // Page timing is instead reported by hand through UMGameAgent in WGBaseActivity's onResume
        // and onPause.
        UMGameAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式

        MobclickAgent.UMAnalyticsConfig umAC = new MobclickAgent.UMAnalyticsConfig(context, appkey, channel, MobclickAgent.EScenarioType.E_UM_GAME);
        UMGameAgent.startWithConfigure(umAC);

        UMGameAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
        UMGameAgent.setCatchUncaughtExceptions(true);
        UMGameAgent.enableEncrypt(true);
    }

    private void delayed() {
        // After 2000 ms opens MainActivity with the toolbar only for non-H5 games, then finishes
        // so Back does not return to the splash; onDestroy drops it if the splash ends first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("KEY_SHOW_TOOLBAR", !APPConfig.isH5Game());
                ActivityUtil.startActivity(mContext, intent, R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

}
