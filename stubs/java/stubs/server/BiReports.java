package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the BI report server (the BI SDK's /report/custom…): takes a batch posted as the
 * form fields basicInfo (a JSON object) and dataInfo (a JSON array of events), logs the events'
 * types and answers with the SDK's returnCode and returnMessage.
 */
final class BiReports {
    private BiReports() {
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        try {
            new JSONObject(form.get("basicInfo"));
            JSONArray events = new JSONArray(form.get("dataInfo"));
            StringBuilder types = new StringBuilder();
            for (int i = 0; i < events.length(); i++) {
                types.append(i == 0 ? "" : ", ").append(new JSONObject(events.getString(i)).optString("type"));
            }
            System.out.println("BI report server: " + events.length() + " event(s): " + types);
            StubServer.sendJson(ex, "{\"returnCode\":\"200\",\"returnMessage\":\"received "
                    + events.length() + "\"}");
        } catch (Exception e) {
            StubServer.sendJson(ex, "{\"returnCode\":\"400\",\"returnMessage\":\"not a report batch\"}");
        }
    }
}
