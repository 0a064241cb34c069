/*
 * Carries one download's identity and live state between DownloadService and the receivers of its
 * broadcasts, and is Serializable so it can travel as an Intent extra. id, name, image and url are
 * fixed at construction, while status, progress and downloadPerSize change as the download
 * advances.
 */
package com.lanrenia.hgame.data.model;

import java.io.Serializable;

/**
 * A file being downloaded, as the download broadcast carries it. Status: 0 queued, 1 connecting,
 * 3 downloading, 4 paused, 5 failed, 6 complete.
 */
public class AppInfo implements Serializable {
    private String id;
    private String name;
    private String image;
    private String url;
    private int status;
    /**
     * Percent done, 0 to 100; the download service sets it to 100 on completion.
     */
    private int progress;
    /**
     * Speed text such as "12.5KB/s", formatted by the download service.
     */
    private String downloadPerSize;

    public AppInfo(String id, String name, String image, String url) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
