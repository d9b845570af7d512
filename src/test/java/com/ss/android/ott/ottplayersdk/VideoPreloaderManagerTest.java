/*
 * Checks that VideoPreloaderManager does not return a cached play authorization once that
 * authorization is a day old.
 */
package com.ss.android.ott.ottplayersdk;

import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ss.android.ott.ottplayersdk.playauth.PlayAuthBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A preloaded play authorization is used only while it is fresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPreloaderManagerTest {

    @Test
    public void anAuthorizationFetchedADayAgoIsNotUsed() {
        PlayAuthBean bean = new PlayAuthBean();
        bean.groupId = "g1001";
        // 24 * 60 * 60 * 1000L is 86,400,000 ms, so the bean's time is exactly one day before now.
        // The L keeps the product in long arithmetic.
        bean.currentTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        VideoPreloaderManager.addVideoToCache(bean.groupId, bean);

        assertNull(VideoPreloaderManager.getPlayAuthBean("g1001"));
    }
}
