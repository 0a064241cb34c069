/*
 * Base activity that makes the window translucent, starts push per activity, and reports each
 * resume and pause to AnalyAgent, UMGameAgent and TurboAgent, and each destroy to AnalyAgent. The
 * init hooks are empty so that subclasses can override them.
 */
package com.lanrenia.hgame.app;

import android.graphics.PixelFormat;
import android.os.Bundle;

import com.amlzq.android.push.PushHelper;
import com.kwai.monitor.log.TurboAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.android.app.BaseActivity;
import com.lanrenia.sdk.analy.api.AnalyAgent;

public class WGBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the format of the activity window, SurfaceView transparent.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        hardwareAccelerate();
        super.onCreate(savedInstanceState);

        // 推送相关初始化
        PushHelper.getInstance().onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 手动统计Activity
        AnalyAgent.onResume(this);
        // Each agent gets a matching onPause call below; SplashActivity turns off Umeng's
        // automatic page tracking, so these calls supply its page timing.
        UMGameAgent.onResume(this);
        TurboAgent.onPageResume(this);// 快手
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 手动统计Activity
        AnalyAgent.onPause(this);
        UMGameAgent.onPause(this);
        TurboAgent.onPagePause(this);// 快手
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AnalyAgent.onDestroy(this);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initContentView() {
    }
}
