package com.lanrenia.sdk.net;

/**
 * The outcome of an HttpRequest, called on its worker thread: the body text, or the transport
 * error.
 */
public interface RequestCallback {
    void onSuccess(String url, Object response);

    void onFailure(String url, Throwable e);
}
