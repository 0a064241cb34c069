/*
 * Callbacks from a web page into the app: register, login and purchase events, each with a success
 * flag, plus a generic callback and an IMEI query whose string is returned to the caller.
 */
package com.lanrenia.hgame.web;

/**
 * What the page calls on the JavaScript object "Android".
 */
public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String callback);

    void onJsFunctionRegister(String registerMethod, String extra, boolean isSuccess);

    void onJsFunctionLogin(String uid, boolean isSuccess, String uname);

    void onJsFunctionPurchase(String content_type, String content_name, String content_id,
                              int content_num, String payment_channel, String currency,
                              boolean isSuccess, int currency_amount);

    String onJsFunctionGetImei();
}
