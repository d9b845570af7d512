/*
 * Sends report JSON through the report object and inspects the captured log under the StatService
 * tag to see what was tracked. An event carrying event_id, event_type, pr and data must be logged
 * with its id, vid=m0000001 and PT=TCL. One carrying only event_id must not be logged. Finally the
 * SDK is asked to upload its log, and the test waits for the callback's boolean.
 */
package com.tencent.ktsdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.main.TvTencentSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The app's events go to the statistics SDK with the SDK's common fields, and its log is uploaded on request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtaReportMngTest {

    /**
     * Returns true when one single entry under the tag contains every part. Parts spread across
     * separate entries do not match, and with no parts any entry of the tag matches.
     */
    private static boolean logged(String tag, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsAreTrackedAndTheLogIsUploaded() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        TvTencentSdk.getInstance().getReportObj().mtaReport(
                "{\"event_id\":\"play_start\",\"event_type\":3,\"pr\":\"VIDEO\",\"data\":{\"vid\":\"m0000001\"}}");
        assertTrue(logged("StatService", "event play_start", "vid=m0000001", "PT=TCL"));
        // an event without its type is dropped
        TvTencentSdk.getInstance().getReportObj().mtaReport("{\"event_id\":\"no_type\"}");
        assertTrue(!logged("StatService", "no_type"));

        // The one-element array lets the lambda store the result. It stays null until the callback
        // runs, so the wait can tell "not yet" apart from false.
        final Boolean[] uploaded = {null};
        TvTencentSdk.getInstance().triggerUploadLog(success -> uploaded[0] = success);
        assertTrue(KtsdkTestSdk.await(() -> uploaded[0] != null));
        assertTrue(uploaded[0]);
    }
}
