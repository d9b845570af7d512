/*
 * Starts the player SDK with a guid and makes a video view and media player from its proxy
 * factory. It records pre-ad and prepared callbacks in a thread-safe list, then opens vid "v0002".
 * KtsdkTestSdk.await idles the main looper until "prepared" is recorded. The test then requires
 * exactly the order "pre-roll asked, prepared" and polls until the player reports no ad playing
 * before releasing it.
 */
package com.tencent.ads.tvkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralsadex.cyberui.start.StartSetup;
import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player's ad manager asks for the pre-roll of a vid; the ad service has none, so the video plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QAdManagerTest {

    @Test
    public void theVideoWaitsForItsPreRollAndPlaysWhenThereIsNone() throws Exception {
        // Runs the same start setup that KtsdkTestSdk.start runs, before any SDK call.
        StartSetup.beforeApplication();
        Context context = RuntimeEnvironment.getApplication();
        TVKSDKMgr.initSdkWithGuid(context, "appkey", "", "guid-1");
        ITVKVideoViewBase view = TVKSDKMgr.getProxyFactory().createVideoView(context);
        ITVKMediaPlayer player = TVKSDKMgr.getProxyFactory().createMediaPlayer(context, view);
        // Callbacks may arrive off the test thread while await reads the list.
        // CopyOnWriteArrayList lets both sides use it without locking.
        List<String> events = new CopyOnWriteArrayList<>();
        player.setOnPreAdListener(new ITVKMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(ITVKMediaPlayer mp) {
                events.add("pre-roll asked");
            }

            @Override
            public void onPreAdPrepared(ITVKMediaPlayer mp, long totalPlayTime) {
                events.add("pre-roll prepared");
            }

            // Close clicks and completed pre-rolls are not recorded. A pre-roll that played would
            // still break the expected list, through "pre-roll prepared".
            @Override
            public void onPreAdCloseClick(ITVKMediaPlayer mp) {
            }

            @Override
            public void onPreAdPlayCompleted(ITVKMediaPlayer mp) {
            }
        });
        player.setOnVideoPreparedListener(p -> events.add("prepared"));
        TVKPlayerVideoInfo video = new TVKPlayerVideoInfo();
        video.setVid("v0002");
        video.setPlayType(2);
        // The asserts below depend on this call starting the pre-ad request and the video
        // preparation.
        player.openMediaPlayer(context, new TVKUserInfo(), video, "hd", 0, 0);

        assertTrue(events.toString(), KtsdkTestSdk.await(() -> events.contains("prepared")));
        // The exact string fixes both content and order. A "pre-roll prepared" entry, or
        // "prepared" arriving before the ad request, fails here.
        assertEquals("[pre-roll asked, prepared]", events.toString());
        // the player thread answers within half a second, or the last answer stands: ask until it has answered
        assertTrue(KtsdkTestSdk.await(() -> !player.isPlayingAD()));
        // release runs only when every assert passed. A failing assert leaves the player
        // unreleased.
        player.release();
    }
}
