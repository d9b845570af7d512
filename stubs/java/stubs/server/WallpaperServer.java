package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the wallpaper servers: the home's tab wallpapers
 * (/api/v2/waterfallbackground/getbackground, stubs/data/wallpaper/tabs.json, one background per
 * tab name) and the wallpaper list of the choose dialog (/api/v2/wallpaper/getwallpaperlist,
 * stubs/data/wallpaper/list.json, the page that page_number and page_size ask for, each picture's
 * URL carrying the md5 of its bytes as the app checks a downloaded picture by). Pictures are the
 * template server's solid images; ${base} in the data stands for this server's HTTP URL.
 */
final class WallpaperServer {
    private static final String API = "/api/v2/";

    private WallpaperServer() {
    }

    static void register() {
        StubServer.register(API + "waterfallbackground/getbackground", WallpaperServer::tabs);
        StubServer.register(API + "wallpaper/getwallpaperlist", WallpaperServer::list);
    }

    private static JsonArray data(String name) throws IOException {
        return JsonParser.parseString(StubServer.readData(name).replace("${base}", StubServer.baseUrl())).getAsJsonArray();
    }


    private static void tabs(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 1000);
        answer.add("backgrounds", data("wallpaper/tabs.json"));
        StubServer.sendJson(ex, answer.toString());
    }

    private static void list(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        form.putAll(StubServer.params(ex.getRequestURI().getRawQuery()));
        int number = Integer.parseInt(form.getOrDefault("page_number", "0"));
        int size = Integer.parseInt(form.getOrDefault("page_size", "10"));
        JsonArray all = data("wallpaper/list.json");
        JsonArray page = new JsonArray();
        for (int i = number * size; i < Math.min(all.size(), (number + 1) * size); i++) {
            JsonObject wallpaper = all.get(i).getAsJsonObject();
            String picture = wallpaper.get("img_url").getAsString();
            String name = picture.substring(picture.lastIndexOf('/') + 1).replace(".png", "");
            wallpaper.addProperty("img_url", picture + "?md5=" + LauncherServer.md5(LauncherServer.png(name)));
            page.add(wallpaper);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 1000);
        answer.addProperty("total_count", all.size());
        answer.addProperty("page_number", number);
        answer.addProperty("page_size", size);
        answer.add("list", page);
        StubServer.sendJson(ex, answer.toString());
    }
}
