/*
 * Drives the query interface through its listener callbacks and polls until each asynchronous
 * answer arrives. One Answer type collects both query results and TVS-key results in volatile
 * fields, so the polling thread sees what the callback thread wrote. The first test checks three
 * things: a VIP query for a cid returns JSON naming that cid with is_vip 0, params without the cid
 * fail with 106 before the call returns, and the TVS-key request fails. The second test makes the
 * playable endpoint answer with a body that lacks the result and expects code 107.
 */
package com.tencent.ktsdk.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import stubs.server.StubServer;

/** A video's VIP query reaches the server, which knows of no payment; a request without its keys and the TVS key fail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueryInfoMngTest {

    /**
     * Serves as the listener for both interfaces. success holds the query data or the key, and
     * failed holds the error code; the zero default of failed means no failure has been reported
     * yet.
     */
    private static class Answer implements QueryInfoInterface.OnQueryInfoListener, QueryInfoInterface.OnTVSKeyListener {
        volatile String success;
        volatile int failed;

        @Override
        public void onQuerySuccess(String data) {
            success = data;
        }

        @Override
        public void onQueryFailed(int errCode, String errMsg) {
            failed = errCode;
        }

        @Override
        public void onTVSKeySuccess(String key, int expire) {
            success = key;
        }

        @Override
        public void onTVSKeyFailed(int errCode, String errMsg) {
            // A TVS-key failure reported with code 0 is stored as -1, so the wait condition failed
            // != 0 still ends and the failure is visible to the asserts.
            failed = errCode == 0 ? -1 : errCode;
        }
    }

    @Test
    public void vipQueryIsAnsweredUnpaidAndBadQueriesFail() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        QueryInfoInterface query = TvTencentSdk.getInstance().getQueryInterface();
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", "c0000001");
        final Answer vip = new Answer();
        query.queryCidVipInfo(RuntimeEnvironment.getApplication(), "token", 0, params, vip);
        // Either outcome ends the wait. On a failure success stays null, so the JSON parse below
        // throws instead of passing.
        assertTrue(KtsdkTestSdk.await(() -> vip.success != null || vip.failed != 0));
        JSONObject data = new JSONObject(vip.success);
        assertEquals("c0000001", data.getString("cid"));
        assertEquals(0, data.getInt("is_vip"));

        Answer noKey = new Answer();
        HashMap<String, String> other = new HashMap<>();
        other.put("page", "1");
        query.queryCidVipInfo(RuntimeEnvironment.getApplication(), "token", 0, other, noKey);
        // No await here: the request without a cid must already have called onQueryFailed by the
        // time queryCidVipInfo returned.
        assertEquals(106, noKey.failed);

        final Answer key = new Answer();
        query.getVirtualTVSKey(RuntimeEnvironment.getApplication(), 1L, "token", "open-1", key);
        assertTrue(KtsdkTestSdk.await(() -> key.success != null || key.failed != 0));
        // The wait above ends on either callback; only a stored non-zero code, including the -1
        // mapped from code 0, passes this check.
        assertTrue(key.failed != 0);
    }

    @Test
    public void playableQueryWhoseAnswerLacksTheResultFails() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        // Replaces the playable endpoint's answer with a JSON body whose data holds only playable
        // 0.
        StubServer.register("/i-tvbin/open/playable", ex -> StubServer.sendJson(ex, "{\"data\":{\"playable\":0}}"));
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", "v0000001");
        final Answer playable = new Answer();
        TvTencentSdk.getInstance().getQueryInterface()
                .queryPlayableInfo(RuntimeEnvironment.getApplication(), "token", 0, 0, params, playable);
        // This wait passes an explicit limit of 10000 as its second argument.
        assertTrue(KtsdkTestSdk.await(() -> playable.success != null || playable.failed != 0, 10000));
        assertEquals(107, playable.failed);
    }
}
