package com.lanrenia.hgame;

import android.os.Looper;

import com.lanrenia.stubserver.StandInServer;

import org.robolectric.shadows.ShadowLog;

import java.util.Properties;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server on its configured port, waiting on the main looper, and the
 * app's log lines.
 */
public final class StandIn {
    private static StandInServer server;

    /**
     * Starts the server unless it runs; with overrides ("key", "value", ...), starts it anew with
     * them over stubs/server.properties.
     */
    public static synchronized void start(String... overrides) throws Exception {
        if (server != null && overrides.length == 0) {
            return;
        }
        stop();
        Properties config = StandInServer.load("stubs/server.properties");
        for (int i = 0; i < overrides.length; i += 2) {
            config.setProperty(overrides[i], overrides[i + 1]);
        }
        server = new StandInServer(config).start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * How many of the tag's log lines contain the text.
     */
    public static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }
}
