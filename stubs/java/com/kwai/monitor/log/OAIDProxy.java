/* Stand-in for the Kuaishou attribution SDK (an ad service, not served): logs each call with its values. */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
