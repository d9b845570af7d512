/*
 * Starts the test video SDK, opens the launcher's web screen and plays a video through the SDK
 * player. It then checks that stopping that screen makes the player report that it is no longer
 * playing. After each test, AppsHost is made to forget the launcher's context, so the next test
 * does not start with the context this one left.
 */
package com.ralsadex.cyberui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ralsadex.cyberui.WebActivity;
import com.ralsadex.cyberui.application.AppsHost;
import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The launcher going to the back (its screen stopped, no screen of its own in front) pauses the SDK's video. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class AppToBackTest {

    @After
    public void forgetTheLaunchersContext() throws Exception {
        AppsHost.forgetTheLaunchersContext();
    }

    @Test
    public void aPlayingVideoPausesWhenTheLauncherGoesToTheBack() throws Exception {
        // The test SDK's start must return 0 before the player SDK is initialised on it.
        assertEquals(0, KtsdkTestSdk.start());
        assertTrue(TvTencentSdk.getInstance().initPlayerSdk());
        Application app = RuntimeEnvironment.getApplication();
        // This web screen is the launcher's only screen; it is set up here and stopped below, with
        // the local help page as its Uri.
        ActivityController<WebActivity> screen = Robolectric.buildActivity(WebActivity.class,
                new Intent("com.ralsadex.cyberui.action.WEB", Uri.parse("http://127.0.0.1/help.html"))).setup();
        KTTV_IProxyFactory factory = TvTencentSdk.getInstance().getPlayerObj().getProxyFactory();
        KTTV_IMediaPlayer player = factory.createMediaPlayer(app, factory.createVideoView(app));
        // Playback begins only from this listener, once the SDK reports the video prepared, so the
        // test cannot rely on playing straight after opening.
        player.setOnVideoPreparedListener(KTTV_IMediaPlayer::start);
        KTTV_PlayerVideoInfo video = new KTTV_PlayerVideoInfo();
        video.setVid("v0001");
        video.setPlayType(2);
        player.openMediaPlayer(app, new KTTV_UserInfo(), video, "", 0, 0);
        // Waits for the player to report playing before the launcher goes to the back.
        assertTrue(KtsdkTestSdk.await(player::isPlaying));
        // Pausing and then stopping the only launcher screen leaves no launcher screen in front,
        // which should pause the SDK's video.
        screen.pause().stop();
        assertTrue(KtsdkTestSdk.await(() -> !player.isPlaying()));
        // The player is released after the check.
        player.release();
    }
}
