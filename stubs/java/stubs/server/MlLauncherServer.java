package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the scene desktop's servers: the launcher API (/beidouapi/v1: scene templates,
 * the card catalogue and card updates, app icons, hot apps, weather animations), the weather
 * service (/weatherservice: the days' and the hours' forecast) and the wallpaper server
 * (/api/v2/theme/nimble/wallpaper and the wallpaper images). Answers are computed from the
 * request and from stubs/data/mllauncher; images are plain single-colour PNGs.
 */
final class MlLauncherServer {
    private static final String API = "/beidouapi/v1/";
    private static final String WEATHER = "/weatherservice/";
    private static final String WALLPAPER = "/api/v2/theme/nimble/wallpaper";
    private static final String IMAGE = "/mllauncher/image/";
    private static final int OK = 1000;

    private MlLauncherServer() {
    }

    static void register() {
        StubServer.register(API, MlLauncherServer::api);
        StubServer.register(WEATHER, MlLauncherServer::weather);
        StubServer.register(WALLPAPER, MlLauncherServer::wallpaper);
        StubServer.register(IMAGE, MlLauncherServer::image);
    }

    private static JsonObject data(String name) throws IOException {
        return JsonParser.parseString(StubServer.readData("mllauncher/" + name)).getAsJsonObject();
    }

    private static JsonObject answer() {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", OK);
        answer.addProperty("error_msg", "success");
        return answer;
    }

