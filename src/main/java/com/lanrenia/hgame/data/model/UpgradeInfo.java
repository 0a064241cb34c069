/*
 * Describes an available app upgrade: the notes to show, whether the update is forced, and the
 * file name and URL to download it from. appName and channel have only setters, and the other four
 * fields have only getters.
 */
package com.lanrenia.hgame.data.model;

public class UpgradeInfo {
    private String appName;
    private String channel;
    private String upgradeContent;
    private boolean forceUpdate;
    private String fileName;
    private String downloadUrl;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
