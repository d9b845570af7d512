package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the video player's video-info server (tvkplayer/getvinfo): the answer for a vid,
 * built from stubs/data/tvkplayer/videos.json: its title, length, pay and preview state, its
 * definitions (the one asked for is selected when it has it, else its first) and two addresses
 * of the selected definition on this server (tvkplayer/media/vid/definition.mp4, which the
 * engine stand-in does not fetch; their parameter length gives the source's length in ms, the
 * preview's when the video is played in preview, as nothing is paid for). An unknown vid is
 * answered with error 62.
 */
final class TvkVideoInfoServer {
    private static final String PREFIX = "/tvkplayer/";
    static final int ERR_NO_VIDEO = 62;

    private TvkVideoInfoServer() {
    }

    static void register() {
        StubServer.register(PREFIX, TvkVideoInfoServer::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        if (!path.equals("getvinfo")) {
            StubServer.send(ex, 404, "text/plain", "no endpoint for " + path);
            return;
        }
        Map<String, String> query = StubServer.params(ex.getRequestURI().getRawQuery());
        String vid = query.getOrDefault("vid", "");
        JsonObject videos = JsonParser.parseString(StubServer.readData("tvkplayer/videos.json")).getAsJsonObject();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX + "media/";
        StubServer.send(ex, 200, "text/xml", answer(vid, query.getOrDefault("defn", ""), videos, base));
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? 0 : e.getAsInt();
    }

    static String answer(String vid, String defn, JsonObject videos, String mediaBase) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vinfo>\n");
        JsonObject video = videos.has(vid) ? videos.getAsJsonObject(vid) : null;
        if (video == null) {
            return xml.append("  <error code=\"").append(ERR_NO_VIDEO).append("\" sub=\"0\"/>\n</vinfo>\n").toString();
        }
        JsonArray defs = video.getAsJsonArray("definitions");
        String selected = defs.get(0).getAsJsonObject().get("name").getAsString();
        for (JsonElement d : defs) {
            if (d.getAsJsonObject().get("name").getAsString().equals(defn)) {
                selected = defn;
            }
        }
        xml.append("  <error code=\"0\" sub=\"0\"/>\n");
        xml.append("  <video vid=\"").append(esc(vid)).append("\" title=\"").append(esc(video.get("title").getAsString()))
                .append("\" duration=\"").append(num(video, "duration")).append("\" st=\"2\" download=\"3\" clips=\"1\"")
                .append(" needpay=\"").append(num(video, "needpay")).append("\" ispay=\"0\" preview=\"")
                .append(num(video, "preview")).append("\">\n");
        for (JsonElement e : defs) {
            JsonObject d = e.getAsJsonObject();
            String name = d.get("name").getAsString();
            xml.append("    <definition name=\"").append(esc(name)).append("\" label=\"").append(esc(d.get("label").getAsString()))
                    .append("\" id=\"").append(num(d, "id")).append("\" vip=\"").append(num(d, "vip"))
                    .append("\" selected=\"").append(name.equals(selected) ? 1 : 0).append("\"/>\n");
        }
        int seconds = num(video, "needpay") == 1 && num(video, "preview") > 0 ? num(video, "preview") : num(video, "duration");
        String file = esc(vid) + "/" + esc(selected) + ".mp4?length=" + seconds * 1000L;
        xml.append("    <url cdn=\"1\">").append(mediaBase).append(file).append("</url>\n");
        xml.append("    <url cdn=\"2\">").append(mediaBase).append(file).append("&amp;backup=1</url>\n");
        return xml.append("  </video>\n</vinfo>\n").toString();
    }
}
