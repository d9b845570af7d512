package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the launcher server's app lists (/api/v2/waterfall/getNextGenTvSuperDesktop): the
 * list of the request's type (5: the apps a new TV should install) from stubs/data/apps/desktop_TYPE.json,
 * an empty answer for a type that has no file.
 */
final class AppsServer {
    private static final String API = "/api/v2/";

    private AppsServer() {
    }

    static void register() {
        StubServer.register(API + "waterfall/getNextGenTvSuperDesktop", AppsServer::desktop);
    }

    private static void desktop(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        form.putAll(StubServer.params(ex.getRequestURI().getRawQuery()));
        String name = "apps/desktop_" + form.get("type") + ".json";
        if (!new File(StubServer.dataDir(), name).isFile()) {
            StubServer.sendJson(ex, "{\"error_code\":1001}");
            return;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        StubServer.sendJson(ex, StubServer.readData(name).replace("${base}", base));
    }
}
