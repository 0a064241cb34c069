/*
 * Stand-in for the analytics server and the upgrade server, which can't be had: one small program
 * on the JDK alone. It checks the signatures of the reports of ReportType, OaidReportType,
 * CuidReportType and LegacyReportType (form POSTs, or GETs with the query for resends), records
 * installs, answers the upgrade check and serves the upgrade file. Settings: stubs/server.properties.
 * Run: java stubs/server/com/lanrenia/stubserver/StandInServer.java [settings file]
 */
package com.lanrenia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class StandInServer {
    private static final Map<String, List<String>> EVENTS = Map.of(
            "global", List.of("install", "register", "login", "login_type", "session", "payment", "role_info", "sdk_version", "activation"),
            "oaid", List.of("install", "register", "login", "logout", "session", "payment", "role_info", "upgrade", "sdk_version", "activation"),
            "cuid", List.of("install", "register", "login", "payment", "role_info", "sdk_version"),
            "h5", List.of("install"));

    private final Properties config;
    private final Set<String> installs = new HashSet<>();
    private HttpServer server;

    public StandInServer(Properties config) {
        this.config = config;
    }

    public static void main(String[] args) throws IOException {
        new StandInServer(load(args.length > 0 ? args[0] : "stubs/server.properties")).start();
    }

    public static Properties load(String path) throws IOException {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            config.load(in);
        }
        return config;
    }

    public StandInServer start() throws IOException {
        int port = Integer.parseInt(config.getProperty("port"));
        // Only the loopback address is bound, so only programs on this machine reach it, unlike
        // the real servers the app reports to over the network.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("[stand-in server] listening on localhost:" + port);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        if (path.startsWith("/download/")) {
            download(exchange);
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(query);
        params.putAll(parse(form));
        if (path.equals("/app/upgrade")) {
            upgrade(exchange, params);
        } else if (parts.length == 3 && EVENTS.getOrDefault(parts[1], List.of()).contains(parts[2])) {
            report(exchange, path, parts[2], params);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private void report(HttpExchange exchange, String path, String event, Map<String, String> params) throws IOException {
        int code;
        String message;
        Map<String, String> signed = new TreeMap<>(params);
        signed.keySet().removeAll(Arrays.asList("sign", "oaid", "role"));
        if (path.equals("/global/payment")) {
            signed.remove("sid");
        }
        String missing = params.containsKey("gid") ? params.containsKey("time") ? params.containsKey("sign") ? null : "sign" : "time" : "gid";
        if (missing != null) {
            code = -102;
            message = "missing field " + missing;
        } else if (!md5(String.join("", signed.values()) + config.getProperty("tgkey")).equals(params.get("sign"))) {
            code = -101;
            message = "bad sign";
        } else if (event.equals("install") && !recordInstall(path + " " + params.get("gid") + " " + params.get("device"))) {
            code = -103;
            message = "install already recorded for this gid and device";
        } else {
            code = 200;
            message = "recorded";
        }
        System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + path + " code=" + code + " " + new TreeMap<>(params));
        send(exchange, "{\"code\":" + code + ",\"message\":\"" + message + "\"}");
    }

    private synchronized boolean recordInstall(String key) {
        return installs.add(key);
    }

    private void upgrade(HttpExchange exchange, Map<String, String> params) throws IOException {
        int newest = Integer.parseInt(config.getProperty("newestVersion"));
        String expected = md5("appid=" + params.get("appid") + "&ts=" + params.get("ts") + "&key=" + config.getProperty("appkey"));
        String answer;
        if (!expected.equals(params.get("sign"))) {
            answer = "{\"ret\":-1,\"msg\":\"bad sign\"}";
        } else if (Integer.parseInt(params.getOrDefault("versionCode", "0")) >= newest) {
            answer = "{\"ret\":1,\"msg\":\"already the newest version\"}";
        } else {
            String fileName = params.get("file_name") + "-" + newest + ".apk";
            answer = "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"upgradeContent\":\"" + config.getProperty("content").replace("\"", "\\\"")
                    + "\",\"forceUpdate\":" + Boolean.parseBoolean(config.getProperty("force"))
                    + ",\"fileName\":\"" + fileName + "\",\"downloadUrl\":\"http://localhost:"
                    + config.getProperty("port") + "/download/" + fileName + "\"}}";
        }
        System.out.println("[stand-in server] upgrade check " + new TreeMap<>(params) + " -> " + answer);
        send(exchange, answer);
    }

    /**
     * The upgrade file, whole or the one byte range asked for.
     */
    private void download(HttpExchange exchange) throws IOException {
        File file = new File(config.getProperty("file"));
        long start = 0;
        long end = file.length() - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            // Only the start-end form is read. HTTP also allows an open range such as bytes=500-
            // or a suffix such as bytes=-500, and both fail to parse here, so the handler answers
            // 500. HTTP also requires a Content-Range header on a 206 answer, and the 206 sent
            // below carries none.
            String[] bounds = range.replace("bytes=", "").split("-");
            start = Long.parseLong(bounds[0]);
            end = Long.parseLong(bounds[1]);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, end - start + 1);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            for (long left = end - start + 1; left > 0; ) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                out.write(buffer, 0, n);
                left -= n;
            }
        }
        System.out.println("[stand-in server] served " + exchange.getRequestURI().getPath() + " bytes " + start + "-" + end);
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> params = new TreeMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
