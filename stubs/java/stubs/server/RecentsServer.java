package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stand-in for the episode server of the history screens (resource/hisMediaInfoUpdate under the
 * launcher's API root): for each video of the posted mediaList it answers the latest and total
 * episode and their unit that stubs/data/recents/periods.json holds for the video's id; videos it
 * does not know are left out. The setting persist.sys.cyberui.nanxin.url (the API root) points the
 * app at it.
 */
final class RecentsServer {
    private RecentsServer() {
    }

    static void register() {
        StubServer.register("/api/v2/resource/hisMediaInfoUpdate", RecentsServer::periods);
    }

    private static void periods(HttpExchange ex) throws IOException {
        JsonObject known = JsonParser.parseString(StubServer.readData("recents/periods.json")).getAsJsonObject();
        JsonArray data = new JsonArray();
        JsonElement asked = JsonParser.parseString(StubServer.body(ex)).getAsJsonObject().get("mediaList");
        for (JsonElement media : asked == null ? new JsonArray() : asked.getAsJsonArray()) {
            String aid = media.getAsJsonObject().get("aid").getAsString();
            if (known.has(aid)) {
                JsonObject period = known.getAsJsonObject(aid).deepCopy();
                period.addProperty("aid", aid);
                data.add(period);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        StubServer.sendJson(ex, answer.toString());
    }
}
