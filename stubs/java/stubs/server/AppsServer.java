package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the launcher server's app lists (/api/v2/waterfall/getNextGenTvSuperDesktop): the
 * list of the request's type (5: the apps a new TV should install) from stubs/data/apps/desktop_TYPE.json,
 * an empty answer for a type that has no file; and for the app store server of the download window
 * (/game_api/getStoreAppByPackOrId): the store's entry of the package from stubs/data/apps/store.json,
 * with the address, size and MD5 of its apk (/game_api/apk/PACKAGE.apk, a placeholder file made
 * from the package's name), or errcode -1 for a package the store doesn't have.
 */
final class AppsServer {
    private static final String API = "/api/v2/";
    private static final String STORE = "/game_api/";

    private AppsServer() {
    }

    static void register() {
        StubServer.register(API + "waterfall/getNextGenTvSuperDesktop", AppsServer::desktop);
        StubServer.register(STORE + "getStoreAppByPackOrId", AppsServer::storeApp);
        StubServer.register(STORE + "apk/", AppsServer::apk);
    }

    private static void desktop(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        form.putAll(StubServer.params(ex.getRequestURI().getRawQuery()));
        String name = "apps/desktop_" + form.get("type") + ".json";
        if (!new File(StubServer.dataDir(), name).isFile()) {
            StubServer.sendJson(ex, "{\"error_code\":1001}");
            return;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        StubServer.sendJson(ex, StubServer.readData(name).replace("${base}", base));
    }

    private static void storeApp(HttpExchange ex) throws IOException {
        String pkg = StubServer.params(ex.getRequestURI().getRawQuery()).get("packageName");
        JsonObject store = JsonParser.parseString(StubServer.readData("apps/store.json")).getAsJsonObject();
        JsonObject answer = new JsonObject();
        if (pkg == null || !store.has(pkg)) {
            answer.addProperty("errcode", "-1");
            StubServer.sendJson(ex, answer.toString());
            return;
        }
        JsonObject app = store.getAsJsonObject(pkg);
        byte[] apk = apkOf(pkg);
        app.addProperty("packageName", pkg);
        app.addProperty("appUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + STORE + "apk/" + pkg + ".apk");
        app.addProperty("byteSize", apk.length);
        app.addProperty("MD5", LauncherServer.md5(apk));
        answer.addProperty("errcode", "0");
        answer.add("result", app);
        StubServer.sendJson(ex, answer.toString());
    }

    private static void apk(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] apk = apkOf(path.substring((STORE + "apk/").length(), path.length() - ".apk".length()));
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, apk.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(apk);
        }
    }

    /** The placeholder apk of a package: its name, repeated to a size that shows progress. */
    private static byte[] apkOf(String pkg) {
        StringBuilder text = new StringBuilder();
        while (text.length() < 6 * 1024) {
            text.append(pkg).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
