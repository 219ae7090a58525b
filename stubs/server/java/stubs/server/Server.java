// Stand-in for the app's own server and for the fir.im update service: one loopback process,
// catalogue from stubs/server/data, users/orders/comments kept in memory while it runs.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {
    static final String SMS_KEY = "stubs.server.sms.";
    private static boolean started;

    private Server() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Starts once per JVM; does nothing when the port is already taken (e.g. by another process). */
    public static synchronized void start() {
        if (started) return;
        started = true;
        String base = System.getenv("TORSALIA_SERVER");
        if (base == null || base.isEmpty()) base = "http://127.0.0.1:18765/";
        if (!base.endsWith("/")) base += "/";
        int port = URI.create(base).getPort();
        String dir = System.getProperty("TORSALIA_STUB_DATA", System.getenv("TORSALIA_STUB_DATA"));
        Path data = Paths.get(dir == null || dir.isEmpty() ? "stubs/server/data" : dir).toAbsolutePath();
        try {
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 80 : port), 0);
            } catch (BindException e) {
                System.out.println("stub server: port " + port + " is already in use, not started");
                return;
            }
            Api api = new Api(data, base);
            http.createContext("/", api::handle);
            startDaemon(http);
            System.out.println("stub server: " + base + " (data " + data + ")");
            startUpdateService(data, api.config.getAsJsonObject("upgrade"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last SMS code made for the phone, or null. */
    public static String smsCode(String phone) {
        return System.getProperty(SMS_KEY + phone);
    }

    // The server's dispatcher thread takes the daemon flag of the thread that starts it.
    private static void startDaemon(HttpServer server) {
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void startUpdateService(Path data, JsonObject upgrade) {
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(data.resolve("stub.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // Any path under this prefix gets the same upgrade object from the config, whatever
            // app id or token it names. fir.im instead looks up the app named in the request.
            https.createContext("/api/v2/app/version/", ex -> send(ex, 200, "application/json;charset=utf-8",
                    upgrade.toString().getBytes(StandardCharsets.UTF_8)));
            // Any download answers with 32 KiB of zero bytes labelled as an APK, not an
            // installable package.
            https.createContext("/download/", ex -> send(ex, 200, "application/vnd.android.package-archive", new byte[32 * 1024]));
            startDaemon(https);
            System.out.println("stub update service: https://fir.im/ on 127.0.0.1:443");
        } catch (Exception e) {
            System.out.println("stub update service not started: " + e);
        }
    }

    static JsonElement readJson(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file));
    }

    /** Form fields from the query string and an x-www-form-urlencoded body. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), m);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), m);
        return m;
    }

    private static void parse(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
