/*
 * Tests AnalyAgent's reports against the server. configure builds an AnalyConfig for app ID 7477
 * with a report type and request code 9. Its callback stores each "code msg" result in finished.
 * Each report type sends its own set of endpoints, and successes turns "collection success" log
 * lines into a count per endpoint path. Before every test, setUp clears KeyValueStore and passes
 * "oaid-1" through onLauncherCreate.
 */
package com.lanrenia.sdk;

import android.app.Activity;

import com.lanrenia.hgame.StandIn;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.data.KeyValueStore;
import com.lanrenia.sdk.data.RoleInfoDb;
import com.lanrenia.sdk.report.OaidReportType;
import com.lanrenia.sdk.util.Logger2;
import com.lanrenia.sdk.util.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyAgentTest {
    /**
     * The key the server accepts; "wrong-key" gets a "bad sign" answer.
     */
    private static final String KEY = "sample-tg-key";
    private Activity activity;
    private final List<String> finished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Cleared before each test so values kept by one test do not carry into the next.
        KeyValueStore.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyAgent.onLauncherCreate(activity, "oaid-1");
    }

    private void configure(int type, String tgKey, boolean granted) {
        if (granted) {
            // Granting beforehand lets configure proceed without a request; with granted false,
            // the four permissions are asked for with code 9.
            shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION, READ_PHONE_STATE);
        }
        AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig(activity, "7477", tgKey, type, 9),
                (code, msg) -> finished.add(code + " " + msg));
    }

    /**
     * The endpoints that answered 200, with how many times, once count of them have.
     */
    private static Map<String, Integer> successes(int count) throws Exception {
        // Waits until at least count successes are logged, then sleeps 300 ms so any extra report
        // is also counted. A timeout is ignored, and the map then holds fewer entries.
        StandIn.await(() -> StandIn.logged("AnalyAgent", "collection success") >= count);
        Thread.sleep(300);
        Map<String, Integer> sent = new TreeMap<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyAgent")) {
            if (item.msg.endsWith(" collection success")) {
                sent.merge(item.msg.replace("http://localhost:8477/", "").replace(" collection success", ""), 1, Integer::sum);
            }
        }
        return sent;
    }

    /**
     * Calls all sixteen event methods once each. Which endpoints are hit, and how often, depends
     * on the report type.
     */
    private static void callEveryEvent() {
        AnalyAgent.onRegister("u1", "name");
        AnalyAgent.onRegisterWithEmail("u1", "name");
        AnalyAgent.onActive("u1", "name");
        AnalyAgent.onActiveWithEmail("u1", "name");
        AnalyAgent.onLogin("u1", "name");
        AnalyAgent.onTourist("u1", "name");
        AnalyAgent.onLoginWithPhone("u1", "name");
        AnalyAgent.onLoginWithEmail("u1", "name");
        AnalyAgent.onLoginWithGoogle("u1", "name");
        AnalyAgent.onLoginWithFacebook("u1", "name");
        AnalyAgent.onLoginByDevice("u1", "name");
        AnalyAgent.onLogout("u1", "name");
        AnalyAgent.onPayment("order-1", "goods-1", "Gems", "60 gems", "6.00", "CNY", "10", "2");
        AnalyAgent.setGameRoleInfo("role-1", "名字", "12", "3", "S1", "1");
        AnalyAgent.versionInfo(5000, "5.0.0");
        AnalyAgent.onExitApp("u1", "name");
    }

    @Test
    public void configureAsksForMissingPermissionsAndInstallsOnTheAnswer() throws Exception {
        // setDeubg(true) sets the Logger2 level to 2.
        AnalyAgent.setDeubg(true);
        assertEquals(2, Logger2.getLevel());
        AnalyAgent.setDeubg(false);
        assertEquals("oaid-1", PrefStore.get(activity, "YXKJ_DEVICE_OAID", ""));

        configure(AnalyAgent.E_7477_MGAME, KEY, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);
        assertTrue(finished.isEmpty());
        // Until the permission answer arrives, the UUID stays empty.
        AnalyAgent.onLogin("u1", "name");
        assertEquals("", AnalyAgent.getUUID(activity));

        // Even with all four denied (-1), the result is "0 success" and the install report is
        // sent.
        AnalyAgent.onRequestPermissionsResult(9, request.requestedPermissions, new int[]{-1, -1, -1, -1});
        assertEquals("[0 success]", finished.toString());
        assertEquals("{oaid/install=1}", successes(1).toString());
    }

    @Test
    public void incompleteConfigFailsAndSendsNothing() {
        // An empty tg key fails at once with "0 fail", makes no request and leaves the UUID empty.
        configure(AnalyAgent.E_7477_MGAME, "", false);
        assertEquals("[0 fail]", finished.toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("", AnalyAgent.getUUID(activity));
    }

    @Test
    public void oaidTypeSendsWhatItsSwitchNames() throws Exception {
        configure(AnalyAgent.E_7477_MGAME, KEY, true);
        callEveryEvent();
        // The counts add up to 12: 1 + 1 + 1 + 1 + 1 + 2 + 1 + 1 + 2 + 1.
        assertEquals("{oaid/activation=1, oaid/install=1, oaid/login=1, oaid/logout=1, oaid/payment=1, oaid/register=2,"
                + " oaid/role_info=1, oaid/sdk_version=1, oaid/session=2, oaid/upgrade=1}", successes(12).toString());
    }

    @Test
    public void cuidTypeSendsWhatItsSwitchNames() throws Exception {
        configure(AnalyAgent.E_TPARTY, KEY, true);
        callEveryEvent();
        // The counts add up to 7: 1 + 2 + 1 + 2 + 1.
        assertEquals("{cuid/install=1, cuid/login=2, cuid/payment=1, cuid/register=2, cuid/role_info=1}",
                successes(7).toString());
    }

    @Test
    public void h5TypeSendsOnlyItsInstall() throws Exception {
        configure(AnalyAgent.E_7477_H5GAME, KEY, true);
        callEveryEvent();
        // Of all sixteen events, the h5 type sends only its install.
        assertEquals("{h5/install=1}", successes(1).toString());
    }

    @Test
    public void globalTypeSendsWhatItsSwitchNames() throws Exception {
        configure(AnalyAgent.E_GLOBAL, KEY, true);
        callEveryEvent();
        // The counts add up to 15: 2 + 1 + 1 + 4 + 1 + 2 + 1 + 1 + 2.
        assertEquals("{global/activation=2, global/install=1, global/login=1, global/login_type=4, global/payment=1,"
                + " global/register=2, global/role_info=1, global/sdk_version=1, global/session=2}", successes(15).toString());
    }

    @Test
    public void serverRefusesABadSignatureAndASecondInstall() throws Exception {
        // The wrong key gets "bad sign". Of the two correct configures, the second gets "install
        // already recorded", so exactly one success is logged.
        configure(AnalyAgent.E_7477_MGAME, "wrong-key", true);
        assertTrue(StandIn.await(() -> StandIn.logged("AnalyAgent", "bad sign") == 1));
        configure(AnalyAgent.E_7477_MGAME, KEY, true);
        configure(AnalyAgent.E_7477_MGAME, KEY, true);
        assertTrue(StandIn.await(() -> StandIn.logged("AnalyAgent", "install already recorded") == 1
                && StandIn.logged("AnalyAgent", "collection success") == 1));
    }

    @Test
    public void roleInfoIsBatchedAndTheSavedRowGoesOutOnExit() throws Exception {
        configure(AnalyAgent.E_7477_MGAME, KEY, true);
        // Eight level updates leave getLevel at 1 and level 8 in RoleInfoDb, but send only two
        // role_info reports; the third success counted is the install.
        for (int level = 1; level <= 8; level++) {
            AnalyAgent.setGameRoleInfo("role-1", "name", String.valueOf(level), "0", "S1", "1");
        }
        assertEquals(1, AnalyAgent.getLevel());
        assertEquals("8", RoleInfoDb.getInstance(activity).getRoleInfo().roleLevel());
        assertEquals(2, (int) successes(3).get("oaid/role_info"));

        // Exit resets the level to -1 and sends the saved row as a third role_info report. The
        // next update is then sent at once as a fourth.
        AnalyAgent.onExitApp("role-1", "name");
        assertEquals(-1, AnalyAgent.getLevel());
        assertEquals(3, (int) successes(5).get("oaid/role_info"));
        AnalyAgent.setGameRoleInfo("role-1", "name", "9", "0", "S1", "1");
        assertEquals(4, (int) successes(6).get("oaid/role_info"));
    }

    @Test
    public void aFailedUploadIsCachedAndResentByTheNextSession() throws Exception {
        configure(AnalyAgent.E_7477_MGAME, KEY, true);
        successes(1);
        // With the server stopped, both registers fail and are stored under REGISTER_URL.
        // Splitting on "?" gives three pieces once both URLs are stored.
        StandIn.stop();
        AnalyAgent.onRegister("u1", "name");
        AnalyAgent.onRegister("u2", "name");
        assertTrue(StandIn.await(() -> PrefStore.get(activity, OaidReportType.REGISTER_URL, "").split("\\?").length == 3));
        StandIn.start();
        // The logout's session report brings both cached registers out again ("register remedy
        // success" twice), after which the stored value is "".
        AnalyAgent.onLogout("u1", "name");
        assertTrue(StandIn.await(() -> StandIn.logged("AnalyAgent", "register remedy success") == 2
                && StandIn.logged("AnalyAgent", "oaid/session collection success") == 1));
        assertEquals("", PrefStore.get(activity, OaidReportType.REGISTER_URL, ""));
    }

    @Test
    public void deviceValuesAreKept() throws Exception {
        configure(AnalyAgent.E_7477_MGAME, KEY, true);
        String uuid = AnalyAgent.getUUID(activity);
        // 36 characters is the length of a dashed UUID (8-4-4-4-12). A second configure keeps the
        // same value.
        assertEquals(36, uuid.length());
        configure(AnalyAgent.E_7477_MGAME, KEY, true);
        assertEquals(uuid, AnalyAgent.getUUID(activity));
        assertTrue(StandIn.await(() -> StandIn.logged("AnalyAgent", "install already recorded") == 1
                && StandIn.logged("AnalyAgent", "collection success") == 1));
        // The channel ID is the manifest's channel query string; the IMEI reads empty in this run.
        assertEquals("from=h5lmqb2&keywords=sample", AnalyAgent.getChannelID(activity));
        assertEquals("", AnalyAgent.getIMEI(activity));
    }
}
