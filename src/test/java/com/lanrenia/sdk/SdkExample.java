/*
 * Robolectric test that runs the SDK's reporting calls once, in order, inside a set-up Activity.
 * It starts StandIn, grants permissions and configures AnalyAgent with a callback that prints its
 * message. It then reports register, login, role, payment, version and exit for one player. It
 * ends by waiting on StandIn's log count and printing the UUID and channel that AnalyAgent gives
 * for the activity.
 */
package com.lanrenia.sdk;

import android.app.Activity;

import com.lanrenia.hgame.StandIn;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's example: a game configures AnalyAgent as the OAID reporter (type 101) and reports a
 * player's life against the stand-in server. Run: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void example() throws Exception {
        // Sends Robolectric's android.util.Log output to standard out, so the example's progress
        // shows in the test run.
        ShadowLog.stream = System.out;
        StandIn.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants these four permissions on the shadow application before any AnalyAgent call, so
        // every call below runs with them already held.
        shadowOf(game.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION,
                ACCESS_COARSE_LOCATION, READ_PHONE_STATE);

        AnalyAgent.setDeubg(true);
        AnalyAgent.onLauncherCreate(game, "example-oaid");
        AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(game, "7477", "sample-tg-key", AnalyAgent.E_7477_MGAME, 100);
        // The callback only prints the message; the code it receives is never checked, so a failed
        // configuration does not stop the test here.
        AnalyAgent.startWithConfigure(config, (code, msg) -> System.out.println("[example] configured: " + msg));

        AnalyAgent.onRegister("player-1", "Player One");
        AnalyAgent.onLogin("player-1", "Player One");
        AnalyAgent.setGameRoleInfo("role-1", "Hero", "1", "0", "Server 1", "s1");
        AnalyAgent.onPayment("order-1", "gems-60", "60 Gems", "60 gems", "6.00", "CNY", "1", "0");
        AnalyAgent.versionInfo(5000, "5.0.0");
        AnalyAgent.onExitApp("player-1", "Player One");
        // Waits until StandIn.logged counts at least seven AnalyAgent entries for collection
        // success; the UUID and channel lines print only after that.
        StandIn.await(() -> StandIn.logged("AnalyAgent", "collection success") >= 7);
        System.out.println("[example] uuid " + AnalyAgent.getUUID(game) + ", channel " + AnalyAgent.getChannelID(game));
    }
}
