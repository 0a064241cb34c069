/*
 * Turns an XML stream of games into a list of GameInfo objects using Android's pull parser.
 */
package com.lanrenia.hgame.data.xml;

import android.util.Xml;

import com.lanrenia.hgame.data.model.GameInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the games of assets/webgame_target.xml: one webgame element each, with the attributes
 * appId, appKey, tgKey and url.
 */
public class WebGameParser {

    /**
     * Walks every event until END_DOCUMENT. Each start tag named webgame, at any depth, becomes
     * one GameInfo in document order, and all other tags are skipped. A missing attribute leaves
     * its field null. The stream is read as UTF-8 and is not closed here, so the caller still owns
     * it.
     */
    public List<GameInfo> parse(InputStream is) throws Exception {
        List<GameInfo> games = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "webgame".equals(parser.getName())) {
                GameInfo game = new GameInfo();
                game.setAppId(parser.getAttributeValue(null, "appId"));
                game.setAppKey(parser.getAttributeValue(null, "appKey"));
                game.setTgKey(parser.getAttributeValue(null, "tgKey"));
                game.setUrl(parser.getAttributeValue(null, "url"));
                games.add(game);
            }
        }
        return games;
    }
}
