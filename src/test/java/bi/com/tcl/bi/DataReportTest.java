/*
 * Sends one report through CA's report API and watches the services Robolectric records as
 * started, since the report arrives asynchronously. The BI package is installed in the shadow
 * package manager first so that the report is routed to its service. The test then checks the
 * event's top-level fields and its extra_map key/value pairs.
 */
package bi.com.tcl.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.ralsadex.cyber.common.Common;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.report.data.ReportConst;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.report.IReportApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Through the reporting component, a launcher event reaches the BI app's report service as JSON, keyed as ReportConst lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataReportTest {

    @Test
    public void launcherEventGoesToTheBiAppServiceAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        Common.init(app);
        PackageInfo bi = new PackageInfo();
        bi.packageName = "com.ralsadex.bi";
        bi.versionCode = 30001;
        shadowOf(app.getPackageManager()).installPackage(bi);

        // one value more than the event's columns: it is not reported
        CA.init(app);
        // The test expects the values to fill ReportConst.CHANNEL_DATA_KEYS by position, so
        // "usercenter" becomes the first key's value.
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(ReportConst.ID_CHANNEL_DATA, 1, "usercenter", "extra");

        JSONObject event = null;
        // Polls for up to 30 seconds, sleeping 20 ms when no start is queued. Reports of other
        // types are skipped, but each one must still target the BI report service.
        for (long end = System.currentTimeMillis() + 30000; event == null && System.currentTimeMillis() < end; ) {
            Intent sent = shadowOf(app).getNextStartedService();
            if (sent == null) {
                Thread.sleep(20);
                continue;
            }
            assertEquals(new ComponentName("com.ralsadex.bi", "com.ralsadex.bi.service.BiReportService"),
                    sent.getComponent());
            // The payload is the JSON string in the reportData extra.
            JSONObject json = new JSONObject(sent.getStringExtra("reportData"));
            if (ReportConst.ID_CHANNEL_DATA.equals(json.optString("type"))) {
                event = json;
            }
        }
        assertNotNull("the event reached the BI app", event);
        // projectId and channel are not passed in the call, so these show what the reporting side
        // adds.
        assertEquals("cyberui", event.getString("projectId"));
        assertEquals("launcher", event.getString("channel"));
        JSONArray extra = event.getJSONArray("extra_map");
        String channel = null;
        boolean extraReported = false;
        for (int i = 0; i < extra.length(); i++) {
            JSONObject kv = extra.getJSONObject(i);
            if (ReportConst.CHANNEL_DATA_KEYS[0].equals(kv.getString("key"))) {
                channel = kv.getString("value");
            }
            // Every pair's value is checked, so the extra value is caught under any key.
            extraReported |= "extra".equals(kv.optString("value"));
        }
        assertEquals("usercenter", channel);
        assertEquals(false, extraReported);
    }
}
