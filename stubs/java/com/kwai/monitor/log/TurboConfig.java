/* Stand-in for the Kuaishou attribution SDK (an ad service, not served): logs each call with its values. */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    String mAppId;
    String mAppName;
    String mAppChannel;
    OAIDProxy mOAIDProxy;
    boolean mEnableDebug;

    public static class TurboConfigBuilder {
        private final TurboConfig mConfig = new TurboConfig();

        /**
         * The context is dropped here; the real builder keeps it, since TurboAgent.init is given
         * only the config.
         */
        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            mConfig.mAppChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
            mConfig.mOAIDProxy = proxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            mConfig.mEnableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return mConfig;
        }
    }
}
