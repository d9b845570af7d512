package com.tencent.qqlive.tvkplayer.plugin;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralsadex.cyberui.start.StartSetup;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player's play reports: the player tells its plugins each step of a play, and a stop sends the play's
 * on-demand report and its quality report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayReportTest {
    private final List<String> lines = new CopyOnWriteArrayList<>();

    private String waitForLine(String start, String part) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            for (String line : lines) {
                if (line.startsWith(start) && line.contains(part)) {
                    return line;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return "";
    }

    @After
    public void tearDown() {
        TVKSDKMgr.setOnLogListener(null);
    }

    @Test
    public void aStoppedVodSendsItsReport() throws Exception {
        StartSetup.beforeApplication();
        Context context = RuntimeEnvironment.getApplication();
        TVKSDKMgr.initSdkWithGuid(context, "appkey", "", "guid-1");
        TVKSDKMgr.setOnLogListener(new TVKSDKMgr.OnLogListener() {
            public int d(String tag, String msg) { return 0; }
            public int e(String tag, String msg) { return 0; }
            public int i(String tag, String msg) { lines.add(msg); return 0; }
            public int v(String tag, String msg) { return 0; }
            public int w(String tag, String msg) { return 0; }
        });
        ITVKVideoViewBase view = TVKSDKMgr.getProxyFactory().createVideoView(context);
        ITVKMediaPlayer player = TVKSDKMgr.getProxyFactory().createMediaPlayer(context, view);
        player.setOnVideoPreparedListener(ITVKMediaPlayer::start);
        TVKPlayerVideoInfo video = new TVKPlayerVideoInfo();
        video.setVid("v0002");
        video.setPlayType(2);
        player.openMediaPlayer(context, new TVKUserInfo(), video, "hd", 0, 0);
        for (long end = System.currentTimeMillis() + 30000; !player.isPlaying() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        player.stop();
        String report = waitForLine("Cmd:boss_cmd_vod,", "");
        assertTrue(report, report.contains("vid=v0002"));
        assertTrue(report, report.contains("play_status=2"));
        assertTrue(report, report.contains("sta_guid=guid-1"));
        player.release();
    }

    @Test
    public void aStoppedVodSendsItsQualityReport() throws Exception {
        StartSetup.beforeApplication();
        Context context = RuntimeEnvironment.getApplication();
        TVKSDKMgr.initSdkWithGuid(context, "appkey", "", "guid-2");
        TVKSDKMgr.setOnLogListener(new TVKSDKMgr.OnLogListener() {
            public int d(String tag, String msg) { return 0; }
            public int e(String tag, String msg) { return 0; }
            public int i(String tag, String msg) { lines.add(msg); return 0; }
            public int v(String tag, String msg) { return 0; }
            public int w(String tag, String msg) { return 0; }
        });
        ITVKVideoViewBase view = TVKSDKMgr.getProxyFactory().createVideoView(context);
        ITVKMediaPlayer player = TVKSDKMgr.getProxyFactory().createMediaPlayer(context, view);
        player.setOnVideoPreparedListener(ITVKMediaPlayer::start);
        TVKPlayerVideoInfo video = new TVKPlayerVideoInfo();
        video.setVid("v0002");
        video.setPlayType(2);
        player.openMediaPlayer(context, new TVKUserInfo(), video, "hd", 0, 0);
        for (long end = System.currentTimeMillis() + 30000; !player.isPlaying() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        player.stop();
        // The on-demand quality report's exit step (50) carries the answer's video status and the guid.
        String report = waitForLine("Cmd:boss_cmd_player_quality_feitian,", "step=50,");
        assertTrue(report, report.matches(".*[{ ]status=2[,}].*"));
        assertTrue(report, report.matches(".*[{ ]guid=guid-2[,}].*"));
        assertTrue(report, report.contains("\"reason\":1"));
        player.release();
    }
}
