/*
 * Checks the version check MainActivity makes on opening, against a server restarted per test with
 * different properties. A normal upgrade shows a dialog; confirming it asks for a permission and
 * then downloads through DownloadService. A forced upgrade hides the cancel button. Answers naming
 * the current version only log a line.
 */
package com.lanrenia.hgame.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.util.StorageUtil;
import com.lanrenia.hgame.StandIn;
import com.lanrenia.hgame.data.model.AppInfo;
import com.lanrenia.hgame.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        // Any override forces StandIn.start to restart, so this returns the server to the file's
        // properties. It drops force or newestVersion set by a test.
        StandIn.start("port", "8477");
    }

    private MainActivity openGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Polls until a dialog exists, then checks its title and the version text shown as its
     * message.
     */
    private static AlertDialog awaitUpgradeDialog() throws Exception {
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("5.0.1: faster loading and bug fixes.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void upgradeDownloadsTheFileAndOpensTheInstaller() throws Exception {
        // The override forces a restart, so this test runs against the plain properties even if a
        // server was already up.
        StandIn.start("port", "8477");
        MainActivity main = openGame();
        AlertDialog dialog = awaitUpgradeDialog();
        // A normal upgrade keeps the negative button visible.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        final List<Integer> statuses = new ArrayList<>();
        // Collects, in order, the AppInfo status from each broadcast the download service sends.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(((AppInfo) intent.getSerializableExtra("extra_app_info")).getStatus());
            }
        }, new IntentFilter(DownloadService.ACTION_DOWNLOAD_BROAD_CAST));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming asks for a permission with REQUESTCODE_CPS. new int[1] answers one permission
        // as granted, since PERMISSION_GRANTED is 0.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.REQUESTCODE_CPS, request.requestCode);
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
        // The screen is recreated while the download runs: the new one still follows it.
        main = controller.recreate().get();

        // Robolectric records started services but does not run them, so the recorded intent is
        // run by hand here.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // Waits for status 6. By then the first two statuses must be 0 and 1, and 3 must have been
        // seen.
        assertTrue(StandIn.await(() -> statuses.contains(6)));
        assertEquals(Integer.valueOf(0), statuses.get(0));
        assertEquals(Integer.valueOf(1), statuses.get(1));
        assertTrue(statuses.contains(3));
        // The saved file is named from the channel and version code, h5lmqb2-5001.apk, and must
        // match the served file's size.
        assertEquals(new File("stubs/upgrade.apk").length(), new File(StorageUtil.getDownload(), "h5lmqb2-5001.apk").length());

        Intent installer;
        // Pops started activities, idling the looper between pops, until a VIEW intent turns up.
        // If none does, installer is null and the next line throws.
        while ((installer = shadowOf(main).getNextStartedActivity()) != null
                && !Intent.ACTION_VIEW.equals(installer.getAction())) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().toString().endsWith("h5lmqb2-5001.apk"));
    }

    @Test
    public void aForcedUpgradeCannotBeCancelled() throws Exception {
        StandIn.start("force", "true");
        openGame();
        assertEquals(View.GONE, awaitUpgradeDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void anyOtherAnswerIsOnlyLogged() throws Exception {
        // When the newest version is 5000, no dialog appears and the check only logs a line.
        StandIn.start("newestVersion", "5000");
        openGame();
        assertTrue(StandIn.await(() -> StandIn.logged("Logger", "1 already the newest version") == 1));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
