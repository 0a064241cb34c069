/* Stand-in for the amlzq Android download library (not served anywhere): only what the app calls. */
package com.amlzq.android.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Real HTTP downloads: up to maxThreadNum at once, each split over threadNum ranged connections
 * where the server takes ranges, else over one.
 */
public class DownloadManager {
    private static DownloadManager sInstance;
    private DownloadConfiguration mConfiguration;
    private ExecutorService mExecutor;
    private final Map<String, AtomicBoolean> mRunning = new ConcurrentHashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public void init(Context context, DownloadConfiguration configuration) {
        mConfiguration = configuration;
        mExecutor = Executors.newFixedThreadPool(configuration.maxThreadNum);
    }

    public void download(String tag, final String url, File dir, String name, final DownloadCallback callback) {
        final AtomicBoolean running = new AtomicBoolean(true);
        mRunning.put(tag, running);
        final File file = new File(dir, name);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onConnecting();
                    if (fetch(url, file, running, callback)) {
                        callback.onCompleted();
                    } else {
                        callback.onPaused();
                    }
                } catch (Exception e) {
                    callback.onFailed(e);
                }
            }
        });
    }

    public void pauseAll() {
        for (AtomicBoolean running : mRunning.values()) {
            running.set(false);
        }
    }

    private boolean fetch(String url, File file, final AtomicBoolean running, final DownloadCallback callback) throws Exception {
        HttpURLConnection head = (HttpURLConnection) new URL(url).openConnection();
        head.setRequestMethod("HEAD");
        if (head.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + head.getResponseCode() + " " + url);
        }
        final long total = head.getContentLengthLong();
        int parts = total > 0 && "bytes".equals(head.getHeaderField("Accept-Ranges")) ? mConfiguration.threadNum : 1;
        head.disconnect();
        file.delete();
        final AtomicLong finished = new AtomicLong();
        List<Callable<Boolean>> tasks = new ArrayList<>();
        for (int i = 0; i < parts; i++) {
            final long start = total * i / parts;
            final long end = parts == 1 ? -1 : total * (i + 1) / parts - 1;
            final String range = parts == 1 ? null : "bytes=" + start + "-" + end;
            tasks.add(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return fetchPart(url, range, start, file, running, finished, total, callback);
                }
            });
        }
        ExecutorService pool = Executors.newFixedThreadPool(parts);
        try {
            boolean complete = true;
            for (Future<Boolean> part : pool.invokeAll(tasks)) {
                complete &= part.get();
            }
            return complete;
        } finally {
            pool.shutdown();
        }
    }

    private boolean fetchPart(String url, String range, long start, File file, AtomicBoolean running,
                              AtomicLong finished, long total, DownloadCallback callback) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
        }
        try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.seek(start);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (!running.get()) {
                    return false;
                }
                out.write(buffer, 0, n);
                long done = finished.addAndGet(n);
                long length = total > 0 ? total : done;
                if (done * 100 / length != (done - n) * 100 / length) {
                    synchronized (callback) {
                        callback.onProgress(done, length, (int) (done * 100 / length));
                    }
                }
            }
        }
        return true;
    }
}
