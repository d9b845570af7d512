package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the launcher's template server (main.service: /api/v2/waterfall/getLayout,
 * getContent, /device/getlauncherid) and the files it names (the language package, the poster
 * images). The server's current template is stubs/data/home/layout.json and content.json; a
 * layout request that names that template and publish time is told "no change" (error_code
 * 1000), others get the template; a content request gets the content of the template it names.
 * The language package is zipped from stubs/data/home/content_en_us.properties and the content
 * names it with its md5, as the app checks. ${base} in the data stands for this server's URL.
 * A tab's content refresh (getTabContentRefresh) gets the newer blocks that refresh.json lists
 * for the request's tab, none for another tab.
 * The app blacklist (/app/getblacklist) is black_list.json; the device config (getDeviceConfig)
 * names the cloud config file cloud_config.json (the settings by key) with its md5.
 * The device data upload (/monitor/devicedata: the error log that the recovery screen sends, with
 * the device's fields) is taken and logged.
 */
final class LauncherServer {
    private static final String API = "/api/v2/";
    private static final String FILES = "/home/";

    private LauncherServer() {
    }

    static void register() {
        StubServer.register(API, LauncherServer::api);
        StubServer.register(FILES, LauncherServer::files);
    }

    private static void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(API.length());
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        form.putAll(StubServer.params(ex.getRequestURI().getRawQuery()));
        JsonObject layout = data(ex, "home/layout.json");
        String templateId = layout.get("template_id").getAsString();
        if (path.equals("waterfall/getLayout")) {
            boolean same = templateId.equals(form.get("template_id"))
                    && layout.get("publish_time").getAsString().equals(form.get("publish_time"));
            StubServer.sendJson(ex, same ? "{\"template_id\":-1,\"error_code\":1000}" : layout.toString());
        } else if (path.equals("waterfall/getContent")) {
            if (!templateId.equals(form.get("template_id"))) {
                StubServer.sendJson(ex, "{\"template_id\":-1,\"error_code\":1001}");
                return;
            }
            JsonObject content = data(ex, "home/content.json");
            content.addProperty("i18n_url", content.get("i18n_url").getAsString() + "?md5=" + md5(languageZip()));
            StubServer.sendJson(ex, content.toString());
        } else if (path.equals("waterfall/getTabContentRefresh")) {
            // the newer blocks of the request's tab (refresh.json); the same blocks again are nothing new
            JsonArray blocks = data(ex, "home/refresh.json").getAsJsonObject("tabs").getAsJsonArray(form.get("tab_id"));
            JsonObject tab = new JsonObject();
            tab.addProperty("tab_id", Integer.parseInt(form.get("tab_id")));
            tab.add("blocks", blocks == null ? new JsonArray() : blocks);
            JsonArray tabs = new JsonArray();
            tabs.add(tab);
            JsonObject answer = new JsonObject();
            answer.addProperty("error_code", 1000);
            answer.addProperty("template_id", Integer.parseInt(form.get("template_id")));
            answer.add("tabs", tabs);
            StubServer.sendJson(ex, answer.toString());
        } else if (path.equals("app/getblacklist")) {
            StubServer.sendJson(ex, StubServer.readData("home/black_list.json"));
        } else if (path.equals("waterfall/getDeviceConfig")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("md5", md5(StubServer.readData("home/cloud_config.json").getBytes(StandardCharsets.UTF_8)));
            answer.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + FILES + "cloud_config.json");
            StubServer.sendJson(ex, answer.toString());
        } else if (path.equals("device/getlauncherid")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("error_code", 1000);
            answer.addProperty("launcher_id", md5(new TreeMap<>(form).toString().getBytes(StandardCharsets.UTF_8)));
            answer.addProperty("interval", 0);
            StubServer.sendJson(ex, answer.toString());
        } else if (path.equals("monitor/devicedata")) {
            String data = form.getOrDefault("data", "");
            System.out.println("Launcher server: device data from dnum " + form.get("dnum") + " (app_version "
                    + form.get("app_version") + "), " + data.length() + " chars: "
                    + (data.length() > 200 ? data.substring(0, 200) + "…" : data));
            StubServer.sendJson(ex, "{\"error_code\":1000}");
        } else {
            StubServer.send(ex, 404, "text/plain", "no endpoint for " + path);
        }
    }

    private static void files(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(FILES.length());
        if (path.equals("language.zip")) {
            sendBytes(ex, "application/zip", languageZip());
        } else if (path.equals("cloud_config.json")) {
            sendBytes(ex, "application/json", StubServer.readData("home/cloud_config.json").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("image/") && path.endsWith(".png")) {
            sendBytes(ex, "image/png", png(path.substring(6, path.length() - 4)));
        } else {
            StubServer.send(ex, 404, "text/plain", "no file " + path);
        }
    }

    private static JsonObject data(HttpExchange ex, String name) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        return JsonParser.parseString(StubServer.readData(name).replace("${base}", base)).getAsJsonObject();
    }

    /** The same bytes for the same properties, so the md5 that the content names stays right. */
    private static byte[] languageZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("content_en_us.properties");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(StubServer.readData("home/content_en_us.properties").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A solid 64x36 poster in the colour that the image's name gives. */
    static byte[] png(String name) throws IOException {
        return png(name, 9);
    }

    /** As above, compressed at the given level. */
    static byte[] png(String name, int level) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(level))) {
            for (int y = 0; y < 36; y++) {
                z.write(0);
                for (int x = 0; x < 64; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 36, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
