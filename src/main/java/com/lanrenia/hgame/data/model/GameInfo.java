/*
 * Plain holder for one game's access settings. WebGameParser fills appId, appKey, tgKey and url
 * from the XML. channelID and keyWords are not read from the XML and stay null until their setters
 * are called. toString prints only the id, url, channel and keywords, so appKey and tgKey stay out
 * of log output.
 */
package com.lanrenia.hgame.data.model;

/**
 * 小游戏接入的信息.
 */
public class GameInfo {
    private String appId;
    private String appKey;
    private String tgKey;
    private String url;
    private String channelID;
    private String keyWords;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTgKey() {
        return tgKey;
    }

    public void setTgKey(String tgKey) {
        this.tgKey = tgKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    @Override
    public String toString() {
        return "GameInfo{appId='" + appId + "', url='" + url + "', channelID='" + channelID
                + "', keyWords='" + keyWords + "'}";
    }
}
