package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the launcher's content servers (layout and content templates, topics, hot words,
 * weather, wallpapers, update and plug-in lists, member info, history sync, feeds), which can't
 * be had here: one HTTP server on loopback. Each part registers its endpoints in
 * {@link Routes}; a route computes its answer from the request and from the data files in
 * stubs/data. The start (and the tests that need it) start it and point the code's server
 * settings at {@link #baseUrl()}. The same endpoints answer over HTTPS at {@link #httpsBaseUrl()},
 * for the code that puts "https://" before a host it reads from a setting; its certificate
 * (stubs/data/tls/server.p12, for 127.0.0.1) is the one the build's test JVM trusts
 * (stubs/data/tls/trust.p12, password "stubserver").
 */
public final class StubServer {
    /** One endpoint: answers the request. */
    public interface Route {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static HttpServer server;
    private static HttpsServer httpsServer;

    private StubServer() {
    }

    /** Starts the server once; returns its base URL, http://127.0.0.1:port. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            Routes.registerAll();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::dispatch);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
            httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
            httpsServer.createContext("/", StubServer::dispatch);
            httpsServer.setExecutor(Executors.newFixedThreadPool(4));
            httpsServer.start();
        }
        return baseUrl();
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(new File(dataDir(), "tls/server.p12").toPath())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "stubserver".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "stubserver".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** https://127.0.0.1:port, the same endpoints over TLS. */
    public static synchronized String httpsBaseUrl() {
        return httpsServer == null ? null : "https://" + httpsHost();
    }

    /** 127.0.0.1:port of the HTTPS server, for settings that name a host. */
    public static synchronized String httpsHost() {
        return httpsServer == null ? null : "127.0.0.1:" + httpsServer.getAddress().getPort();
    }

    /** Routes a path prefix (e.g. "/launcher/") to an endpoint; the longest prefix wins. */
    public static synchronized void register(String prefix, Route route) {
        ROUTES.put(prefix, route);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route best = null;
        int len = -1;
        synchronized (StubServer.class) {
            for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > len) {
                    best = e.getValue();
                    len = e.getKey().length();
                }
            }
        }
        try {
            if (best == null) {
                send(ex, 404, "text/plain", "no endpoint for " + path);
            } else {
                best.handle(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The data files beside the server: stubs/data, or the folder the property stubs.data names. */
    public static File dataDir() {
        String dir = System.getProperty("stubs.data");
        return dir != null ? new File(dir) : new File("stubs/data");
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    public static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The query string's (or a form body's) parameters. */
    public static Map<String, String> params(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return out;
        }
        for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            try {
                out.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return out;
    }

    public static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json", json);
    }
}
