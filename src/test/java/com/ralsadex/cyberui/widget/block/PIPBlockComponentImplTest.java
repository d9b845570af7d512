/*
 * Starts the test SDK, initialises the player SDK, ContextUtil, CA and PIPBlockComponentImpl's SDK
 * hook, then opens a player that starts itself once prepared. Two launcher activities are set up,
 * and each is stopped under a different value of the foreground-app property: the launcher's own
 * package must leave the video playing, and another package must pause it.
 */
package com.ralsadex.cyberui.widget.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.adsdk.core.MSystemProperties;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** When another app comes in front of a launcher screen, the video SDK is told and a playing video pauses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PIPBlockComponentImplTest {

    @Test
    public void anotherAppInFrontPausesThePlayingVideo() throws Exception {
        // The test SDK's start must return 0 before the player SDK is initialised.
        assertEquals(0, KtsdkTestSdk.start());
        assertTrue(TvTencentSdk.getInstance().initPlayerSdk());
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        new PIPBlockComponentImpl().initSdk(app, null);

        ITVKMediaPlayer player = TVKSDKMgr.getProxyFactory().createMediaPlayer(app,
                TVKSDKMgr.getProxyFactory().createVideoView(app));
        // The prepared callback calls start, so the await below waits for playback to begin on its
        // own.
        player.setOnVideoPreparedListener(ITVKMediaPlayer::start);
        TVKPlayerVideoInfo video = new TVKPlayerVideoInfo();
        video.setVid("v0002");
        video.setPlayType(2);
        player.openMediaPlayer(app, new TVKUserInfo(), video, "hd", 0, 0);
        assertTrue(KtsdkTestSdk.await(player::isPlaying));

        // one launcher screen stopping while the launcher stays in front is no leaving
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        // With the property naming the launcher's own package, stopping the first screen must not
        // pause the player. The short 500 ms await is expected to time out, so it returns false.
        MSystemProperties.getInstance().set("persist.sys.foregroundapp", app.getPackageName());
        first.pause().stop();
        assertFalse(KtsdkTestSdk.await(() -> !player.isPlaying(), 500));

        // Now the property names another package, and stopping the second screen must pause the
        // player within the default wait.
        MSystemProperties.getInstance().set("persist.sys.foregroundapp", "com.example.video");
        second.pause().stop();
        assertTrue(KtsdkTestSdk.await(() -> !player.isPlaying()));
        player.release();
    }
}
