package com.lanrenia.sdk.analy.api;

/**
 * Told once startWithConfigure has finished: msg is "success" or "fail".
 */
public interface ConfigNotifier {
    void onFinish(int code, String msg);
}
