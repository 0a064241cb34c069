/*
 * Exercises MainActivity as a host for the web game: loading the home URL, the toolbar and back
 * handling, the "Android" script bridge, links intercepted by the WebViewClient, and lifecycle
 * forwarding. Each test gets a freshly set-up activity opened with the toolbar extra set to true,
 * and runs with the server stopped. The helper link feeds a URL to shouldOverrideUrlLoading; true
 * means the activity handled it itself, false leaves it to the web view. Outcomes are read from
 * Robolectric shadows of the web view, dialogs and toasts, and from log lines counted by
 * StandIn.logged.
 */
package com.lanrenia.hgame.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.amlzq.android.util.SPUtil;
import com.lanrenia.hgame.R;
import com.lanrenia.hgame.StandIn;
import com.lanrenia.hgame.web.WebViewJavaScriptFunction;
import com.lanrenia.sdk.util.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The game page plus the manifest's channel query; the activity is expected to load it when it
     * opens.
     */
    private static final String HOME = "http://localhost:8477/game/index.html?from=h5lmqb2&keywords=sample";
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private android.webkit.WebView web;

    @Before
    public void setUp() {
        // Stops any server left running by another class, so nothing in these tests gets an answer
        // from it.
        StandIn.stop();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.SHOW_TOOLBAR, true)).setup();
        main = controller.get();
        // The agent's X5 WebView wraps a platform WebView, and that inner view is the one the
        // Robolectric shadows inspect.
        web = (android.webkit.WebView) main.mAgentWeb.getWebCreator().getWebView().getView();
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves, so teardown only destroys one that is still
        // alive.
        if (!main.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private boolean link(String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void gameScreenLoadsTheGameAndGoesBackBeforeAskingToExit() {
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(R.id.fl_actionbar).getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Game title");
        assertEquals("Game title", ((TextView) view(R.id.tv_title)).getText().toString());
        // Back-button visibility follows the finished URL: any page other than HOME shows it, and
        // HOME hides it again.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost:8477/game/shop.html");
        assertEquals(View.VISIBLE, view(R.id.ib_back).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
        assertEquals(View.GONE, view(R.id.ib_back).getVisibility());

        // With two history entries the web view can go back, so the back key goes back one page
        // and no exit dialog appears.
        shadowOf(web).pushEntryToHistory(HOME);
        shadowOf(web).pushEntryToHistory("http://localhost:8477/game/shop.html");
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowDialog.getLatestDialog());

        // The toolbar back button opens the exit confirmation even with history present. The
        // negative button then closes it once the looper has run.
        view(R.id.ib_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toolbarFollowsTheExtra() {
        // Without the extra the toolbar starts hidden. This controller is destroyed here because
        // tearDown only handles the field controller.
        ActivityController<MainActivity> noToolbar = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.GONE, noToolbar.get().findViewById(R.id.fl_actionbar).getVisibility());
        noToolbar.pause().stop().destroy();
    }

    @Test
    public void pageBridge() throws Exception {
        Object android = shadowOf(web).getJavascriptInterface("Android");
        WebViewJavaScriptFunction js = (WebViewJavaScriptFunction) android;
        js.onJsFunctionCalled("fullScreen");
        assertEquals(View.GONE, view(R.id.fl_actionbar).getVisibility());
        js.onJsFunctionCalled("showActionBar");
        assertEquals(View.VISIBLE, view(R.id.fl_actionbar).getVisibility());
        // A JSON argument is read for userID and loginType and forwarded as a push alias, seen as
        // one PushHelper log line.
        js.onJsFunctionCalled("{\"userID\":\"u42\",\"loginType\":\"qq\"}");
        assertEquals(1, StandIn.logged("PushHelper", "addAlias u42 type=qq"));

        js.onJsFunctionLogin("u42", true, "Player");
        // Login values reach SPUtil asynchronously, so the user name is polled for before the ID
        // is read.
        assertTrue(StandIn.await(() -> "Player".equals(SPUtil.get(main, "TOUTIAO_UNAME"))));
        assertEquals("u42", SPUtil.get(main, "TOUTIAO_UID"));
        js.onJsFunctionRegister("qq", "u42", true);
        // The amount 6 is expected in the TurboAgent log as "onPay 6.0".
        js.onJsFunctionPurchase("gem", "Gems", "o1", 1, "alipay", "CNY", true, 6);
        assertTrue(StandIn.await(() -> StandIn.logged("AppLog", "register method=qq") == 1
                && StandIn.logged("TurboAgent", "onPay 6.0") == 1));

        // The IMEI getter returns whatever PrefStore holds under YXKJ_DEVICE_IMEI.
        PrefStore.put(main, "YXKJ_DEVICE_IMEI", "imei-1");
        assertEquals("imei-1", js.onJsFunctionGetImei());
        // The method is checked by reflection for @JavascriptInterface, which the platform
        // requires before page script may call it. Its result must equal the stored TOUTIAO_OAID.
        Method getOaid = android.getClass().getMethod("onJsFunctionGetOAID");
        assertTrue(getOaid.isAnnotationPresent(JavascriptInterface.class));
        assertEquals(SPUtil.get(main, "TOUTIAO_OAID"), getOaid.invoke(android));
    }

    @Test
    public void signInAndShareLinksCallThePageBack() throws Exception {
        // The first sign-in loads a javascript: callback carrying "wechat-" followed by hex digits
        // and dashes. A repeated sign-in loads the same URL, so the ID is kept; the qq link's
        // callback ends with "qq".
        assertTrue(link("yxkj://oauth/wechat"));
        String wechat = shadowOf(web).getLastLoadedUrl();
        assertTrue(wechat.matches("javascript:nativeLoginCallback\\(\"wechat-[-0-9a-f]+\", \"wechat\"\\)"));
        assertTrue(link("yxkj://oauth/wechat"));
        assertEquals(wechat, shadowOf(web).getLastLoadedUrl());
        assertTrue(link("yxkj://oauth/qq"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(", \"qq\")"));

        // Share links answer with client_shareback naming the platform, whether or not desc and
        // img are given.
        assertTrue(link("yxkj://share/weixin?url=http%3A%2F%2Fx.cn&title=T"));
        assertEquals("javascript:client_shareback('weixin')", shadowOf(web).getLastLoadedUrl());
        assertTrue(link("yxkj://share/weixin?url=http%3A%2F%2Fx.cn&title=T&desc=D&img=I"));
        assertEquals("javascript:client_shareback('weixin')", shadowOf(web).getLastLoadedUrl());
        // url=none ends in a toast reading "-1". A share link with no query at all also adds
        // exactly one toast.
        assertTrue(link("yxkj://share/weixin?url=none&title=T&desc=D&img=I"));
        assertTrue(StandIn.await(() -> "-1".equals(ShadowToast.getTextOfLatestToast())));
        int toasts = ShadowToast.shownToastCount();
        assertTrue(link("yxkj://share/weixin"));
        assertTrue(StandIn.await(() -> ShadowToast.shownToastCount() == toasts + 1));
    }

    @Test
    public void reportLinksReadTheirFieldsByPosition() throws Exception {
        // Report links return false, so the web view still loads them. Their fields are read by
        // position, not by key. In the pay link, the third value (o9) becomes id, the fifth (G)
        // becomes name, the sixth (S1) becomes channel, and the fourth (6.5) becomes amount=6. In
        // the register link, the fifth value (phone) becomes the method. An empty money field
        // gives amount 0, and missing fields give empty strings.
        assertFalse(link("yxkj://h5tj/pay?a=1&b=2&orderid=o9&money=6.5&game=G&server=S1"));
        assertFalse(link("yxkj://h5tj/register?uid=u7&b=2&c=3&d=4&type=phone"));
        assertFalse(link("yxkj://h5tj/login?uid=u7&uname=Neo"));
        assertFalse(link("yxkj://h5tj/pay?a=1&b=2&orderid=o8&money="));
        assertTrue(StandIn.await(() -> StandIn.logged("AppLog", "purchase type= name=G id=o9 num=1 channel=S1 currency= success=true amount=6") == 1
                && StandIn.logged("AppLog", "id=o8 num=1 channel= currency= success=true amount=0") == 1
                && StandIn.logged("AppLog", "register method=phone success=true") == 1
                && "Neo".equals(SPUtil.get(main, "TOUTIAO_UNAME"))));
        assertEquals("u7", SPUtil.get(main, "TOUTIAO_UID"));
    }

    @Test
    public void otherSchemesOpenTheirAppOrAskToInstallIt() {
        // Plain https links return false, leaving the web view to load them itself.
        assertFalse(link("https://localhost/page"));
        // checkActivities(true) makes starting an activity with no match throw. That is how the
        // weixin and qq links end in their install-first toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(link("weixin://dl/business"));
        assertEquals(main.getString(R.string.please_install_wechat_first), ShadowToast.getTextOfLatestToast());
        assertTrue(link("qq://card"));
        assertEquals(main.getString(R.string.please_install_qq_first), ShadowToast.getTextOfLatestToast());

        // An activity with a browsable VIEW filter for "alipays" makes the link resolvable. It is
        // then started with the link as its data, and no toast is added.
        ComponentName alipay = new ComponentName("com.eg.alipay", "com.eg.alipay.Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        int toasts = ShadowToast.shownToastCount();
        assertTrue(link("alipays://platformapi/startapp"));
        assertEquals(Uri.parse("alipays://platformapi/startapp"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void lifecycleIsReportedAndTheWebViewFollowsIt() {
        // Pausing forwards to the web view and logs a pause report to both UMGameAgent and
        // TurboAgent.
        controller.pause();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        assertEquals(1, StandIn.logged("UMGameAgent", "onPause MainActivity"));
        assertEquals(1, StandIn.logged("TurboAgent", "onPagePause MainActivity"));
        controller.resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
        // After this destroy, tearDown sees isDestroyed and skips its own.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
