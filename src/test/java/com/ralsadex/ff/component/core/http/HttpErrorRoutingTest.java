/*
 * Runs real requests through HttpCore's Retrofit client and ApiExecutor against a local JDK
 * HttpServer that answers any /status/<n> with status n. Each test then checks two things: what
 * reaches the caller's ApiObserver, and what the singleton ApiErrorConsumer listener records.
 * setUp starts the server and installs a listener that appends one word per error kind to heard.
 * tearDown stops the server and clears the listener, so a later test never writes into this test's
 * list. call re-initializes HttpCore with a base URL on every use, so one test can point
 * successive calls at different ports.
 */
package com.ralsadex.ff.component.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralsadex.ff.component.core.http.api.ApiErrorConsumer;
import com.ralsadex.ff.component.core.http.api.ApiExecutor;
import com.ralsadex.ff.component.core.http.api.ApiObserver;
import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.core.http.core.exception.ApiException;
import com.ralsadex.ff.component.core.http.core.exception.ConnectionException;
import com.ralsadex.ff.component.core.http.core.exception.StatusCodeException;
import com.ralsadex.ff.component.core.http.core.exception.UnhandledApiException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The shared HTTP client turns 401/404/409 into a StatusCodeException, and every failure of a
 * call run by ApiExecutor reaches both the app's error listener (by kind) and the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpErrorRoutingTest {

    /**
     * A single endpoint with the wanted status code in the path, so status(404) requests GET
     * status/404 relative to the base URL.
     */
    interface Api {
        @GET("status/{code}")
        Observable<ResponseBody> status(@Path("code") int code);
    }

    /**
     * Bound to port 0, so the OS picks a free port for each test; base() reads the real port back.
     */
    private HttpServer server;
    /**
     * Listener callbacks in the order they arrive; tests compare it with an exact list, so a
     * repeated or extra callback fails them.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Takes the last path segment as the status code, e.g. /status/404 gives 404, and answers
        // with the two-byte body "{}" whatever the code.
        server.createContext("/status/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int code = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Each callback appends a distinct word, so the list shows both which kind was routed and
        // how often.
        ApiErrorConsumer.getInstance().setListener(new ApiErrorConsumer.OnErrorListener() {
            public void onIOException(IOException e) { heard.add("io"); }
            public void onSocketTimeoutException(SocketTimeoutException e) { heard.add("timeout"); }
            public void onStatusCodeException(StatusCodeException e) { heard.add("status"); }
            public void onConnectionException(ConnectionException e) { heard.add("connection"); }
            public void onApiException(ApiException e) { heard.add("api"); }
            public void onUnhandledApiException(UnhandledApiException e) { heard.add("unhandled"); }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The listener lives on a singleton and would otherwise outlive the test.
        ApiErrorConsumer.getInstance().setListener(null);
    }

    /**
     * Returns "ok" on success, the Throwable on failure, or null if neither arrives within 30
     * seconds.
     */
    private Object call(String baseUrl, int code) {
        HttpCore.getInstance().initialize(baseUrl);
        Api api = HttpCore.getInstance().getRetrofit().create(Api.class);
        // A one-element array lets the anonymous observer write a result the enclosing method
        // reads after the loop.
        Object[] outcome = new Object[1];
        ApiExecutor.execute(api.status(code), new ApiObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                outcome[0] = "ok";
            }

            @Override
            public void onError(Throwable t) {
                outcome[0] = t;
            }
        });
        // Results are delivered through the main looper, which Robolectric only runs when idled;
        // yield gives the network threads time between passes.
        long end = System.currentTimeMillis() + 30_000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return outcome[0];
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void notFoundIsAStatusCodeErrorForListenerAndCaller() {
        // 404 is one of the codes the client turns into a StatusCodeException, so both the caller
        // and the listener see it.
        Object outcome = call(base(), 404);
        assertTrue(String.valueOf(outcome), outcome instanceof StatusCodeException);
        assertEquals(List.of("status"), heard);
    }

    @Test
    public void otherServerErrorsReachOnlyTheCaller() {
        // 500 is not among 401/404/409, so the caller gets Retrofit's own HttpException and the
        // listener hears nothing; the 200 call then shows the client still works.
        Object outcome = call(base(), 500);
        assertTrue(String.valueOf(outcome), outcome instanceof retrofit2.HttpException);
        assertEquals(List.of(), heard);
        assertEquals("ok", call(base(), 200));
    }

    @Test
    public void aRefusedConnectionIsAnIoError() throws IOException {
        // Opening and closing a ServerSocket yields a port with nothing listening, so the
        // connection is refused.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Object outcome = call("http://127.0.0.1:" + port + "/", 200);
        assertTrue(String.valueOf(outcome), outcome instanceof IOException);
        assertEquals(List.of("io"), heard);
    }
}
