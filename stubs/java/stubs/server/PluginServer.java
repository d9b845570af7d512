/*
 * Answers three kinds of request under one prefix, reading plugins.json again on each request. A
 * signed upgrade check returns the URL of a split info file. That split info file is built from
 * the package's version entry. Each split file URL gets a one-line text body.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the plug-in list server (tdp-api/plugin/v1): the update check of an app version
 * (POST getPluginUpgradeList, signed with the app's secret), the split info file that it names and
 * the split files that the split info lists. Answers come from stubs/data/plugin/plugins.json: per
 * package its secret and, per app version code, the split info version, the splits' versions and
 * which of them changed. A split file is a placeholder that names its split and version.
 */
final class PluginServer {
    private static final String PREFIX = "/tdp-api/plugin/v1/";

    private PluginServer() {
    }

    static void register() {
        StubServer.register(PREFIX, PluginServer::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX;
        JsonObject data = JsonParser.parseString(StubServer.readData("plugin/plugins.json")).getAsJsonObject();
        if (path.equals("getPluginUpgradeList")) {
            upgradeList(ex, data, base);
        } else if (path.startsWith("splitInfo/") && path.endsWith(".json")) {
            String[] parts = path.substring(10, path.length() - 5).split("/");
            JsonObject version = version(data, parts[0], parts.length > 1 ? parts[1] : "");
            if (version == null) {
                StubServer.send(ex, 404, "text/plain", "no split info for " + path);
            } else {
                StubServer.sendJson(ex, splitInfo(data.getAsJsonObject(parts[0]), version, parts[1], base));
            }
        } else if (path.startsWith("file/")) {
            String name = path.substring(5).replaceFirst("\\.apk$", "");
            // Any name under file/ gets status 200 with a line of text naming the split and
            // version, not an APK. The name is not checked against plugins.json.
            StubServer.send(ex, 200, "application/octet-stream", "split " + name + "\n");
        } else {
            StubServer.send(ex, 404, "text/plain", "no endpoint for " + path);
        }
    }

    /** The app's upgrade: the split info file of its version, if the server has one. */
    private static void upgradeList(HttpExchange ex, JsonObject data, String base) throws IOException {
        JsonObject req = JsonParser.parseString(StubServer.body(ex)).getAsJsonObject();
        String pkg = text(req, "packageName");
        String versionCode = text(req, "versionCode");
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        JsonObject app = data.has(pkg) ? data.getAsJsonObject(pkg) : null;
        if (app == null || !signature(req, app.get("appSecret").getAsString()).equals(text(req, "signature"))) {
            answer.addProperty("code", 401);
            answer.addProperty("msg", app == null ? "unknown package " + pkg : "bad signature");
        } else {
            answer.addProperty("code", 0);
            answer.addProperty("msg", "success");
            if (version(data, pkg, versionCode) != null) {
                JsonObject vo = new JsonObject();
                vo.addProperty("packageName", pkg);
                vo.addProperty("versionCode", Long.parseLong(versionCode));
                vo.addProperty("jsonFile", base + "splitInfo/" + pkg + "/" + versionCode + ".json");
                answer.add("data", vo);
            }
        }
        StubServer.sendJson(ex, answer.toString());
    }

    private static String splitInfo(JsonObject app, JsonObject version, String versionCode, String base) {
        JsonObject info = new JsonObject();
        info.addProperty("qigsawId", app.get("qigsawId").getAsString());
        info.addProperty("appVersionCode", Integer.parseInt(versionCode));
        info.addProperty("appVersionName", app.get("appVersionName").getAsString());
        info.addProperty("splitInfoVersion", version.get("splitInfoVersion").getAsString());
        JsonArray splits = new JsonArray();
        for (Map.Entry<String, JsonElement> e : version.getAsJsonObject("splits").entrySet()) {
            JsonObject split = new JsonObject();
            split.addProperty("splitName", e.getKey());
            split.addProperty("version", e.getValue().getAsString());
            split.addProperty("url", base + "file/" + e.getKey() + "-" + e.getValue().getAsString() + ".apk");
            splits.add(split);
        }
        info.add("splits", splits);
        info.add("updateSplits", version.get("updateSplits"));
        return new Gson().toJson(info);
    }

    private static JsonObject version(JsonObject data, String pkg, String versionCode) {
        JsonObject app = data.has(pkg) ? data.getAsJsonObject(pkg) : null;
        JsonObject versions = app == null ? null : app.getAsJsonObject("versions");
        return versions != null && versions.has(versionCode) ? versions.getAsJsonObject(versionCode) : null;
    }

    /** HMAC-SHA256 (upper-case hex) of the non-empty parameters in key order, then appSecret. */
    private static String signature(JsonObject req, String secret) {
        Map<String, String> sorted = new TreeMap<>();
        for (String key : new String[]{"clientType", "dnum", "systemversion", "packageName", "versionCode"}) {
            String value = text(req, key).trim();
            if (!value.isEmpty()) {
                sorted.put(key, value);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("appSecret=").append(secret);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
