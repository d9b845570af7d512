/*
 * Drives a PlayerWrapper bound to a TVKPlayerVideoView and collects its callbacks as strings in a
 * blocking queue. next() takes from that queue with a 30 s limit. setUp wires the chain the tests
 * rely on: when the info for a vid is resolved, the CGI listener calls prepare, and the prepared
 * and error callbacks are recorded. Opening a vid therefore yields "cgi …" followed by "prepared",
 * or an error event. Other tests cover surface release order, the download speed, calls made out
 * of state, and a file size beyond the int range.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.SurfaceHolder;

import org.robolectric.RuntimeEnvironment;

import com.ralsadex.cyberui.start.StartSetup;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfoBuilder;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.thumbplayer.api.TPPlayerMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/** The player wrapper plays a vid through the video-info server replacement and the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerWrapperTest {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private PlayerWrapper wrapper;
    private TVKPlayerVideoView view;

    @Before
    public void setUp() {
        StartSetup.beforeApplication();
        Context context = RuntimeEnvironment.getApplication();
        view = new TVKPlayerVideoView(context);
        wrapper = new PlayerWrapper(context, view, null);
        wrapper.setOnVideoCGIedListener((player, info) -> {
            events.add("cgi " + info.getVid() + " " + info.getCurDefinition().getDefn());
            // prepare is called from inside the resolution callback, so in these tests a prepared
            // event follows each cgi event.
            player.prepare();
        });
        wrapper.setOnVideoPreparedListener(player -> events.add("prepared"));
        wrapper.setOnErrorListener((player, model, what, position, detail, extra) -> {
            events.add("error " + model + " " + what);
            return false;
        });
    }

    private String next() throws InterruptedException {
        String event = events.poll(30, TimeUnit.SECONDS);
        // A timeout yields "nothing" rather than null, so a missing event shows up as a plain
        // mismatch in assertEquals.
        return event == null ? "nothing" : event;
    }

    private TVKPlayerVideoInfo video(String vid) {
        TVKPlayerVideoInfo info = new TVKPlayerVideoInfo();
        info.setVid(vid);
        info.setPlayType(2);
        return info;
    }

    @Test
    public void aVidIsResolvedPreparedAndPlayed() throws Exception {
        wrapper.openMediaPlayer(RuntimeEnvironment.getApplication(), new TVKUserInfo(), video("v0001"),
                "hd", 0, 0);
        assertEquals("cgi v0001 hd", next());
        assertEquals("prepared", next());
        TVKNetVideoInfo info = wrapper.getCurNetVideoInfo();
        // 1320 s of video reads as 1320000 ms, and the resolved info lists three definitions.
        assertEquals(1320L * 1000, wrapper.getDuration());
        assertEquals(3, info.getDefinitionList().size());
        wrapper.start();
        assertTrue(wrapper.isPlaying());
        wrapper.stop();
        assertTrue(!wrapper.isPlaying());
    }

    @Test
    public void theViewDestroysItsSurfaceOnlyAfterThePlayerHasLetItGo() throws Exception {
        wrapper.setOnInfoListener((player, what, arg1, arg2, extra) -> {
            // Info code 519 is held for 100 ms before it is recorded. A surfaceDestroyed that
            // returned without waiting for it would leave the queue empty below.
            if (what == 519) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                events.add("surface let go");
            }
            return false;
        });
        wrapper.openMediaPlayer(RuntimeEnvironment.getApplication(), new TVKUserInfo(), video("v0001"),
                "hd", 0, 0);
        assertEquals("cgi v0001 hd", next());
        assertEquals("prepared", next());
        wrapper.start();
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) view.getRenderHolder();
        // Calls every callback registered on the view's holder, on the test thread, as the
        // framework would when the surface goes away.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // poll without a timeout: the event must already be queued when surfaceDestroyed returns,
        // which shows that the call waited.
        assertEquals("surface let go", events.poll());
    }

    @Test
    public void anUnknownVidEndsInTheErrorListener() throws Exception {
        wrapper.openMediaPlayer(RuntimeEnvironment.getApplication(), new TVKUserInfo(), video("nope"),
                "hd", 0, 0);
        // The error is the first event, so no cgi event came before it: the unknown vid never
        // resolves.
        assertEquals("error 50101 1300062", next());
    }

    @Test
    public void theDownloadSpeedIsTheOneTheEngineLastReported() throws Exception {
        wrapper.openMediaPlayer(RuntimeEnvironment.getApplication(), new TVKUserInfo(), video("v0001"), "hd", 0, 0);
        assertEquals("cgi v0001 hd", next());
        assertEquals("prepared", next());
        TPPlayerMsg.TPDownLoadProgressInfo progress = new TPPlayerMsg.TPDownLoadProgressInfo();
        progress.downloadSpeedKBps = 512;
        // Feeds event 207 with a progress object straight into onPlayerEvent on the test thread.
        // getDownloadSpeed then returns the reported 512 unchanged.
        wrapper.onPlayerEvent(207, 0, 0, progress);
        assertEquals(512, wrapper.getDownloadSpeed(0));
        wrapper.stop();
    }

    @Test
    public void callsOutOfTheirStateAreRefused() throws Exception {
        wrapper.start();
        // start before any open leaves the wrapper not playing.
        assertTrue(!wrapper.isPlaying());
        wrapper.release();
        wrapper.openMediaPlayer(RuntimeEnvironment.getApplication(), new TVKUserInfo(), video("v0001"), "hd", 0, 0);
        // After release, an open produces no callback within one second, so the poll returns null.
        assertEquals(null, events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aFileOverTwoGigabytesKeepsItsSize() throws Exception {
        // 3000000000 is above Integer.MAX_VALUE (2147483647). Held in an int it would overflow, so
        // both the video's size and the definition's size must come back as the full long.
        String xml = "<vinfo><video vid=\"v1\" filesize=\"3000000000\"><definition name=\"hd\" filesize=\"3000000000\"/></video></vinfo>";
        TVKVideoInfo info = new TVKVideoInfo();
        // The XML is parsed with the JDK's DocumentBuilder and the DOM is handed to the builder,
        // whose result fills the info; no network or player is involved.
        new TVKCGIVideoInfoBuilder().parseVideoInfo(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes()))).fill(info);
        assertEquals(3000000000L, info.getFileSize());
        assertEquals(3000000000L, info.getCurDefinition().getFileSize());
    }
}
