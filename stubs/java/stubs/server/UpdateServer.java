package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the update servers, answering from the request and stubs/data/update/updates.json:
 * the launcher's own update server (/api/v2/upgrade, a form: the launcher's update when the data
 * has a higher version than the request's, the updates of the bound video apps that the request
 * names with a lower installed version, and the list of video apps); the common update SDK's
 * self-upgrade list (/tdp-api/operate/v1/getSelfUpgradeList, JSON: the plan of the package when
 * the data has a higher versionCode, code 100000, else an empty answer); and the apks they name
 * (/update/apk/PACKAGE-VERSION.apk, a placeholder file made from the package's name and version),
 * with their size and MD5. The server signs no apk: a plan carries the signature MD5 that the
 * request names as the app's.
 */
final class UpdateServer {
    private static final String APK = "/update/apk/";

    private UpdateServer() {
    }

    static void register() {
        StubServer.register("/api/v2/upgrade", UpdateServer::launcherUpgrade);
        StubServer.register("/tdp-api/operate/v1/getSelfUpgradeList", UpdateServer::selfUpgrade);
        StubServer.register(APK, UpdateServer::apk);
    }

    private static JsonObject data() throws IOException {
        return JsonParser.parseString(StubServer.readData("update/updates.json")).getAsJsonObject();
    }

    private static void launcherUpgrade(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        JsonObject data = data();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 1000);
        String pkg = form.get("package_name");
        JsonObject own = data.getAsJsonObject("launcher").getAsJsonObject(pkg);
        if (own != null) {
            answer.add("data", updateOf(pkg, own, version(form.get("version")), base));
        }
        JsonArray others = new JsonArray();
        String installed = form.get("other_apps");
        if (installed != null && installed.startsWith("{")) {
            for (Map.Entry<String, JsonElement> app : JsonParser.parseString(installed).getAsJsonObject().entrySet()) {
                JsonObject offer = data.getAsJsonObject("apps").getAsJsonObject(app.getKey());
                int version = app.getValue().getAsInt();
                if (offer != null && version >= 0 && version < version(offer.get("version").getAsString())) {
                    others.add(updateOf(app.getKey(), offer, version, base));
                }
            }
        }
        answer.add("other_apps", others);
        answer.add("all_apps", data.get("videoApps"));
        StubServer.sendJson(ex, answer.toString());
    }

    /** The data's update of a package with the apk's address, size and MD5; update is false unless it is newer. */
    private static JsonObject updateOf(String pkg, JsonObject offer, int installed, String base) {
        JsonObject update = offer.deepCopy();
        String version = offer.get("version").getAsString();
        byte[] apk = apkOf(pkg, version);
        update.addProperty("package_name", pkg);
        update.addProperty("update", version(version) > installed);
        update.addProperty("download_url", base + APK + pkg + "-" + version + ".apk");
        update.addProperty("file_size", apk.length);
        update.addProperty("update_key", LauncherServer.md5(apk));
        update.addProperty("type", "0");
        return update;
    }

    private static void selfUpgrade(HttpExchange ex) throws IOException {
        // Answers after a network's round trip (a second), as the real server does: the update
        // screen binds the update service, and registers its listener, while the service's check
        // is under way.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        JsonObject request = JsonParser.parseString(StubServer.body(ex)).getAsJsonObject();
        String pkg = request.get("packageName").getAsString();
        JsonObject plan = data().getAsJsonObject("selfUpgrade").getAsJsonObject(pkg);
        JsonObject answer = new JsonObject();
        if (plan == null || plan.get("versionCode").getAsLong() <= request.get("versionCode").getAsLong()) {
            // no newer plan: a successful answer with no data
            StubServer.sendJson(ex, "");
            return;
        }
        plan = plan.deepCopy();
        String version = plan.get("versionCode").getAsString();
        byte[] apk = apkOf(pkg, version);
        plan.addProperty("packageName", pkg);
        plan.addProperty("ossUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + APK + pkg + "-" + version + ".apk");
        plan.addProperty("appSize", apk.length);
        plan.addProperty("md5", LauncherServer.md5(apk));
        plan.addProperty("apkSign", request.get("sign").getAsString());
        answer.addProperty("code", 100000);
        answer.addProperty("msg", "success");
        answer.add("data", plan);
        StubServer.sendJson(ex, answer.toString());
    }

    private static void apk(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(APK.length(), path.length() - ".apk".length());
        int dash = name.lastIndexOf('-');
        byte[] apk = apkOf(name.substring(0, dash), name.substring(dash + 1));
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, apk.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(apk);
        }
    }

    private static int version(String version) {
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The placeholder apk of a package's version: its name and version, repeated to a size that shows progress. */
    private static byte[] apkOf(String pkg, String version) {
        StringBuilder text = new StringBuilder();
        while (text.length() < 64 * 1024) {
            text.append(pkg).append(' ').append(version).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
