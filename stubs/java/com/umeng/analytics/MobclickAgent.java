/* Stand-in for Umeng analytics (the served versions lack this API): logs each call with its values. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_GAME
    }

    public static class UMAnalyticsConfig {
        public final String mAppkey;
        public final String mChannelId;
        public final EScenarioType mType;

        public UMAnalyticsConfig(Context context, String appkey, String channelId, EScenarioType type) {
            mAppkey = appkey;
            mChannelId = channelId;
            mType = type;
        }
    }
}
