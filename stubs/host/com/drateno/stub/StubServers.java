// Stand-in for the SDK's servers, which can't be had here: the event log (da.acme.example/log/event),
// GA (api.analytics.example/v2/KEY/init and /events), the feedback API (feedback.example/api/feedback)
// and the online config server (config.example/config/KEY). JDK and org.json; keys and secrets come
// from the stand-in's data file (system property stub.config, default stubs/host/onlineconfig.json).
package com.drateno.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTPS on 127.0.0.1:443, routing by path whatever the host name.
 * Every request is kept in the list of its server, with whether it passed the server's check.
 */
public final class StubServers {

    /** One request as the server read it (the event log's body un-gzipped). */
    public static final class Received {
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;
        public final boolean valid;

        Received(String path, Map<String, List<String>> headers, String body, boolean valid) {
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.valid = valid;
        }
    }

    /** Each event (JSON) of the event-log uploads that passed the sign check. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final List<Received> eventUploads = new CopyOnWriteArrayList<>();
    public static final List<Received> gaRequests = new CopyOnWriteArrayList<>();
    public static final List<Received> feedbacks = new CopyOnWriteArrayList<>();
    public static final List<Received> configRequests = new CopyOnWriteArrayList<>();

    private static boolean started;

    private StubServers() {
    }

    public static synchronized void start() {
        if (started) return;
        final Exception[] failure = new Exception[1];
        // Created from a daemon thread, so the server's own threads are daemons and never keep a
        // run alive.
        Thread starter = new Thread(() -> {
            try {
                char[] password = "changeit".toCharArray();
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(keyStore, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(keys.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", StubServers::handle);
                https.start();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) throw new IllegalStateException("stand-in servers did not start", failure[0]);
        started = true;
    }

    public static void reset() {
        events.clear();
        eventUploads.clear();
        gaRequests.clear();
        feedbacks.clear();
        configRequests.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] raw = readAll(exchange.getRequestBody());
            if (path.equals("/log/event")) {
                eventLog(exchange, raw);
            } else if (path.matches("/v2/[^/]+/(init|events)")) {
                ga(exchange, path, raw);
            } else if (path.equals("/api/feedback")) {
                feedback(exchange, raw);
            } else if (path.startsWith("/config/")) {
                config(exchange, path);
            } else {
                answer(exchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (Exception e) {
            answer(exchange, 400, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    /** Event log: gzip body {game_appkey, timestamp, data, sdk_version, sign}; sign = MD5(key + timestamp + "logupload"). */
    private static void eventLog(HttpExchange exchange, byte[] raw) throws Exception {
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        JSONObject post = new JSONObject(body);
        String key = post.optString("game_appkey");
        boolean valid = games().has(key)
                && md5(key + post.opt("timestamp") + "logupload").equals(post.opt("sign"))
                && post.opt("data") instanceof JSONArray;
        eventUploads.add(new Received("/log/event", exchange.getRequestHeaders(), body, valid));
        if (!valid) {
            answer(exchange, 200, "{\"error_code\":10,\"error_msg\":\"sign error\"}");
            return;
        }
        JSONArray data = post.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) events.add(data.get(i).toString());
        answer(exchange, 200, "{\"error_code\":0}");
    }

    /** GA: Authorization = Base64(HMAC-SHA256(body)) with the secret of the game whose Platform_GA_GameKey is KEY. */
    private static void ga(HttpExchange exchange, String path, byte[] raw) throws Exception {
        String gaKey = path.split("/")[2];
        String secret = null;
        JSONObject games = games();
        for (java.util.Iterator<String> keys = games.keys(); keys.hasNext(); ) {
            JSONObject data = games.getJSONObject(keys.next()).optJSONObject("data");
            if (data != null && gaKey.equals(data.optString("Platform_GA_GameKey"))) secret = data.optString("Platform_GA_SecretKey");
        }
        boolean valid = false;
        if (secret != null) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(raw));
            valid = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
        }
        gaRequests.add(new Received(path, exchange.getRequestHeaders(), new String(raw, StandardCharsets.UTF_8), valid));
        if (!valid) answer(exchange, 401, "{\"error\":\"unauthorized\"}");
        else answer(exchange, 200, path.endsWith("/init") ? "{\"enabled\":true}" : "{}");
    }

    /** Feedback: {record, sign, timestamp, data}; sign = MD5(record + timestamp + salt), the salt being data-file key feedback_salt. */
    private static void feedback(HttpExchange exchange, byte[] raw) throws Exception {
        String body = new String(raw, StandardCharsets.UTF_8);
        JSONObject post = new JSONObject(body);
        boolean valid = md5(post.opt("record") + String.valueOf(post.opt("timestamp"))
                + settings().getString("feedback_salt")).equals(post.opt("sign"));
        feedbacks.add(new Received("/api/feedback", exchange.getRequestHeaders(), body, valid));
        answer(exchange, 200, valid ? "{\"error_code\":0}" : "{\"error_code\":10,\"error_msg\":\"sign error\"}");
    }

    /**
     * Config: GET /config/KEY?device_id=ID answers error_code 0 with data, ad_list, test_device and
     * test_device_source from the data file; an unknown key answers error_code 1.
     */
    private static void config(HttpExchange exchange, String path) throws Exception {
        String gameKey = path.substring("/config/".length());
        String deviceId = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("device_id=")) deviceId = URLDecoder.decode(pair.substring(10), "UTF-8");
            }
        }
        JSONObject game = games().optJSONObject(gameKey);
        configRequests.add(new Received(exchange.getRequestURI().toString(), exchange.getRequestHeaders(), "", game != null));
        if (game == null) {
            answer(exchange, 200, "{\"error_code\":1,\"error\":\"unknown game key\"}");
            return;
        }
        JSONObject testDevices = settings().optJSONObject("test_devices");
        String mode = testDevices == null ? null : testDevices.optString(deviceId, null);
        JSONObject reply = new JSONObject();
        reply.put("error_code", 0);
        reply.put("data", game.has("data") ? game.get("data") : new JSONObject());
        reply.put("ad_list", game.has("ad_list") ? game.get("ad_list") : new JSONObject());
        reply.put("test_device", mode != null);
        reply.put("test_device_source", mode == null ? "" : mode);
        answer(exchange, 200, reply.toString());
    }

    /** The data file, read at each request so an edit takes effect at once. */
    private static JSONObject settings() throws Exception {
        String file = System.getProperty("stub.config", "stubs/host/onlineconfig.json");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    private static JSONObject games() throws Exception {
        JSONObject games = settings().optJSONObject("games");
        return games == null ? new JSONObject() : games;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
