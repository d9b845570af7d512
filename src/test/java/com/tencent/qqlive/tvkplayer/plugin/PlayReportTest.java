/*
 * Tests the player's report output by reading the info-level log messages that the SDK hands to
 * its log listener. Each test starts the SDK with its own guid and installs a listener that
 * collects every info message into `lines`. Some tests play a vid through a real player until it
 * plays, then stop it. Others drive a quality report object directly with plugin events. Either
 * way, waitForLine then scans the collected messages for the expected command line, and the
 * assertions check its fields.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralsadex.cyberui.start.StartSetup;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player's play reports: the player tells its plugins each step of a play, and a stop sends the play's
 * on-demand report and its quality report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayReportTest {
    /**
     * A copy-on-write list, because the listener may add messages from SDK threads while
     * waitForLine iterates; that iteration works on a snapshot and never throws
     * ConcurrentModificationException.
     */
    private final List<String> lines = new CopyOnWriteArrayList<>();

    /**
     * Returns the first collected line that begins with `start` and contains `part`. It rescans
     * every 20 ms for up to 30 s and returns "" on timeout, so the caller's assertion fails and
     * prints that empty line as its message.
     */
    private String waitForLine(String start, String part) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            for (String line : lines) {
                if (line.startsWith(start) && line.contains(part)) {
                    return line;
                }
            }
            // Runs the tasks queued on the Robolectric main looper, so report work posted there
            // can happen while this thread waits.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return "";
    }

    @After
    public void tearDown() {
        // Hands the SDK a null listener after each test, so a listener from one test is not left
        // installed for the next.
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
        // The player starts itself once prepared; without this, isPlaying would never turn true
        // and the wait below would use its full 30 s.
        player.setOnVideoPreparedListener(ITVKMediaPlayer::start);
        TVKPlayerVideoInfo video = new TVKPlayerVideoInfo();
        video.setVid("v0002");
        video.setPlayType(2);
        player.openMediaPlayer(context, new TVKUserInfo(), video, "hd", 0, 0);
        // Polls for playback for up to 30 s while pumping the main looper. It stops the player
        // even if playback never began and leaves the verdict to the assertions.
        for (long end = System.currentTimeMillis() + 30000; !player.isPlaying() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The stop is what makes the player send the vod report awaited next.
        player.stop();
        String report = waitForLine("Cmd:boss_cmd_vod,", "");
        // Each assertion passes the whole report line as its message, so a failure shows what was
        // actually logged.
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
        // The regex pins the field's bounds: `{` or a space before it, `,` or `}` after it. So
        // "status=2," passes, while "status=20," or "substatus=2," would not.
        assertTrue(report, report.matches(".*[{ ]status=2[,}].*"));
        assertTrue(report, report.matches(".*[{ ]guid=guid-2[,}].*"));
        // This checks a quoted JSON field inside the line, not a key=value pair.
        assertTrue(report, report.contains("\"reason\":1"));
        player.release();
    }

    /** Opens a play on a quality report of its own and starts a definition switch in it. */
    private TVKFeiTianQualityReportImpl switchingReport(String guid, boolean withVideoInfo) {
        StartSetup.beforeApplication();
        Context context = RuntimeEnvironment.getApplication();
        TVKSDKMgr.initSdkWithGuid(context, "appkey", "", guid);
        TVKSDKMgr.setOnLogListener(new TVKSDKMgr.OnLogListener() {
            public int d(String tag, String msg) { return 0; }
            public int e(String tag, String msg) { return 0; }
            public int i(String tag, String msg) { lines.add(msg); return 0; }
            public int v(String tag, String msg) { return 0; }
            public int w(String tag, String msg) { return 0; }
        });
        // Builds the quality report on its own, without a player. start() runs before any event is
        // delivered.
        TVKFeiTianQualityReportImpl report = new TVKFeiTianQualityReportImpl(context);
        report.start();
        PlayRequestInfo open = new PlayRequestInfo();
        // When false, videoInfo is left as PlayRequestInfo's constructor leaves it, so the test
        // sees how the report copes with an open that carries no video info.
        if (withVideoInfo) {
            open.videoInfo = new TVKPlayerVideoInfo();
            open.videoInfo.setVid("v0002");
            open.videoInfo.setPlayType(2);
        }
        open.userInfo = new TVKUserInfo();
        // The token is derived from the guid, so each test's open has its own flow token; "guid-3"
        // gives "flow-guid-3".
        open.token = "flow-" + guid;
        // Events are sent in play order: first the open carrying the request info, then the start
        // of a definition switch. The switch is left running for the caller to end with Done or an
        // error.
        report.onEvent(TVKEventId.PLAYER_State_Open_Media, 0, 0, null, open);
        report.onEvent(TVKEventId.PLAYER_State_Switchdef_Start, 0, 0, null, new SwitchState());
        return report;
    }

    @Test
    public void aDefinitionSwitchEndedByAnErrorReportsItsCode() throws Exception {
        TVKFeiTianQualityReportImpl report = switchingReport("guid-3", true);
        PluginEventMessage error = new PluginEventMessage();
        error.eventId = TVKEventId.PLAYER_State_Player_Error;
        error.message = "1101.10001";
        // The error's two numbers travel both as the event's int arguments and joined with a dot
        // in the message. The report is expected to show them as the code "1101.10001".
        report.onEvent(TVKEventId.PLAYER_State_Player_Error, 1101, 10001, null, error);
        // The switch's step (45) carries the error that ended it.
        String line = waitForLine("Cmd:boss_cmd_player_quality_feitian,", "step=45,");
        assertTrue(line, line.contains("\"code\":\"1101.10001\""));
        report.release();
    }

    @Test
    public void anOpenWithoutVideoInfoStillReportsItsSwitch() throws Exception {
        TVKFeiTianQualityReportImpl report = switchingReport("guid-5", false);
        report.onEvent(TVKEventId.PLAYER_State_Switchdef_Done, 0, 0, null, null);
        String line = waitForLine("Cmd:boss_cmd_player_quality_feitian,", "step=45,");
        assertTrue(line, line.contains("guid=guid-5"));
        report.release();
    }

    @Test
    public void aStallInADefinitionSwitchReportsItsTimes() throws Exception {
        TVKFeiTianQualityReportImpl report = switchingReport("guid-4", true);
        report.onEvent(TVKEventId.PLAYER_State_StartBuffering, 0, 0, null, null);
        // Real time passes between the start and end of buffering; the assertion below expects the
        // report's stall times to show this gap.
        Thread.sleep(1500);
        report.onEvent(TVKEventId.PLAYER_State_EndBuffering, 0, 0, null, null);
        report.onEvent(TVKEventId.PLAYER_State_Switchdef_Done, 0, 0, null, null);
        String line = waitForLine("Cmd:boss_cmd_player_quality_feitian,", "step=45,");
        // lstime and letime are read as digit runs from the JSON in the line. If either is
        // missing, the assertion fails and prints the line.
        Matcher start = Pattern.compile("\"lstime\":(\\d+)").matcher(line);
        Matcher end = Pattern.compile("\"letime\":(\\d+)").matcher(line);
        assertTrue(line, start.find() && end.find());
        // The stall lasted the 1.5 s between the buffering's start and end.
        long stall = Long.parseLong(end.group(1)) - Long.parseLong(start.group(1));
        // A 400 ms tolerance accepts a stall from 1100 to 1900 ms, which allows for scheduling
        // delays around the sleep.
        assertEquals(line, 1500, stall, 400);
        report.release();
    }
}
