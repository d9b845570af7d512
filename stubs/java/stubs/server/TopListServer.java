package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the scene desktop's top list server (/beidouapi/v1/toplist): answers the
 * billboards of the group that the form's top_group_id names, from stubs/data/subject/toplists.json,
 * as {"error_code":1000,"tops":[…]}; an unknown group gets error_code 1001 and no billboards.
 * Posters are the template server's solid images (${base}: this server's URL).
 */
final class TopListServer {
    private TopListServer() {
    }

    static void register() {
        StubServer.register("/beidouapi/v1/toplist", TopListServer::topList);
    }

    private static void topList(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        JsonObject groups = JsonParser.parseString(StubServer.readData("subject/toplists.json")
                .replace("${base}", StubServer.baseUrl())).getAsJsonObject();
        String group = form.get("top_group_id");
        JsonObject answer = new JsonObject();
        if (group == null || !groups.has(group)) {
            answer.addProperty("error_code", 1001);
            answer.addProperty("error_msg", "no top group " + group);
        } else {
            answer.addProperty("error_code", 1000);
            answer.addProperty("error_msg", "success");
            answer.add("tops", groups.get(group));
        }
        StubServer.sendJson(ex, answer.toString());
    }
}
