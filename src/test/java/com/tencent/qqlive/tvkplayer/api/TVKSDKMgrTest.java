/*
 * Plays a vid through the player API as an app would. The SDK is set up with a guid, and its proxy
 * factory makes a video view and a media player for it. The listeners record the video-info title
 * and the prepared event, and start playback once prepared. waitFor keeps pumping the main looper,
 * which the header says is where the app is told of events.
 */
package com.tencent.qqlive.tvkplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Video playing through the SDK, the player's part: a player made by the SDK's factory plays a vid, and tells the app on its thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVKSDKMgrTest {

    /**
     * Runs the main looper's pending tasks every 20 ms for up to 30 s and returns silently on
     * timeout. The asserts that follow then fail on the missing events.
     */
    private static void waitFor(List<String> events, String event) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !events.contains(event) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPlayerFromTheFactoryOpensAVidAndPlaysIt() throws Exception {
        StartSetup.beforeApplication();
        Context context = RuntimeEnvironment.getApplication();
        TVKSDKMgr.initSdkWithGuid(context, "appkey", "", "guid-1");
        ITVKVideoViewBase view = TVKSDKMgr.getProxyFactory().createVideoView(context);
        ITVKMediaPlayer player = TVKSDKMgr.getProxyFactory().createMediaPlayer(context, view);
        List<String> events = new CopyOnWriteArrayList<>();
        player.setOnNetVideoInfoListener((p, info) -> events.add("info " + info.getTitle()));
        player.setOnVideoPreparedListener(p -> {
            events.add("prepared");
            p.start();
        });
        TVKPlayerVideoInfo video = new TVKPlayerVideoInfo();
        video.setVid("v0002");
        video.setPlayType(2);
        player.openMediaPlayer(context, new TVKUserInfo(), video, "hd", 0, 0);
        waitFor(events, "prepared");
        // The list order shows that the video-info event came before prepared.
        assertEquals("info City Lights", events.get(0));
        assertEquals("prepared", events.get(1));
        // getDuration is in milliseconds, so 300 s of video reads as 300000.
        assertEquals(300L * 1000, player.getDuration());
        assertTrue(player.isPlaying());
        player.release();
    }
}
