/*
 * Runs form POSTs and plain GETs on a shared cached thread pool, so callers return at once and the
 * callback fires later on a worker thread. Both paths go through request, which POSTs only when a
 * form body is given, reads the error stream for status codes of 400 and above, and passes the
 * body text to the callback.
 */
package com.lanrenia.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs and GETs off the main thread. Any answer of the server, whatever its status, goes to
 * onSuccess with its body; only a transport error goes to onFailure.
 */
public class HttpRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void post(final String url, final Map<String, String> params, final RequestCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // encodeParams builds a query that starts with '?'; stripping that first '?'
                // leaves a form body such as a=1&b=2.
                request(url, RoleEncoder.encodeParams(params).replaceFirst("^\\?", ""), callback);
            }
        });
    }

    public static void get(final String url, final RequestCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request(url, null, callback);
            }
        });
    }

    private static void request(String url, String form, RequestCallback callback) {
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A null form means a GET, the default method, with no body written.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // getInputStream throws for 4xx and 5xx codes, so those bodies come from the error
            // stream, which can be null when there is no body.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            connection.disconnect();
            body = bytes.toString("UTF-8");
        } catch (Exception e) {
            callback.onFailure(url, e);
            return;
        }
        // Called outside the try, so an exception thrown inside onSuccess is not reported through
        // onFailure.
        callback.onSuccess(url, body);
    }
}
