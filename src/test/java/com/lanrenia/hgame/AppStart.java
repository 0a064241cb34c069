/*
 * Drives one launch the way a device would and prints each step, with "[host]" for what it does
 * and "[screen]" for what it reads back. The class setup runs first and starts the server. Next,
 * start takes the manifest's launcher intent and passes each intent through open, which answers
 * any permission request as granted. It then hands each resulting activity to show. The hand-over
 * from the first screen to the next relies on looper time, while the main screen's dialog is
 * awaited by polling.
 */
package com.lanrenia.hgame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.hgame.app.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: plays the host's part. It starts the stand-in server, opens the manifest's
 * launcher activity, answers its permission requests as a user granting them, runs the main looper
 * until MainActivity shows, and prints what the screen shows and the app's log lines.
 * Not a test: run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before any activity runs, so every android.util.Log call shows up on standard
        // output, mixed in order with the printed lines.
        ShadowLog.stream = System.out;
        // With no overrides, StandIn.start returns at once if a server already runs, so this only
        // starts one when needed.
        StandIn.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher comes from the manifest, so the first screen opened is whichever class the
        // manifest names, not one fixed here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        show(splash);
        // Advances the main looper's clock by two seconds, running delayed posts due in that span.
        // If the first screen started nothing, next is null and open throws at
        // intent.getComponent().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[host] splash finishing: " + splash.isFinishing() + ", next: " + next);
        MainActivity main = (MainActivity) open(next);
        // Polls for up to ten seconds until any dialog exists. The result is ignored: if no dialog
        // appears, show simply prints no dialog line.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        show(main);
    }

    private static Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so a permission request
        // made in any of those callbacks is already recorded when the next line reads it.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Only the latest request is kept, so an activity asking twice gets only its last request
        // answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("[host] " + cls.getSimpleName() + " asks for " + String.join(", ", request.requestedPermissions) + ": granted");
            // Grants in the shadow application first, so later permission checks agree with the
            // result delivered below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
            // entry reads as granted; three permissions give {0, 0, 0}.
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Runs whatever the result handler posted to the main looper before the activity is handed
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void show(Activity activity) {
        System.out.println("[screen] activity: " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle());
        if (activity instanceof MainActivity) {
            View toolbar = activity.findViewById(R.id.fl_actionbar);
            TextView title = activity.findViewById(R.id.tv_title);
            // Expects the X5 WebView to be the first child of fl_container; its getView() gives
            // the platform WebView that the Robolectric shadow can inspect.
            com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((android.view.ViewGroup) activity.findViewById(R.id.fl_container)).getChildAt(0);
            android.webkit.WebView web = (android.webkit.WebView) x5.getView();
            System.out.println("[screen] toolbar: " + (toolbar.getVisibility() == View.VISIBLE ? "shown" : "gone")
                    + ", tv_title: " + title.getText());
            // The boolean tells whether an object was registered under the script name "Android".
            System.out.println("[screen] web view URL: " + shadowOf(web).getLastLoadedUrl()
                    + ", JavaScript object \"Android\": " + (shadowOf(web).getJavascriptInterface("Android") != null));
        }
        // The latest dialog is tracked across all activities, and it is printed only when it is an
        // appcompat AlertDialog still showing; a null dialog fails the instanceof.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            // Expects the dialog to have a title, a message and both a positive and a negative
            // button.
            TextView title = alert.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            TextView message = alert.findViewById(android.R.id.message);
            System.out.println("[screen] dialog: " + title.getText() + " | " + message.getText() + " | buttons: "
                    + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " / "
                    + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        }
    }
}
