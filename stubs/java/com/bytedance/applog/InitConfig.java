/* Stand-in for the ByteDance AppLog attribution SDK (an ad service, not served): logs each call with its values. */
package com.bytedance.applog;

public class InitConfig {
    final String mAppId;
    final String mChannel;
    int mUriConfig;
    boolean mEnablePlay;

    public InitConfig(String appId, String channel) {
        mAppId = appId;
        mChannel = channel;
    }

    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        mEnablePlay = enablePlay;
    }
}
