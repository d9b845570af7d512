/*
 * Checks that EnforceAdReporter.reportClick reaches the BI package as a started service whose
 * reportData extra holds JSON. The test polls started services for up to 30 s until an event of
 * type INDEX_AD_CLICK turns up. It then reads that event's extra_map array of key/value objects.
 * The ad's dspType must be there under KEY_DSP_TYPE, and the provider's style id under
 * KEY_STYLE_ID.
 */
package com.ralsadex.cyberui.displayblockview.enforcead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.cyber.common.Common;
import com.ralsadex.cyberui.middleware.util.ContextUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An enforce ad's click reaches the BI app with each value under its own key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnforceAdReporterTest {

    @Test
    public void aClickIsReportedUnderTheClickKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        Common.init(app);
        // A package named com.ralsadex.bi with version 30001 is registered in the shadow package
        // manager, giving the report a BI app to go to.
        PackageInfo bi = new PackageInfo();
        bi.packageName = "com.ralsadex.bi";
        bi.versionCode = 30001;
        shadowOf(app.getPackageManager()).installPackage(bi);

        AdsInfo ad = new AdsInfo();
        ad.dspType = "dsp7";
        // Only getStyleId returns a real value. The other provider fields are empty or zero, since
        // only the style id and the ad's dspType are checked.
        new EnforceAdReporter(new EnforceAdReporter.DataProvider() {
            public String getStyleId() { return "style3"; }
            public String getDnum() { return ""; }
            public String getMachineCode() { return ""; }
            public String getSdkVersion() { return ""; }
            public String getAppName() { return ""; }
            public String getAppVersion() { return ""; }
            public String getClientTime() { return ""; }
            public int getVolume() { return 0; }
        }).reportClick(ad);

        JSONObject event = null;
        // Started services are taken one at a time. An empty queue sleeps 20 ms, and events of any
        // other type are skipped, so only the click's JSON ends the loop before the 30 s limit.
        for (long end = System.currentTimeMillis() + 30000; event == null && System.currentTimeMillis() < end; ) {
            Intent sent = shadowOf(app).getNextStartedService();
            if (sent == null) {
                Thread.sleep(20);
                continue;
            }
            JSONObject json = new JSONObject(sent.getStringExtra("reportData"));
            if (EnforceAdReporter.INDEX_AD_CLICK.equals(json.optString("type"))) {
                event = json;
            }
        }
        assertNotNull("the click reached the BI app", event);
        JSONArray extra = event.getJSONArray("extra_map");
        String dspType = null;
        String styleId = null;
        // extra_map is a list of {key, value} objects, not one object, so each entry is matched on
        // its key. A later entry with the same key overwrites the earlier value.
        for (int i = 0; i < extra.length(); i++) {
            JSONObject kv = extra.getJSONObject(i);
            if (EnforceAdReporter.KEY_DSP_TYPE.equals(kv.getString("key"))) {
                dspType = kv.getString("value");
            } else if (EnforceAdReporter.KEY_STYLE_ID.equals(kv.getString("key"))) {
                styleId = kv.getString("value");
            }
        }
        assertEquals("dsp7", dspType);
        assertEquals("style3", styleId);
    }
}
