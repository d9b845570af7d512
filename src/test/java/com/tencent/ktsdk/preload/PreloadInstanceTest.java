/*
 * Checks the preload path from start to finish. The SDK is started and the player SDK is set up. A
 * preload task for a vid with a definition must then be accepted with a positive id, and the
 * captured Android log is polled until the engine's preload line for that vid appears. An empty
 * VideoInfo is refused with -1 straight away.
 */
package com.tencent.ktsdk.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** A preload asks the video-info server for the vid and hands its address to the engine's downloader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreloadInstanceTest {

    /**
     * Scans every captured log entry under any tag. Only a message that begins with the preload
     * prefix followed by the vid counts; the vid appearing later in a message does not match.
     */
    private static boolean engineAskedFor(String vid) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("preload, vid:" + vid));
    }

    @Test
    public void aPreloadFetchesTheVideoInfoAndStartsTheDownload() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        assertTrue(TvTencentSdk.getInstance().initPlayerSdk());
        PreloadInterface preload = TvTencentSdk.getInstance().getPreloadObj();

        PreloadInterface.VideoInfo video = new PreloadInterface.VideoInfo();
        video.vid = "v0002";
        video.vidDef = "hd";
        assertTrue(preload.addPreloadTask(video, null) > 0);
        assertTrue(KtsdkTestSdk.await(() -> engineAskedFor("v0002")));

        // a request without a vid is refused at once
        assertEquals(-1, preload.addPreloadTask(new PreloadInterface.VideoInfo(), null));
    }
}
