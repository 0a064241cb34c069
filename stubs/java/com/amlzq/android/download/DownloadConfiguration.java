/* Stand-in for the amlzq Android download library (not served anywhere): only what the app calls. */
package com.amlzq.android.download;

public class DownloadConfiguration {
    int maxThreadNum = 1;
    int threadNum = 1;

    /**
     * How many downloads run at once.
     */
    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    /**
     * How many connections one download may use.
     */
    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
