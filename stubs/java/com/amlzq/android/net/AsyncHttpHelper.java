/* Stand-in for the amlzq Android network library (not served anywhere): only what the app calls. */
package com.amlzq.android.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class AsyncHttpHelper {

    /**
     * A GET with params as the query, on a worker thread; the body of a 2xx answer goes to
     * onResponse, anything else to onFailure, both on the main thread.
     */
    public static void get(final String url, Map<String, String> params, final ResultCallback callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final String target = builder.build().toString();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int status = connection.getResponseCode();
                    if (status / 100 != 2) {
                        throw new IOException("HTTP " + status);
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            bytes.write(buffer, 0, n);
                        }
                    }
                    final String body = bytes.toString("UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(url, body);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(url, e);
                        }
                    });
                }
            }
        }).start();
    }
}
