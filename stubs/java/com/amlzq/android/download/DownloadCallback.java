/* Stand-in for the amlzq Android download library (not served anywhere): only what the app calls. */
package com.amlzq.android.download;

/**
 * A download's events, on its worker thread.
 */
public interface DownloadCallback {
    void onConnecting();

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onPaused();

    void onFailed(Exception e);
}
