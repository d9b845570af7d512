/*
 * Starts the SDK, stores three device-id preferences, and builds a GET request URL. It parses the
 * query with StubServer.params and checks that each stored value comes back unchanged.
 */
package com.tencent.ktsdk.common.devid;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.ktsdk.KtsdkTestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubs.server.StubServer;

/** The dev id request carries the stored ids as the server reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TvDevIdRequestTest {

    @Test
    public void storedIdsReachTheServerWhole() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        TvDevIdUtils.saveStringPref("tv_devid_sp", "a1");
        // The value contains '+', '/' and '=', which URL query encoding handles specially; a '+'
        // left unescaped is read back as a space.
        TvDevIdUtils.saveStringPref("tv_comm_devid_sp", "c2+Zx/9w==");
        TvDevIdUtils.saveStringPref("tv_comm_devid_seq_sp", "3");

        String url = new TvDevIdRequest(TvDevIdRequest.RequestType.GET).buildUrl();
        // If the URL had no '?', indexOf would return -1 and substring(0) would parse the whole
        // URL.
        Map<String, String> params = StubServer.params(url.substring(url.indexOf('?') + 1));
        assertEquals("c2+Zx/9w==", params.get("comm_devid"));
        assertEquals("3", params.get("comm_devid_seq"));
        assertEquals("a1", params.get("app_devid"));
    }
}
