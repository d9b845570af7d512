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
 * Also the history sync server (cmp-api/getActions, persist.sys.cyberui.vodaction.url): when the
 * video app's content provider (cp) changes, it answers the new cp's action of
 * stubs/data/recents/cp_actions.json and, for each posted video that the new cp holds, the
 * video's id there (programId); a cp it does not know gets code 1.
 */
final class RecentsServer {
    private RecentsServer() {
    }

    static void register() {
        StubServer.register("/api/v2/resource/hisMediaInfoUpdate", RecentsServer::periods);
        StubServer.register("/cmp-api/getActions", RecentsServer::actions);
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

    private static void actions(HttpExchange ex) throws IOException {
        JsonObject asked = JsonParser.parseString(StubServer.body(ex)).getAsJsonObject();
        JsonObject cps = JsonParser.parseString(StubServer.readData("recents/cp_actions.json")).getAsJsonObject();
        String mainCp = asked.has("mainCp") ? asked.get("mainCp").getAsString() : "";
        JsonObject answer = new JsonObject();
        if (!cps.has(mainCp)) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "no actions for cp " + mainCp);
            StubServer.sendJson(ex, answer.toString());
            return;
        }
        JsonObject cp = cps.getAsJsonObject(mainCp);
        JsonObject programs = cp.getAsJsonObject("programs");
        JsonArray items = new JsonArray();
        for (JsonElement video : asked.has("data") ? asked.getAsJsonArray("data") : new JsonArray()) {
            JsonElement aid = video.getAsJsonObject().get("resAid");
            if (aid != null && programs.has(aid.getAsString())) {
                JsonObject item = video.getAsJsonObject().deepCopy();
                item.add("programId", programs.get(aid.getAsString()));
                items.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("type", cp.get("type"));
        data.add("actionUrl", cp.get("actionUrl"));
        data.add("data", items);
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        StubServer.sendJson(ex, answer.toString());
    }
}
