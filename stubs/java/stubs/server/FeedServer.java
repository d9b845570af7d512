package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video feed servers (api.tvplayer.example and its siblings) of the feed tab:
 * the channel pages (block lists paged by offset), the short video stream of a category (paged by
 * behot time), an author's home and video list, the feedback post and the player's settings.
 * Answers come from stubs/data/feed: channels.json (per channel its blocks and page size; a cell
 * that names a video gets that video's JSON), videos.json (the videos, with their author and
 * categories), authors.json and settings.json.
 */
final class FeedServer {
    private FeedServer() {
    }

    static void register() {
        StubServer.register("/tv/cosmos/uisdk/channel/v1/", FeedServer::channel);
        StubServer.register("/video/app/stream/v51/", FeedServer::stream);
        StubServer.register("/video/app/user/home/v1/", FeedServer::userHome);
        StubServer.register("/video/app/user/videolist/v1/", FeedServer::videoList);
        StubServer.register("/feedback/2/post_message/", FeedServer::feedback);
        StubServer.register("/service/settings/v2/", FeedServer::settings);
    }

    private static JsonObject data(String name) throws IOException {
        return JsonParser.parseString(StubServer.readData("feed/" + name)).getAsJsonObject();
    }

    /** A page of the channel's blocks from the offset on; offset -1 once the last is sent. */
    private static void channel(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.params(ex.getRequestURI().getRawQuery());
        String name = q.getOrDefault("partner_category", "");
        JsonObject channel = data("channels.json").getAsJsonObject(name.isEmpty() ? "default" : name);
        JsonObject answer = new JsonObject();
        JsonObject baseResp = new JsonObject();
        if (channel == null) {
            baseResp.addProperty("status_code", 1);
            baseResp.addProperty("status_message", "no channel " + name);
            answer.add("base_resp", baseResp);
            answer.add("block_list", new JsonArray());
            StubServer.sendJson(ex, answer.toString());
            return;
        }
        JsonArray blocks = channel.getAsJsonArray("blocks");
        int size = channel.get("page_size").getAsInt();
        int offset = Math.max(0, parseInt(q.get("offset"), 0));
        JsonObject videos = data("videos.json");
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(blocks.size(), offset + size); i++) {
            page.add(expandBlock(blocks.get(i).getAsJsonObject().deepCopy(), videos));
        }
        boolean more = offset + size < blocks.size();
        baseResp.addProperty("status_code", 0);
        baseResp.addProperty("status_message", "success");
        answer.add("base_resp", baseResp);
        answer.add("block_list", page);
        answer.addProperty("offset", more ? offset + size : -1);
        answer.addProperty("has_more", more);
        if (channel.has("stream_category")) {
            answer.add("stream_category", channel.get("stream_category"));
        }
        StubServer.sendJson(ex, answer.toString());
    }

    /** A cell {"video": id} becomes a short video cell that carries the video's JSON. */
    private static JsonObject expandBlock(JsonObject block, JsonObject videos) {
        JsonArray cells = block.getAsJsonArray("cells");
        for (int i = 0; cells != null && i < cells.size(); i++) {
            JsonObject cell = cells.get(i).getAsJsonObject();
            if (cell.has("video")) {
                JsonObject video = video(videos, cell.remove("video").getAsString());
                JsonObject shortCell = new JsonObject();
                shortCell.addProperty("raw_data", video.toString());
                shortCell.addProperty("title", video.get("title").getAsString());
                cell.addProperty("cell_type", 4);
                cell.add("short_video_cell", shortCell);
            }
        }
        return block;
    }

    private static JsonObject video(JsonObject videos, String id) {
        for (JsonElement e : videos.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("group_id").getAsString().equals(id)) {
                return withAuthor(e.getAsJsonObject().deepCopy());
            }
        }
        throw new IllegalArgumentException("no video " + id);
    }

    /** The video as the client reads it: its author's user_info in place of the author's id. */
    private static JsonObject withAuthor(JsonObject video) {
        try {
            JsonObject author = data("authors.json").getAsJsonObject(video.remove("author").getAsString());
            video.add("user_info", author);
            video.remove("categories");
            return video;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest `count` videos of the category older than max_behot_time (or all, with none). */
    private static void stream(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.params(ex.getRequestURI().getRawQuery());
        String category = q.getOrDefault("category", "");
        long maxBehot = parseLong(q.get("max_behot_time"), Long.MAX_VALUE);
        int count = parseInt(q.get("count"), 10);
        List<JsonObject> found = videosWhere(v -> contains(v.getAsJsonArray("categories"), category), maxBehot);
        JsonArray items = new JsonArray();
        for (int i = 0; i < Math.min(count, found.size()); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("code", 0);
            item.addProperty("content", withAuthor(found.get(i)).toString());
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.addProperty("has_more", found.size() > count);
        answer.add("data", items);
        StubServer.sendJson(ex, answer.toString());
    }

    /** Videos matching the filter, older than maxBehot (0: no bound, the first page), newest first. */
    private static List<JsonObject> videosWhere(java.util.function.Predicate<JsonObject> filter, long maxBehot) throws IOException {
        if (maxBehot <= 0) {
            maxBehot = Long.MAX_VALUE;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data("videos.json").getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (filter.test(v) && v.get("behot_time").getAsLong() < maxBehot) {
                found.add(v.deepCopy());
            }
        }
        found.sort((a, b) -> Long.compare(b.get("behot_time").getAsLong(), a.get("behot_time").getAsLong()));
        return found;
    }

    private static void userHome(HttpExchange ex) throws IOException {
        String id = StubServer.params(ex.getRequestURI().getRawQuery()).getOrDefault("to_user_id", "");
        JsonObject author = data("authors.json").getAsJsonObject(id);
        JsonObject answer = new JsonObject();
        if (author == null) {
            answer.addProperty("message", "no user " + id);
        } else {
            author.addProperty("video_total_count", videosWhere(v -> v.get("author").getAsString().equals(id), Long.MAX_VALUE).size());
            answer.addProperty("message", "success");
            answer.add("user_info", author);
            JsonArray tabs = new JsonArray();
            tabs.add("video");
            answer.add("tab_list", tabs);
        }
        StubServer.sendJson(ex, answer.toString());
    }

    /** A page of eight of the author's videos older than max_behot_time. */
    private static void videoList(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.params(ex.getRequestURI().getRawQuery());
        String id = q.getOrDefault("to_user_id", "");
        List<JsonObject> found = videosWhere(v -> v.get("author").getAsString().equals(id), parseLong(q.get("max_behot_time"), Long.MAX_VALUE));
        JsonArray page = new JsonArray();
        for (int i = 0; i < Math.min(8, found.size()); i++) {
            page.add(withAuthor(found.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.addProperty("has_more", found.size() > 8);
        answer.add("data", page);
        StubServer.sendJson(ex, answer.toString());
    }

    /** Takes a posted message that has content; the answer's message says whether it was taken. */
    private static void feedback(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        JsonObject answer = new JsonObject();
        if (!"POST".equals(ex.getRequestMethod()) || form.getOrDefault("content", "").trim().isEmpty()) {
            answer.addProperty("message", "error");
            answer.addProperty("reason", "no content");
        } else {
            answer.addProperty("message", "success");
        }
        StubServer.sendJson(ex, answer.toString());
    }

    /** The player SDK's settings (its default and app parts). */
    private static void settings(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.add("data", data("settings.json"));
        StubServer.sendJson(ex, answer.toString());
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
