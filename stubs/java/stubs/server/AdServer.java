package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Stand-in for the ad servers of the launcher's ad SDK (adsdk), which are not rebuilt: a plain one
 * that answers the ad positions of stubs/data/ads/ads.json with one ad each, and no ad for others.
 * <ul>
 * <li>/ads/adConfig/config: the ad config of stubs/data/ads/config.json for a device that gives
 * its client type;</li>
 * <li>/ads/ad/adDelivery: for a request that names a position (styleId) of ads.json, that
 * position's ad: its entry there, with its picture (/ads/material/&lt;styleId&gt;.png, a solid
 * placeholder) and that picture's MD5 signed by this server's key (made at its start), a year's
 * validity, and its exposure and click report addresses on this server; for another position a
 * valid answer without data, so the SDK finds no ad;</li>
 * <li>/ads/ad/adPosition: no ad position;</li>
 * <li>/ads/common/rsaPublicKey: the public key of this server's signatures;</li>
 * <li>/huan/ (the other ad server, reached by boot ads): an answer without an ad;</li>
 * <li>/encrypt/getpublickey (the key server for that server's signed materials): no key;</li>
 * <li>exposure and click reports sent to these servers are taken and logged.</li>
 * </ul>
 */
final class AdServer {

    /** The key pair that this server signs its materials' MD5s with, made at its start. */
    private static final KeyPair KEYS;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEYS = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private AdServer() {
    }

    /** An ad's picture: a solid placeholder, stored uncompressed (the SDK takes no picture under 1 KB). */
    private static byte[] picture(String styleId) throws IOException {
        return LauncherServer.png(styleId, Deflater.NO_COMPRESSION);
    }

    /** The SHA1withRSA signature of a material's MD5, as the SDK checks it. */
    private static String sign(String md5) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KEYS.getPrivate());
            signature.update(md5.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonArray reports(String url) {
        JsonArray urls = new JsonArray();
        urls.add(url);
        return urls;
    }

    static void register() {
        StubServer.register("/ads/", AdServer::tclServer);
        StubServer.register("/huan/", ex -> {
            System.out.println("Ad server (huan): " + ex.getRequestURI().getRawQuery());
            StubServer.sendJson(ex, "{}");
        });
        StubServer.register("/encrypt/", ex -> StubServer.sendJson(ex, "{\"status\":404,\"msg\":\"no key\"}"));
    }

    private static void tclServer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/ads/adConfig/config")) {
            Map<String, String> params = StubServer.params(ex.getRequestURI().getRawQuery());
            if (params.getOrDefault("clienttype", "").isEmpty()) {
                StubServer.sendJson(ex, "{\"status\":400,\"msg\":\"no clienttype\"}");
            } else {
                StubServer.sendJson(ex, "{\"status\":200,\"msg\":\"success\",\"data\":"
                        + StubServer.readData("ads/config.json") + "}");
            }
        } else if (path.equals("/ads/ad/adDelivery") || path.equals("/ads/ad/adPosition")) {
            String styleId;
            try {
                styleId = new JSONObject(StubServer.body(ex)).optString("styleId");
            } catch (Exception e) {
                styleId = "";
            }
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            JsonObject ad = path.endsWith("adDelivery") ? JsonParser.parseString(StubServer.readData("ads/ads.json"))
                    .getAsJsonObject().getAsJsonObject(styleId) : null;
            if (ad == null) {
                StubServer.sendJson(ex, styleId.isEmpty()
                        ? "{\"code\":-1,\"msg\":\"no styleId\",\"timestamp\":\"" + timestamp + "\"}"
                        : "{\"code\":100000,\"msg\":\"success\",\"timestamp\":\"" + timestamp + "\"}");
                System.out.println("Ad server: no ad for " + styleId);
                return;
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/ads/";
            ad.addProperty("styleId", styleId);
            ad.addProperty("contentUrl", base + "material/" + styleId + ".png");
            ad.addProperty("contentSign", sign(LauncherServer.md5(picture(styleId))));
            ad.addProperty("expireTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
            ad.add("exposeAddress", reports(base + "report/expose?styleId=" + styleId));
            ad.getAsJsonObject("clickEvent").add("clickAddress", reports(base + "report/click?styleId=" + styleId));
            JsonObject data = new JsonObject();
            data.addProperty("dspType", "0");
            data.add("ad", ad);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 100000);
            answer.addProperty("msg", "success");
            answer.addProperty("timestamp", timestamp);
            answer.add("data", data);
            StubServer.sendJson(ex, answer.toString());
            System.out.println("Ad server: an ad for " + styleId);
        } else if (path.startsWith("/ads/material/") && path.endsWith(".png")) {
            byte[] png = picture(path.substring("/ads/material/".length(), path.length() - 4));
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        } else if (path.equals("/ads/common/rsaPublicKey")) {
            StubServer.sendJson(ex, "{\"code\":100000,\"msg\":\"success\",\"data\":\""
                    + Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()) + "\"}");
        } else {
            System.out.println("Ad server: report " + ex.getRequestURI());
            StubServer.send(ex, 200, "text/plain", "ok");
        }
    }
}
