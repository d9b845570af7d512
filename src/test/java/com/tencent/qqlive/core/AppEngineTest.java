/*
 * Sends a channel-list request through an AppEngine and captures the RespErrorData passed to the
 * handler's onError. It does this first with the engine from GlobalManager, then with one built
 * directly on a RequestQueue over an OkHttpClient. A CGI path the server does not know gives
 * errCode 404 and keeps the request URL. A connection to port 1 on the loopback address gives
 * errCode 7.
 */
package com.tencent.qqlive.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.rotate.data.ResultCallback;
import com.tencent.ktsdk.rotate.data.RotateChannelsRequest;
import com.tencent.ktsdk.rotate.data.RotateChannelsResponseHandler;
import com.tencent.qqlivetv.GlobalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The engine's failures: an HTTP error carries its status, a refused connection its own code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppEngineTest {

    /**
     * Blocks until onError runs and returns its data. A request that succeeds never ends the wait,
     * so the assert on await fails instead.
     */
    private static RespErrorData fail(AppEngine engine, String url) throws InterruptedException {
        final RespErrorData[] error = {null};
        engine.get(new RotateChannelsRequest(url), new RotateChannelsResponseHandler(new ResultCallback() {
            @Override
            public void onResult(Object result, boolean isCache) {
            }

            @Override
            public void onError(RespErrorData errorData) {
                error[0] = errorData;
            }
        }));
        assertTrue(KtsdkTestSdk.await(() -> error[0] != null));
        return error[0];
    }

    @Test
    public void failuresCarryTheStatusOrTheirCode() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        // Skips the init when GlobalManager is already set up, so running after another test that
        // initialised it does not init twice.
        if (!GlobalManager.isInit()) {
            GlobalManager.init(null, 2, false, null, true, null);
        }
        RespErrorData notFound = fail(GlobalManager.getInstance().getAppEngine(), "http://tv.example/i-tvbin/no_such_cgi?");
        assertEquals(404, notFound.errCode);
        assertEquals("http://tv.example/i-tvbin/no_such_cgi?", notFound.reqUrl);

        // This engine is built directly rather than taken from GlobalManager. It is given the
        // MemoryHttpResponseMng instance and a new OkHttpClient.
        AppEngine direct = new AppEngine(new com.ktcp.tencent.volley.RequestQueue(
                com.ktcp.tencent.volley.MemoryHttpResponseMng.getInstance(), 1, new okhttp3.OkHttpClient()));
        assertEquals(7, fail(direct, "http://127.0.0.1:1/i-tvbin/cfg?").errCode);
    }
}
