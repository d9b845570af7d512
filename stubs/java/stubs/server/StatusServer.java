package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the status bar's and side menu's servers: the side menu's shortcuts
 * (/api/v2/waterfall/getshortcuts), the control panel's tiles (/api/v2/waterfall/getstatusbar),
 * the scene guide's config (/api/v2/base/config/getGuideResource), the top bar's rotating messages
 * (/api/v2/wicket/getwicket, by the request's language, valid from now for the hours the file
 * gives), all from stubs/data/status,
 * and the time server (/api/get_time), which tells the time now as the clock's SNTP client reads
 * it: AES/CBC of the milliseconds under a fresh key that is also the IV, in hex.
 */
final class StatusServer {
    private static final String API = "/api/v2/";

    private StatusServer() {
    }

    static void register() {
        StubServer.register(API + "waterfall/getshortcuts", StatusServer::shortcuts);
        StubServer.register(API + "waterfall/getstatusbar", ex -> StubServer.sendJson(ex, data(ex, "status/panel.json").toString()));
        StubServer.register(API + "base/config/getGuideResource", StatusServer::guide);
        StubServer.register("/api/get_time", StatusServer::time);
        StubServer.register(API + "wicket/getwicket", StatusServer::wicket);
    }

    /** The menu, under a publish id that changes with the menu file, so the app keeps a new one. */
    private static void shortcuts(HttpExchange ex) throws IOException {
        JsonObject menu = data(ex, "status/shortcuts.json");
        CRC32 crc = new CRC32();
        crc.update(menu.toString().getBytes(StandardCharsets.UTF_8));
        menu.addProperty("publish_id", (int) (crc.getValue() & 0x7fffffff));
        menu.addProperty("error_code", 1000);
        StubServer.sendJson(ex, menu.toString());
    }

    /** The guides of the request's language; a language with none gets an empty config. */
    private static void guide(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        form.putAll(StubServer.params(ex.getRequestURI().getRawQuery()));
        JsonObject byLanguage = data(ex, "status/scene_guide.json");
        String language = form.get("language");
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 1000);
        answer.add("guide_config", language != null && byLanguage.has(language)
                ? byLanguage.get(language) : new JsonObject());
        StubServer.sendJson(ex, answer.toString());
    }

    /** The messages of the request's language; a language with none gets an empty list. */
    private static void wicket(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        JsonObject byLanguage = data(ex, "status/wicket.json");
        String language = form.get("language");
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 1000);
        if (language != null && byLanguage.has(language)) {
            JsonObject messages = byLanguage.getAsJsonObject(language);
            long now = System.currentTimeMillis();
            answer.add("wicket_id", messages.get("wicket_id"));
            answer.addProperty("start_time", now);
            answer.addProperty("end_time", now + messages.get("valid_hours").getAsLong() * 3600_000L);
            answer.add("wicket_res", messages.get("wicket_res"));
        } else {
            answer.add("wicket_res", new JsonArray());
        }
        StubServer.sendJson(ex, answer.toString());
    }

    private static void time(HttpExchange ex) throws IOException {
        byte[] raw = new byte[8];
        new SecureRandom().nextBytes(raw);
        String key = String.format("%016x", new java.math.BigInteger(1, raw)).substring(0, 16);
        JsonObject answer = new JsonObject();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            byte[] sealed = cipher.doFinal(String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : sealed) {
                hex.append(String.format("%02x", b));
            }
            answer.addProperty("status", 200);
            answer.addProperty("time_key", key);
            answer.addProperty("time_value", hex.toString());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        StubServer.sendJson(ex, answer.toString());
    }

    private static JsonObject data(HttpExchange ex, String name) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        return JsonParser.parseString(StubServer.readData(name).replace("${base}", base)).getAsJsonObject();
    }
}
