package com.lanrenia.hgame;

import android.os.Looper;

import com.lanrenia.stubserver.StandInServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server on its configured port, and waiting on the main looper.
 */
public final class StandIn {
    private static StandInServer server;

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = new StandInServer(StandInServer.load("stubs/server.properties")).start();
        }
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
}
