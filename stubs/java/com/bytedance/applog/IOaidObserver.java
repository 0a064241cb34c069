/* Stand-in for the ByteDance AppLog attribution SDK (an ad service, not served): logs each call with its values. */
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        private final String mId;

        public Oaid(String id) {
            mId = id;
        }

        @Override
        public String toString() {
            return mId;
        }
    }
}
