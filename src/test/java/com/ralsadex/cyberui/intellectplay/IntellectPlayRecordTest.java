package com.ralsadex.cyberui.intellectplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.intellectplay.util.IntentUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Smart play's checks of a history record and the intent of a recommendation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntellectPlayRecordTest {
    @Before
    public void setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication(), false);
    }

    /** A uri history record of a film (no episode id) still matches its whitelisted uri. */
    @Test
    public void aUriRecordWithoutEpisodeIdMatchesTheWhiteList() {
        Map<String, String> row = new HashMap<>();
        row.put("videoId", "v1");
        row.put("srcApp", "vod://play?vid=v1");
        row.put("packageName", "com.ralsadex.vod");
        assertTrue(IntellectPlayManager.checkWhitePackageWithUri(new HistoryFavoriteBean(row),
                Collections.singletonMap("vod://play?vid=${videoId}", "com.ralsadex.vod")));
    }

    /** A recommendation naming its app's activity, with no action, opens that activity. */
    @Test
    public void anActionWithItsActivityOpensThatActivity() {
        ComponentName detail = new ComponentName("com.ralsadex.vod", "com.ralsadex.vod.DetailActivity");
        Intent intent = IntentUtil.generateIntent(new BlockActionBean(detail.getPackageName(), detail.getClassName()));
        assertEquals(detail, intent.getComponent());
    }
}
