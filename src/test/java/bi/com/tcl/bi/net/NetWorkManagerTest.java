/*
 * Runs a local HttpServer on a free loopback port and points the report URL setting at it through
 * a system property override, so NetWorkManager's real HTTP path is exercised. The handler replays
 * the queued answers in order, one per request, and records each request's path. send blocks on a
 * latch until either callback fires and returns "ok" or "fail" with the message, so each test
 * checks outcomes one send at a time.
 */
package bi.com.tcl.bi.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import bi.com.tcl.bi.BaseDataInfo;
import bi.com.tcl.bi.NetworkDataInfo;
import bi.com.tcl.bi.ReportCallBack;
import bi.com.tcl.bi.Utils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Without the BI app, reports go to the server that the setting names; the server's answer
 * decides the callback: returnCode 200 is success, any other code or HTTP error is failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "television")
public class NetWorkManagerTest {
    private HttpServer server;
    private final List<String> answers = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS choose a free port; the real port is read back from the server
        // afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            // Each request uses up the next queued answer, so the tests queue exactly as many
            // answers as they send.
            String answer = answers.remove(0);
            // Answers starting with "{" go out as 200 and anything else as 503, so "busy" tests
            // the HTTP-error path.
            int code = answer.startsWith("{") ? 200 : 503;
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The exact length is declared, so the client reads a fixed-length body.
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The override is set before each test calls Utils.getReportUrl, which the tests rely on
        // to reach this server.
        ShadowSystemProperties.override("persist.sys.cyberui.BIreport",
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String send(NetWorkManager manager) throws InterruptedException {
        // The one-slot array and the latch carry the result out of whichever thread runs the
        // callback.
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        manager.sendMsgWithCallBack("{\"type\":\"3JL3E0YCC0\"}", new ReportCallBack() {
            @Override
            public void onSuccess(String message) {
                result[0] = "ok " + message;
                done.countDown();
            }

            @Override
            public void onFail(String message) {
                result[0] = "fail " + message;
                done.countDown();
            }
        });
        // A callback that never fires fails the test after 30 seconds instead of hanging.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void serverAnswerDecidesTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetWorkManager manager = new NetWorkManager(app, new NetworkDataInfo(new BaseDataInfo()).getFormatMessage(),
                Utils.getReportUrl("TV", 0), null);
        // Three answers for three sends, used in order: returnCode 200, returnCode 500 inside an
        // HTTP 200, and a plain-text 503.
        answers.add("{\"returnCode\":\"200\",\"returnMessage\":\"stored\"}");
        answers.add("{\"returnCode\":\"500\",\"returnMessage\":\"full\"}");
        answers.add("busy");

        // On JSON answers the callback message is returnMessage; on the HTTP error it is the raw
        // body.
        assertEquals("ok stored", send(manager));
        assertEquals("fail full", send(manager));
        assertEquals("fail busy", send(manager));
        // Only the first request's path is checked: the report goes to /report/custom under the
        // overridden base URL.
        assertEquals("/report/custom", paths.get(0));
    }

    @Test
    public void anAnswerThatIsNotJsonIsAFailure() throws Exception {
        NetWorkManager manager = new NetWorkManager(RuntimeEnvironment.getApplication(),
                new NetworkDataInfo(new BaseDataInfo()).getFormatMessage(), Utils.getReportUrl("TV", 0), null);
        // This starts with "{", so the server sends it as 200; the failure comes from parsing, and
        // the raw body becomes the message.
        answers.add("{stored");

        assertEquals("fail {stored", send(manager));
    }
}
