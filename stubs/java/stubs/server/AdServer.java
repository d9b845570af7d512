package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the ad servers of the launcher's ad SDK (adsdk), which are not rebuilt: they answer
 * with no ad.
 * <ul>
 * <li>/ads/adConfig/config: the ad config of stubs/data/ads/config.json for a device that gives
 * its client type;</li>
 * <li>/ads/ad/adDelivery, /ads/ad/adPosition: a valid answer without data for a request that
 * names its ad (styleId), so the SDK finds no ad and no ad position;</li>
 * <li>/ads/common/rsaPublicKey (the key for the materials' signatures): no key;</li>
 * <li>/huan/ (the other ad server, reached by boot ads): an answer without an ad;</li>
 * <li>/encrypt/getpublickey (the key server for that server's signed materials): no key;</li>
 * <li>exposure and click reports sent to these servers are taken and logged.</li>
 * </ul>
 */
final class AdServer {

    private AdServer() {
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
            StubServer.sendJson(ex, styleId.isEmpty()
                    ? "{\"code\":-1,\"msg\":\"no styleId\",\"timestamp\":\"" + timestamp + "\"}"
                    : "{\"code\":100000,\"msg\":\"success\",\"timestamp\":\"" + timestamp + "\"}");
            System.out.println("Ad server: no ad for " + styleId);
        } else if (path.equals("/ads/common/rsaPublicKey")) {
            StubServer.sendJson(ex, "{\"code\":-1,\"msg\":\"no key\"}");
        } else {
            System.out.println("Ad server: report " + ex.getRequestURI());
            StubServer.send(ex, 200, "text/plain", "ok");
        }
    }
}
