package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the topic server (topic.service: /api/v2/topic/gettopic and getwaterfalltopic):
 * answers the topic that the request's topic_id names from stubs/data/subject/topics.json, as
 * {"error_code":"1000","topic":[…]}; an unknown topic gets error_code 1001 and no topic; a web
 * topic's page package (html/<id>.zip) holds an index.html with the topic's title. The column
 * server's grid topic (/api/v2/column/getgridtopic) answers the page of the topic's columns that
 * page_no and page_size ask for, with has_next and total_size, or error_code 1001. Posters
 * are the template server's solid images; ${base} in the data stands for this server's HTTP URL
 * (the topic is asked for over HTTPS).
 */
final class SubjectServer {
    private static final String API = "/api/v2/topic/";

    private SubjectServer() {
    }

    static void register() {
        StubServer.register(API, SubjectServer::topic);
        StubServer.register(API + "html/", SubjectServer::page);
        StubServer.register("/api/v2/column/getgridtopic", SubjectServer::grid);
    }

    /** A web topic's page package (html/<id>.zip): an index.html that shows the topic's title. */
    private static void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
        JsonObject topics = JsonParser.parseString(StubServer.readData("subject/topics.json")).getAsJsonObject();
        if (!topics.has(id)) {
            StubServer.send(ex, 404, "text/plain", "no topic " + id);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(("<html><body><h1>" + topics.getAsJsonObject(id).get("title").getAsString()
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        byte[] bytes = out.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** The request's form and query parameters. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        form.putAll(StubServer.params(ex.getRequestURI().getRawQuery()));
        return form;
    }

    /** The topics of topics.json, their pictures on this server. */
    private static JsonObject topics() throws IOException {
        return JsonParser.parseString(
                StubServer.readData("subject/topics.json").replace("${base}", StubServer.baseUrl())).getAsJsonObject();
    }

    /** A page of a grid topic's columns: page_no (from 0) of page_size columns. */
    private static void grid(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        JsonObject topics = topics();
        String id = form.get("topic_id");
        JsonObject answer = new JsonObject();
        if (id == null || !topics.has(id) || !topics.getAsJsonObject(id).has("columns")) {
            answer.addProperty("error_code", 1001);
            StubServer.sendJson(ex, answer.toString());
            return;
        }
        JsonObject topic = topics.getAsJsonObject(id);
        JsonArray all = topic.getAsJsonArray("columns");
        int size = Integer.parseInt(form.getOrDefault("page_size", "10"));
        int from = Integer.parseInt(form.getOrDefault("page_no", "0")) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        answer.addProperty("error_code", 1000);
        answer.addProperty("topic_id", Integer.parseInt(id));
        answer.add("title", topic.get("title"));
        answer.add("background", topic.get("background"));
        answer.addProperty("has_next", from + size < all.size());
        answer.addProperty("total_size", all.size());
        answer.add("columns", page);
        StubServer.sendJson(ex, answer.toString());
    }

    private static void topic(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        JsonObject topics = topics();
        String id = form.get("topic_id");
        JsonObject answer = new JsonObject();
        if (id == null || !topics.has(id)) {
            answer.addProperty("error_code", "1001");
        } else {
            JsonObject topic = topics.getAsJsonObject(id);
            topic.addProperty("topic_id", Integer.parseInt(id));
            JsonArray list = new JsonArray();
            list.add(topic);
            answer.addProperty("error_code", "1000");
            answer.add("topic", list);
        }
        StubServer.sendJson(ex, answer.toString());
    }
}
