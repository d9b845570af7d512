package com.tencent.ktsdk.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** A block's player, made through the SDK shell's player module as the launcher's video blocks make it, plays a vid or a video by its address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KttvMediaPlayerInstanceTest {

    /** The SDK started, a player of its player module that starts once prepared. */
    private static KTTV_IMediaPlayer startedSdksPlayer(Application app) throws InterruptedException {
        assertEquals(0, KtsdkTestSdk.start());
        assertTrue(TvTencentSdk.getInstance().initPlayerSdk());
        KTTV_IProxyFactory factory = TvTencentSdk.getInstance().getPlayerObj().getProxyFactory();
        KTTV_IMediaPlayer player = factory.createMediaPlayer(app, factory.createVideoView(app));
        player.setOnVideoPreparedListener(KTTV_IMediaPlayer::start);
        return player;
    }

    @Test
    public void theShellsPlayerPlaysAVid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KTTV_IMediaPlayer player = startedSdksPlayer(app);
        KTTV_PlayerVideoInfo video = new KTTV_PlayerVideoInfo();
        video.setVid("v0002");
        video.setNeedCharge(true);
        video.setPlayType(2);
        player.openMediaPlayer(app, new KTTV_UserInfo(), video, "", 0, 0);
        assertTrue(KtsdkTestSdk.await(player::isPlaying));
        player.release();
    }

    @Test
    public void aVidPlaysFromTheStartPositionItIsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KTTV_IMediaPlayer player = startedSdksPlayer(app);
        KTTV_PlayerVideoInfo video = new KTTV_PlayerVideoInfo();
        video.setVid("m0000001");
        video.setPlayType(2);
        player.openMediaPlayer(app, new KTTV_UserInfo(), video, "", 120000, 0);
        assertTrue(KtsdkTestSdk.await(player::isPlaying));
        long position = player.getCurrentPosition();
        assertTrue("position " + position, position >= 120000 && position < 130000);
        // the video's length is still the answer's, whatever the start
        assertEquals(5400L * 1000, player.getDuration());
        player.release();
    }

    /** The blocks' players open a video by its address when the block's resource has one. */
    @Test
    public void aVideoByAddressPlaysFromTheStartPositionItIsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KTTV_IMediaPlayer player = startedSdksPlayer(app);
        player.openMediaPlayerByUrl(app, StubServer.baseUrl() + "/tvkplayer/media/a1/hd.mp4?length=60000", 30000, 0);
        assertTrue(KtsdkTestSdk.await(player::isPlaying));
        long position = player.getCurrentPosition();
        assertTrue("position " + position, position >= 30000 && position < 40000);
        // the source's length is the address's, whatever the start
        assertEquals(60000L, player.getDuration());
        player.release();
    }
}
