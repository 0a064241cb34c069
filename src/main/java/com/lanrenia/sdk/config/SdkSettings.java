package com.lanrenia.sdk.config;

/**
 * The SDK's settings. SERVER is the analytics server's address: a setting, here pointing at the
 * stand-in server on this machine (README).
 */
public class SdkSettings {
    public static final String SERVER = "http://localhost:8477";

    public static boolean debug = false;
    public static String tag = "AnalyAgent";

    /**
     * The application meta-data that holds the channel string, "from=...&keywords=...".
     */
    public static String getChannelKey() {
        return "YXKJ_CHANNEL";
    }
}
