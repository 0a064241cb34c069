/*
 * Checks what GlobalApplication builds at start-up from the manifest, the query-string parser
 * Util.url2Map, and the shared toast helper. Asynchronous results, such as the stored OAID and
 * shown toasts, are waited for by polling the main looper through StandIn.await rather than read
 * once.
 */
package com.lanrenia.hgame;

import android.widget.Toast;

import com.amlzq.android.util.SPUtil;
import com.lanrenia.android.util.ToastUtil;
import com.lanrenia.hgame.data.model.GameInfo;
import com.lanrenia.hgame.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    @Test
    public void startUpReadsTheGameAndChannelFromTheManifest() throws Exception {
        // Robolectric creates the manifest's application class, so the cast holds and getWebGame
        // returns the info built during start-up.
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        GameInfo game = app.getWebGame();
        assertEquals("7477", game.getAppId());
        assertEquals("sample-tg-key", game.getTgKey());
        assertEquals("h5lmqb2", game.getChannelID());
        assertEquals("sample", game.getKeyWords());
        // The base game page followed by the manifest's channel query
        // "from=h5lmqb2&keywords=sample".
        assertEquals("http://localhost:8477/game/index.html?from=h5lmqb2&keywords=sample", game.getUrl());
        // The OAID is stored asynchronously, so the value is polled for until it is non-empty.
        assertTrue(StandIn.await(() -> !SPUtil.get(app, "TOUTIAO_OAID").isEmpty()));
    }

    @Test
    public void gameInfoFromXml() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // Clearing the cached field makes getWebGameFromXML build a new object. Its URL ends at
        // "?", without the channel query seen above, and assertSame shows the second call returns
        // the same object.
        app.mWebGame = null;
        GameInfo game = app.getWebGameFromXML();
        assertEquals("7477", game.getAppId());
        assertEquals("http://localhost:8477/game/index.html?", game.getUrl());
        assertSame(game, app.getWebGameFromXML());
    }

    @Test
    public void url2MapReadsTheChannelString() {
        // Each pair splits at its first "=" only: "keywords=a=b" yields "a=b", "empty=" yields "",
        // an absent key yields null, and a null input yields an empty map.
        Map<String, String> map = Util.url2Map("from=h5&keywords=a=b&empty=");
        assertEquals("h5", map.get("from"));
        assertEquals("a=b", map.get("keywords"));
        assertEquals("", map.get("empty"));
        assertNull(map.get("absent"));
        assertTrue(Util.url2Map(null).isEmpty());
    }

    @Test
    public void toastsShareOneToastAndShowFastRepeatsUntilTheDuration() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        ToastUtil.showShort(app, "first");
        StandIn.await(() -> ShadowToast.shownToastCount() == 1);
        ToastUtil.showLong(app, R.string.prompt);
        StandIn.await(() -> ShadowToast.shownToastCount() == 2);
        // The first toast shown being the same object as the latest one shows that both calls
        // reused a single Toast instance.
        assertSame(ShadowToast.getLatestToast(), shadowOf(app).getShownToasts().get(0));
        assertEquals("提示", ShadowToast.getTextOfLatestToast());

        Toast toast = Toast.makeText(app, "fast", Toast.LENGTH_SHORT);
        // After the two earlier shows, showFast with 3500 ms is expected to raise the count from 2
        // to 4 and then cancel the toast.
        ToastUtil.showFast(app, toast, 3500);
        assertTrue(StandIn.await(() -> shadowOf(toast).isCancelled()));
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
