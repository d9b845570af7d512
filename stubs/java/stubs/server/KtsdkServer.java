package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Stand-in for the video SDK's servers (the SDK's requests reach it through the proxy that the
 * setting persist.sys.ktsdk.proxy names, so the paths are the servers' own):
 * <ul>
 * <li>/pivos-tvbin/ (auth and licence: guid, heartbeat, TVS key): always refuses;</li>
 * <li>/i-tvbin/cfg/get_cfg: the remote config of stubs/data/ktsdk/cfg.json;</li>
 * <li>/i-tvbin/rotate_play/: the carousel channels of stubs/data/ktsdk/rotate.json, each playing
 * its programs in a loop since the epoch, so the program list starts at what plays now;</li>
 * <li>/i-tvbin/pay/, /i-tvbin/open/, /i-tvbin/singlepay/ (billing): unpaid, no VIP;</li>
 * <li>/i-tvbin/login/ (sign-in): the session stays valid;</li>
 * <li>/i-tvbin/pay/tpl, /ktweb/pay/proxy/ (the H5 login and pay pages): a plain page;</li>
 * <li>/client_log/: takes the uploaded log.</li>
 * </ul>
 */
final class KtsdkServer {

    private KtsdkServer() {
    }

    static void register() {
        StubServer.register("/pivos-tvbin/", ex -> StubServer.sendJson(ex, result(-1, "licence refused", null)));
        StubServer.register("/i-tvbin/", KtsdkServer::api);
        StubServer.register("/client_log/", KtsdkServer::logUpload);
        StubServer.register("/ktweb/pay/proxy/", ex -> page(ex, "Sign in or buy VIP"));
    }

    private static void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/i-tvbin/".length());
        Map<String, String> params = StubServer.params(ex.getRequestURI().getRawQuery());
        if (path.equals("cfg/get_cfg")) {
            StubServer.sendJson(ex, result(0, "", JsonParser.parseString(StubServer.readData("ktsdk/cfg.json"))));
        } else if (path.equals("rotate_play/query_channel_list")) {
            StubServer.sendJson(ex, result(0, "", channels()));
        } else if (path.equals("rotate_play/query_program_in_channel")) {
            JsonObject programs = programs(params.get("channel_id"), System.currentTimeMillis() / 1000);
            StubServer.sendJson(ex, programs == null ? result(404, "no channel " + params.get("channel_id"), null)
                    : result(0, "", programs));
        } else if (path.equals("pay/tpl")) {
            page(ex, "tvlogin".equals(params.get("page")) ? "Sign in" : "Buy VIP");
        } else if (path.startsWith("pay/") || path.startsWith("open/") || path.startsWith("singlepay/")) {
            StubServer.sendJson(ex, result(0, "", unpaid(params)));
        } else if (path.startsWith("login/")) {
            StubServer.sendJson(ex, result(0, "", new JsonObject()));
        } else {
            StubServer.send(ex, 404, "text/plain", "no endpoint for /i-tvbin/" + path);
        }
    }

    private static void page(HttpExchange ex, String title) throws IOException {
        StubServer.send(ex, 200, "text/html; charset=utf-8", StubServer.readData("ktsdk/page.html").replace("%s", title));
    }

    private static JsonObject channels() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : rotate()) {
            JsonObject channel = e.getAsJsonObject().deepCopy();
            channel.remove("programs");
            list.add(channel);
        }
        JsonObject data = new JsonObject();
        data.addProperty("start_index", 0);
        data.addProperty("md5sum", md5(list.toString()));
        data.add("channel_list", list);
        return data;
    }

    /** The channel's programs from the one playing at the given second on, with their start times. */
    static JsonObject programs(String channelId, long nowSeconds) throws IOException {
        for (JsonElement e : rotate()) {
            JsonObject channel = e.getAsJsonObject();
            if (!channel.get("channel_id").getAsString().equals(channelId)) {
                continue;
            }
            JsonArray all = channel.getAsJsonArray("programs");
            long loop = 0;
            for (JsonElement p : all) {
                loop += p.getAsJsonObject().get("duration").getAsLong();
            }
            long offset = nowSeconds % loop;
            int current = 0;
            while (offset >= all.get(current).getAsJsonObject().get("duration").getAsLong()) {
                offset -= all.get(current).getAsJsonObject().get("duration").getAsLong();
                current++;
            }
            JsonArray list = new JsonArray();
            long startsIn = -offset;
            for (int i = 0; i < all.size(); i++) {
                JsonObject program = all.get((current + i) % all.size()).getAsJsonObject().deepCopy();
                program.addProperty("type", 1);
                program.addProperty("play_time", startsIn);
                program.addProperty("time_offset", i == 0 ? offset : 0);
                list.add(program);
                startsIn += program.get("duration").getAsLong();
            }
            JsonObject data = new JsonObject();
            data.addProperty("base_timestamp", nowSeconds);
            data.addProperty("start_index", 0);
            data.addProperty("md5sum", md5(list.toString()));
            data.add("program_list", list);
            return data;
        }
        return null;
    }

    /** Billing: nothing is paid for. */
    private static JsonObject unpaid(Map<String, String> params) {
        JsonObject data = new JsonObject();
        data.addProperty("cid", params.getOrDefault("cid", ""));
        data.addProperty("vid", params.getOrDefault("vid", ""));
        data.addProperty("is_vip", 0);
        data.addProperty("playable", 0);
        data.addProperty("ott_flag", 1);
        data.addProperty("expire", 7200);
        data.add("vip_infos", new JsonArray());
        return data;
    }

    private static void logUpload(HttpExchange ex) throws IOException {
        boolean received = !StubServer.body(ex).isEmpty();
        StubServer.sendJson(ex, result(received ? 0 : -1, received ? "" : "empty log", null));
    }

    private static JsonArray rotate() throws IOException {
        return JsonParser.parseString(StubServer.readData("ktsdk/rotate.json")).getAsJsonObject().getAsJsonArray("channels");
    }

    private static String result(int ret, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("ret", ret);
        result.addProperty("msg", msg);
        answer.add("result", result);
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
