/*
 * Runs one file download per start request. onStartCommand hands the URL and name to
 * DownloadManager with a callback that turns each event into a status code and broadcasts a fresh
 * AppInfo copy locally, along with the caller's list position. Completion or failure stops that
 * start id, and destroying the service pauses every download.
 */
package com.lanrenia.hgame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.amlzq.android.download.DownloadCallback;
import com.amlzq.android.download.DownloadManager;
import com.amlzq.android.util.StorageUtil;
import com.lanrenia.hgame.data.model.AppInfo;

import java.util.Locale;

/**
 * Downloads an AppInfo's file to StorageUtil.getDownload() and broadcasts each change of its
 * status (see AppInfo) through LocalBroadcastManager.
 */
public class DownloadService extends Service {
    /**
     * Action of the local broadcasts; receivers read EXTRA_POSITION and EXTRA_APP_INFO from them.
     */
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_broad_cast";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_TAG = "extra_tag";
    public static final String EXTRA_APP_INFO = "extra_app_info";

    /**
     * The position comes back in every broadcast, so a list can update the right row; the tag is
     * passed to DownloadManager.download unchanged.
     */
    public static void intentDownload(Context context, int position, String tag, AppInfo info) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_APP_INFO, info);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final int position = intent.getIntExtra(EXTRA_POSITION, 0);
        final AppInfo info = (AppInfo) intent.getSerializableExtra(EXTRA_APP_INFO);
        // The queued status (0) goes out before the download is started.
        broadcast(position, info, 0);
        DownloadManager.getInstance().download(intent.getStringExtra(EXTRA_TAG), info.getUrl(),
                StorageUtil.getDownload(), info.getName(), new DownloadCallback() {
                    // Time and byte count of the last progress event, against which the next
                    // event's speed is measured; the first speed counts from when the callback was
                    // created, starting at zero bytes.
                    private long mLastTime = SystemClock.elapsedRealtime();
                    private long mLastFinished;

                    @Override
                    public void onConnecting() {
                        broadcast(position, info, 1);
                    }

                    @Override
                    public void onProgress(long finished, long total, int progress) {
                        long now = SystemClock.elapsedRealtime();
                        // Bytes since the last event, divided by the milliseconds since it, scaled
                        // to KB per second. For example, 51200 bytes in 500 ms gives 50 KB / 0.5 s
                        // = 100.0KB/s. Math.max stops two events in the same millisecond from
                        // dividing by zero.
                        float kbPerSecond = (finished - mLastFinished) / 1024f * 1000 / Math.max(1, now - mLastTime);
                        mLastTime = now;
                        mLastFinished = finished;
                        info.setProgress(progress);
                        info.setDownloadPerSize(String.format(Locale.US, "%.1fKB/s", kbPerSecond));
                        broadcast(position, info, 3);
                    }

                    @Override
                    public void onCompleted() {
                        info.setProgress(100);
                        broadcast(position, info, 6);
                        // Stops the service only if this start id is the latest it received, so a
                        // download started later keeps the service alive.
                        stopSelf(startId);
                    }

                    @Override
                    public void onPaused() {
                        broadcast(position, info, 4);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        broadcast(position, info, 5);
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    /**
     * Each broadcast carries its own copy, since delivery comes later on the main thread.
     */
    private void broadcast(int position, AppInfo info, int status) {
        AppInfo copy = new AppInfo(info.getId(), info.getName(), info.getImage(), info.getUrl());
        copy.setStatus(status);
        copy.setProgress(info.getProgress());
        copy.setDownloadPerSize(info.getDownloadPerSize());
        Intent intent = new Intent(ACTION_DOWNLOAD_BROAD_CAST);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_APP_INFO, copy);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Downloads still running when the service goes away are paused rather than left running.
        DownloadManager.getInstance().pauseAll();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
