/*
 * Checks the launcher splash screen. With a complete config it asks for permissions and holds back
 * the h5 install report until they are granted. Either way it opens MainActivity without a toolbar
 * after a fixed delay and finishes. assertMovesOnToTheGame places that delay between 1900 and 2000
 * ms of looper time.
 */
package com.lanrenia.hgame.app;

import android.content.Intent;
import android.os.Looper;

import com.lanrenia.hgame.GlobalApplication;
import com.lanrenia.hgame.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private GlobalApplication app;

    @Before
    public void setUp() throws Exception {
        // Reuses the running server if there is one.
        StandIn.start();
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is this splash screen.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static void assertMovesOnToTheGame(SplashActivity splash) {
        // Nothing has started after 1900 ms, but 100 ms later MainActivity has, so the delay lies
        // in (1900, 2000] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so false proves the extra was set to false explicitly.
        assertFalse(next.getBooleanExtra("KEY_SHOW_TOOLBAR", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void installWaitsForThePermissionsThenTheGameOpens() throws Exception {
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(SplashActivity.REQUESTCODE_CPS, request.requestCode);
        // Clears any start already recorded, so the later check at 1900 ms sees only starts made
        // after this point.
        shadowOf(splash).getNextStartedActivity();
        // A real-time wait: while the permissions are unanswered, no install report may have gone
        // out.
        Thread.sleep(300);
        assertEquals(0, StandIn.logged("AnalyAgent", "h5/install"));

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertTrue(StandIn.await(() -> StandIn.logged("AnalyAgent", "h5/install collection success") == 1));
        assertEquals(1, StandIn.logged("UMGameAgent", "appkey=sample-umeng-key channel=h5lmqb2"));
        assertMovesOnToTheGame(splash);
    }

    @Test
    public void anIncompleteConfigStillMovesOn() {
        // An empty tg key on the shared game info means no permission request is made, yet the
        // screen still moves on.
        app.getWebGame().setTgKey("");
        SplashActivity splash = launch();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertMovesOnToTheGame(splash);
    }
}
