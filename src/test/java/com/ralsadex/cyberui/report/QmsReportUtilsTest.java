/*
 * Reports an on-create timing through the report API and reads it back from the service intents
 * Robolectric records. A package named for the BI app is installed first, then CA is initialised
 * and QmsPropertyReportUtils is called. The loop parses each started service's reportData JSON
 * until one has the on-create type, and flattens its extra_map array of key and value objects into
 * a map for the assertions.
 */
package com.ralsadex.cyberui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.Common;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.report.data.QMSConst;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** A start timing goes to the BI app as a QMS property report with its duration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QmsReportUtilsTest {

    @Test
    public void timingIsReportedWithItsDuration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        Common.init(app);
        PackageInfo bi = new PackageInfo();
        bi.packageName = "com.ralsadex.bi";
        bi.versionCode = 30001;
        shadowOf(app.getPackageManager()).installPackage(bi);

        CA.init(app);
        // The expected duration of 300 equals the fourth value minus the second, 1_500 − 1_200;
        // 2_000 − 1_000 would give 1000.
        CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(1_000L, 1_200L, 2_000L, 1_500L,
                QMSConst.QMS_ONCREATE_TIME, "onCreateStartTime", "onCreateEndTime", "duration");

        Map<String, String> fields = null;
        // Polls for up to 30 seconds and sleeps 20 ms only when no service intent is queued;
        // intents of other report types are consumed and skipped.
        for (long end = System.currentTimeMillis() + 30000; fields == null && System.currentTimeMillis() < end; ) {
            Intent sent = shadowOf(app).getNextStartedService();
            if (sent == null) {
                Thread.sleep(20);
                continue;
            }
            JSONObject json = new JSONObject(sent.getStringExtra("reportData"));
            if (QMSConst.QMS_ONCREATE_TIME.equals(json.optString("type"))) {
                fields = new HashMap<>();
                JSONArray extra = json.getJSONArray("extra_map");
                for (int k = 0; k < extra.length(); k++) {
                    fields.put(extra.getJSONObject(k).getString("key"), extra.getJSONObject(k).getString("value"));
                }
            }
        }
        assertNotNull("the timing reached the BI app", fields);
        // Values in extra_map are read as strings, so the duration compares as "300".
        assertEquals("300", fields.get("duration"));
        assertNotNull(fields.get("onCreateStartTime"));
        assertNotNull(fields.get("onCreateEndTime"));
    }
}
