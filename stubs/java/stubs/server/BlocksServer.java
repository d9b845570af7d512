package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the servers of the home screen's blocks. The hot-word server
 * (hotword.service: search/v1/licenseId, search/v1/suggest/hot) gives a device its search licence
 * id, computed from its client type and dnum, and, for a request that carries a licence id, the
 * first pageSize hot words of stubs/data/blocks/hotwords.json; a request without one gets no
 * words. The setting persist.sys.cyberui.hotword.url points the app at it. The launcher's config
 * server (main.service: /api/v2/waterfall/getconfig) answers stubs/data/blocks/config.json: the
 * wait of the countdown back to the TV's last source, the enforced ad's id. Smart play's config
 * server (/api/v2/appConfig/resume/boot) answers stubs/data/blocks/smartplay_config.json; its
 * recommendation server (/api/v2/appConfig/boot/recommend) recommends one of the videos of
 * stubs/data/blocks/smartplay_recommend.json: the one after the video that the request's vid names
 * (the one recommended last), the first for a request with none or an unknown one.
 * The big VIP panel server (vippanel/vip/v1/.../launchervippanel, over HTTPS; the setting
 * persist.sys.cyberui.bigvip.add names it) answers the panel of stubs/data/blocks/vippanel.json
 * (its login action and three member buttons; nobody is a member) with the message for the
 * request's user, signed in or not, and the request's version.
 */
final class BlocksServer {
    private BlocksServer() {
    }

    static void register() {
        StubServer.register("/search/v1/", BlocksServer::hotWords);
        StubServer.register("/api/v2/waterfall/getconfig", ex -> StubServer.sendJson(ex, StubServer.readData("blocks/config.json")));
        StubServer.register("/api/v2/appConfig/resume/boot", ex -> StubServer.sendJson(ex, StubServer.readData("blocks/smartplay_config.json")));
        StubServer.register("/vippanel/vip/v1/", BlocksServer::vipPanel);
        StubServer.register("/api/v2/appConfig/boot/recommend", BlocksServer::recommend);
    }

    /** The video after the one that the request's vid names, with the data's reminder. */
    private static void recommend(HttpExchange ex) throws IOException {
        String vid = StubServer.params(StubServer.body(ex)).getOrDefault("vid", "");
        JsonObject data = JsonParser.parseString(StubServer.readData("blocks/smartplay_recommend.json")
                .replace("${base}", "http://" + ex.getRequestHeaders().getFirst("Host"))).getAsJsonObject();
        JsonArray videos = data.getAsJsonArray("videos");
        int next = 0;
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getAsJsonObject().get("vid").getAsString().equals(vid)) {
                next = (i + 1) % videos.size();
            }
        }
        JsonObject resource = videos.get(next).getAsJsonObject();
        resource.add("reminder", data.get("reminder"));
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 1000);
        answer.add("resource", resource);
        System.out.println("Smart play's recommendation server: after \"" + vid + "\", " + resource.get("vid").getAsString());
        StubServer.sendJson(ex, answer.toString());
    }

    private static void vipPanel(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().endsWith("/launchervippanel")) {
            StubServer.send(ex, 404, "text/plain", "no endpoint for " + ex.getRequestURI().getPath());
            return;
        }
        JsonObject param = JsonParser.parseString(StubServer.body(ex)).getAsJsonObject().getAsJsonObject("param");
        String user = param.has("user_id") ? param.get("user_id").getAsString() : "";
        JsonObject panel = JsonParser.parseString(StubServer.readData("blocks/vippanel.json")
                .replace("${base}", (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host")))
                .getAsJsonObject();
        panel.addProperty("alert_msg", user.isEmpty() ? panel.get("signed_out_msg").getAsString()
                : String.format(panel.get("signed_in_msg").getAsString(), user));
        panel.add("version", param.get("version"));
        JsonObject answer = new JsonObject();
        answer.addProperty("return_code", "0");
        answer.addProperty("return_msg", "success");
        answer.add("data", panel);
        StubServer.sendJson(ex, answer.toString());
    }

    private static void hotWords(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StubServer.params(ex.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        if (path.equals("/search/v1/licenseId")) {
            answer.addProperty("code", 0);
            answer.addProperty("data", "lic-" + q.get("clientType") + "-" + q.get("dnum"));
        } else if (path.equals("/search/v1/suggest/hot")) {
            String licence = q.get("licenseId");
            if (licence == null || licence.isEmpty() || licence.equals("null")) {
                answer.addProperty("code", 1);
                answer.addProperty("msg", "no licenseId");
            } else {
                int size = Integer.parseInt(q.getOrDefault("pageSize", "8"));
                JsonArray words = new JsonArray();
                for (JsonElement word : JsonParser.parseString(StubServer.readData("blocks/hotwords.json")).getAsJsonArray()) {
                    if (words.size() == size) {
                        break;
                    }
                    JsonObject item = new JsonObject();
                    item.add("suggest", word);
                    words.add(item);
                }
                answer.addProperty("code", 0);
                answer.add("data", words);
            }
        } else {
            StubServer.send(ex, 404, "text/plain", "no endpoint for " + path);
            return;
        }
        StubServer.sendJson(ex, answer.toString());
    }
}