    private static void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(API.length());
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        JsonObject answer = answer();
        switch (path) {
            case "scene/list":
                answer.add("scenes", scenes(form.get("reqType")));
                break;
            case "component/list":
                answer.add("classifys", data("components.json").get("classifys"));
                break;
            case "component/update":
                answer.add("components", updatedComponents(form.get("componentId")));
                break;
            case "app/list":
                answer.add("icons", appIcons(form.get("packageName")));
                break;
            case "hotapp/list":
                answer.add("hotapps", data("apps.json").get("hotapps"));
                break;
            case "weather/list":
                answer.add("weathers", weatherAnimations(form.get("key")));
                break;
            default:
                StubServer.send(ex, 404, "text/plain", "no endpoint for " + path);
                return;
        }
        StubServer.sendJson(ex, answer.toString());
    }

    /** reqType 1: every scene template (for adding a scene); else the default desktop's scenes. */
    private static JsonArray scenes(String reqType) throws IOException {
        JsonArray all = data("scenes.json").getAsJsonArray("scenes");
        if ("1".equals(reqType)) {
            return all;
        }
        JsonArray out = new JsonArray();
        for (JsonElement scene : all) {
            if (scene.getAsJsonObject().has("default")) {
                out.add(scene);
            }
        }
        return out;
    }

    /** The catalogue's current version of each card whose id is listed (comma separated). */
    private static JsonArray updatedComponents(String ids) throws IOException {
        Set<String> wanted = new HashSet<>(Arrays.asList(ids == null ? new String[0] : ids.split(",")));
        JsonArray out = new JsonArray();
        for (JsonElement classify : data("components.json").getAsJsonArray("classifys")) {
            for (JsonElement type : classify.getAsJsonObject().getAsJsonArray("component_types")) {
                for (JsonElement component : type.getAsJsonObject().getAsJsonArray("components")) {
                    if (wanted.contains(component.getAsJsonObject().get("component_id").getAsString())) {
                        out.add(component);
                    }
                }
            }
        }
        return out;
    }

    private static JsonArray appIcons(String packageName) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement icon : data("apps.json").getAsJsonArray("icons")) {
            if (packageName == null || packageName.isEmpty()
                    || packageName.equals(icon.getAsJsonObject().get("packageName").getAsString())) {
                out.add(icon);
            }
        }
        return out;
    }

    /** Key "0" (or none) lists every animation, else the one of that weather type. */
    private static JsonArray weatherAnimations(String key) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement item : data("weather.json").getAsJsonArray("animations")) {
            if (key == null || "0".equals(key) || key.equals(item.getAsJsonObject().get("key").getAsString())) {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * getWeather.do: today and the five days after it (the large weather card shows today apart and
     * the five days from tomorrow); get24HWeather.do: 24 hours from now. A city's
     * weather follows its pattern of weather types, one a day (or an hour), from its base
     * temperature; a city the data doesn't know gets the first one's.
     */
    private static void weather(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(WEATHER.length());
        Map<String, String> query = StubServer.params(ex.getRequestURI().getRawQuery());
        JsonArray cities = data("weather.json").getAsJsonArray("cities");
        JsonObject city = cities.get(0).getAsJsonObject();
        for (JsonElement c : cities) {
            if (c.getAsJsonObject().get("cid").getAsString().equals(query.get("cid"))) {
                city = c.getAsJsonObject();
            }
        }
        JsonArray pattern = city.getAsJsonArray("pattern");
        int base = city.get("temp").getAsInt();
        JsonObject answer = new JsonObject();
        if (path.equals("getWeather.do")) {
            JsonArray days = new JsonArray();
            LocalDate today = LocalDate.now();
            for (int i = 0; i < 6; i++) {
                LocalDate day = today.plusDays(i);
                JsonObject d = new JsonObject();
                d.addProperty("date", day.toString());
                d.addProperty("weatherType", pattern.get(day.getDayOfYear() % pattern.size()).getAsString());
                d.addProperty("maxTemp", String.valueOf(base + 4 + i % 3));
                d.addProperty("minTemp", String.valueOf(base - 5 + i % 2));
                days.add(d);
            }
            answer.add("forecastWeather", days);
            JsonObject aqi = new JsonObject();
            int index = 30 + today.getDayOfYear() % 60;
            aqi.addProperty("aqi", String.valueOf(index));
            aqi.addProperty("quality", index <= 50 ? "good" : "moderate");
            answer.add("aqi", aqi);
        } else if (path.equals("get24HWeather.do")) {
            JsonArray hours = new JsonArray();
            LocalDateTime now = LocalDateTime.now();
            for (int i = 0; i < 24; i++) {
                LocalDateTime hour = now.plusHours(i);
                JsonObject h = new JsonObject();
                h.addProperty("hour", String.format("%02d:00", hour.getHour()));
                h.addProperty("weatherType", pattern.get((hour.getDayOfYear() + hour.getHour() / 6) % pattern.size()).getAsString());
                h.addProperty("temp", String.valueOf(base - 3 + Math.abs(hour.getHour() - 3) / 3));
                hours.add(h);
            }
            answer.add("hourly", hours);
        } else {
            StubServer.send(ex, 404, "text/plain", "no endpoint for " + path);
            return;
        }
        StubServer.sendJson(ex, answer.toString());
    }

    /** The wallpaper groups, each item's images served by this server. */
    private static void wallpaper(HttpExchange ex) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + IMAGE;
        JsonArray groups = data("wallpapers.json").getAsJsonArray("groups");
        JsonArray out = new JsonArray();
        int urlId = 1;
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("paperId", group.get("groupId").getAsInt());
            o.addProperty("groupId", group.get("groupId").getAsInt());
            o.addProperty("groupName", group.get("groupName").getAsString());
            JsonArray details = new JsonArray();
            for (JsonElement i : group.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                JsonObject d = new JsonObject();
                d.addProperty("itemId", item.get("itemId").getAsInt());
                d.addProperty("name", item.get("name").getAsString());
                d.addProperty("type", item.getAsJsonArray("colors").size() == 1 ? 1 : 2);
                d.addProperty("thumbnail", base + item.getAsJsonArray("colors").get(0).getAsString().substring(1) + "_thumb.png");
                JsonArray urls = new JsonArray();
                for (JsonElement color : item.getAsJsonArray("colors")) {
                    JsonObject u = new JsonObject();
                    u.addProperty("urlId", urlId++);
                    u.addProperty("url", base + color.getAsString().substring(1) + ".png");
                    u.addProperty("picSize", png(color.getAsString().substring(1), 1920, 1080).length);
                    u.addProperty("effectiveStartTime", "");
                    u.addProperty("effectiveEndTime", "");
                    urls.add(u);
                }
                d.add("urlList", urls);
                details.add(d);
            }
            o.add("detailList", details);
            out.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "success");
        answer.add("data", out);
        StubServer.sendJson(ex, answer.toString());
    }

    /** /mllauncher/image/RRGGBB.png (1920x1080) or RRGGBB_thumb.png (384x216): one colour. */
    private static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(IMAGE.length());
        boolean thumb = name.endsWith("_thumb.png");
        String color = name.replace("_thumb.png", "").replace(".png", "");
        if (!color.matches("[0-9a-fA-F]{6}")) {
            StubServer.send(ex, 404, "text/plain", "no image " + name);
            return;
        }
        byte[] png = thumb ? png(color, 384, 216) : png(color, 1920, 1080);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    /** A width x height PNG of one RGB colour. */
    static byte[] png(String rgb, int width, int height) throws IOException {
        String key = rgb + width + "x" + height;
        byte[] cached = PNGS.get(key);
        if (cached == null) {
            cached = encodePng(rgb, width, height);
            PNGS.put(key, cached);
        }
        return cached;
    }

    private static byte[] encodePng(String rgb, int width, int height) throws IOException {
        int color = Integer.parseInt(rgb, 16);
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (color >> 16);
            row[2 + x * 3] = (byte) (color >> 8);
            row[3 + x * 3] = (byte) color;
        }
        Deflater deflater = new Deflater();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(row);
        }
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        int[] size = {width, height};
        for (int i = 0; i < 2; i++) {
            for (int b = 0; b < 4; b++) {
                ihdr[i * 4 + b] = (byte) (size[i] >> (24 - 8 * b));
            }
        }
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        for (int b = 0; b < 4; b++) {
            out.write(data.length >> (24 - 8 * b));
        }
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        for (int b = 0; b < 4; b++) {
            out.write((int) (value >> (24 - 8 * b)));
        }
    }
}
