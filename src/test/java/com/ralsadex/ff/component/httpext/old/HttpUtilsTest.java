/*
 * Calls HttpUtils' synchronous GET and POST against a local HttpServer, after setting up the
 * context and the middleware the way the app does. /config answers with JSON that starts with a
 * byte-order mark, and /missing answers 404 with no body. The assertions compare exact strings, so
 * any added or leftover character fails them.
 */
package com.ralsadex.ff.component.httpext.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * The launcher's HTTP client as the middleware sets it up: an unsigned answer comes back as its
 * text (a byte-order mark dropped); a failed GET gives null, a failed POST the error_code 1000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = "\uFEFF{\"status\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 tells the JDK server to send no body at all.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // As LauncherApplication starts: the context first, then the middleware's HTTP setup.
        Application app = (Application) RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        MiddleWareApiImpl.initModule(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void anUnsignedAnswerIsReturnedAsItsText() {
        // The query string does not affect routing, since the server matches on the /config path
        // alone.
        assertEquals("{\"status\":\"200\"}", HttpUtils.getHttpSync(base + "/config?a=1"));
    }

    @Test
    public void failuresAreNullForGetAndErrorCode1000ForPost() throws IOException {
        assertNull(HttpUtils.getHttpSync(base + "/missing"));
        // A port taken and released at once has no listener, so the GET there fails at connect
        // time.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertNull(HttpUtils.getHttpSync("http://127.0.0.1:" + closed + "/config"));
        // A POST to the 404 route must come back as the error_code 1000 JSON, not as null like a
        // failed GET.
        assertEquals("{\"error_code\":1000}", HttpUtils.postHttpSync(new JSONObject(), base + "/missing"));
    }
}
