/*
 * Exercises the carousel interface after initRotate with round-play id 1 and an empty config map.
 * The first test lists the channels, then one channel's programs, then asks for an unknown
 * channel. The second test creates the channel's player view and compares its play state with the
 * program list. Each asynchronous request reports through an Answer that stores data or an error
 * code and then sets answered, which KtsdkTestSdk.await polls. Both tests rely on the same program
 * data for channel 100001, which the second test reads again to find the program playing now.
 */
package com.tencent.ktsdk.rotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataChannels;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateVideoInfo;

import android.view.View;

import org.junit.Test;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The carousel lists its channels and a channel's programs from the one playing now; an unknown channel has none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RotateInstanceTest {

    /**
     * Each callback writes data or errCode before it sets answered. All three fields are volatile,
     * so once done() reads true the value written before it is visible too.
     */
    private static class Answer implements RotateInterface.OnGetRotateDataListener {
        volatile boolean answered;
        volatile Object data;
        volatile int errCode;

        @Override
        public void onSuccess(String response, Object data) {
            this.data = data;
            answered = true;
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            this.errCode = errCode;
            answered = true;
        }

        boolean done() {
            return answered;
        }
    }

    @Test
    public void carouselListsChannelsAndPrograms() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        RotateInterface rotate = TvTencentSdk.getInstance().getRotateObj();
        RotateInterface.RotateInitInfo init = new RotateInterface.RotateInitInfo();
        init.mRoundPlayId = "1";
        init.mConfigMap = new HashMap<>();
        rotate.initRotate(init);

        final Answer channels = new Answer();
        rotate.getRotateChannelsList(channels);
        assertTrue(KtsdkTestSdk.await(channels::done));
        // The cast assumes the success path. After a failure data stays null, and getChannelList
        // throws a NullPointerException.
        RotateDataChannels list = (RotateDataChannels) channels.data;
        assertEquals(2, list.getChannelList().size());
        assertEquals("Movies", list.getChannelList().get(0).getChannelTitle());
        assertTrue(list.getChannelList().get(1).isNeedPay());

        final Answer programs = new Answer();
        rotate.getRotateChannelVidList("100001", programs);
        assertTrue(KtsdkTestSdk.await(programs::done));
        RotateDataNextVideo next = (RotateDataNextVideo) programs.data;
        assertEquals(3, next.getVideoList().size());
        // the list starts at what plays now, and the next program starts when it ends
        long now = next.getVideoList().get(0).getPlayTime();
        assertTrue(now <= 0);
        assertEquals(now + next.getVideoList().get(0).getDuration(), next.getVideoList().get(1).getPlayTime());

        final Answer unknown = new Answer();
        rotate.getRotateChannelVidList("no-such-channel", unknown);
        // An unknown id still ends the wait, because either callback sets answered.
        assertTrue(KtsdkTestSdk.await(unknown::done));
        // the server's refusal comes as an answer without programs
        assertEquals(null, unknown.data);
    }

    @Test
    public void aChannelShowsItsPlayerAndPlaysTheProgramOnNow() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        // Unlike the list-only test, this one sets up the player SDK before creating the channel
        // view.
        assertTrue(TvTencentSdk.getInstance().initPlayerSdk());
        RotateInterface rotate = TvTencentSdk.getInstance().getRotateObj();
        RotateInterface.RotateInitInfo init = new RotateInterface.RotateInitInfo();
        init.mRoundPlayId = "1";
        init.mConfigMap = new HashMap<>();
        rotate.initRotate(init);

        final List<RotateInterface.RotateInfoType> events = new CopyOnWriteArrayList<>();
        // The listener records only the info type. A copy-on-write list keeps the polling thread's
        // contains reads consistent with the adds made by whichever thread calls the listener.
        View view = rotate.onCreate("100001", "", new HashMap<>(), (type, params, extra) -> events.add(type));
        assertNotNull(view);
        rotate.onResume("", "");
        assertTrue(KtsdkTestSdk.await(() -> events.contains(RotateInterface.RotateInfoType.ON_VIDEO_PREPARED)));
        // the channel's program on now plays from its live offset, and the next one is named
        RotateInterface.RotatePlayInfo info = rotate.getRotatePlayInfo();
        assertEquals("Movies", info.mPlayingChannelTitle);
        assertNotNull(info.mPlayingVideoTitle);
        assertNotNull(info.mNextVideoTitle);
        final Answer programs = new Answer();
        rotate.getRotateChannelVidList("100001", programs);
        assertTrue(KtsdkTestSdk.await(programs::done));
        RotateDataNextVideo next = (RotateDataNextVideo) programs.data;
        boolean found = false;
        // The playing title is matched against a list fetched afterwards. If titles repeat, every
        // matching program must pass the position check.
        for (RotateVideoInfo program : next.getVideoList()) {
            if (program.getTitle().equals(info.mPlayingVideoTitle)) {
                // seconds since the program began; the player starts at most 12 s before its end
                long live = System.currentTimeMillis() / 1000 - next.getBaseTimeStamp() - program.getPlayTime();
                // Worked example: an 1800 s program that began 600 s ago gives live 600 and an
                // expected 600000 ms. One that began 1795 s ago is capped at 1788 s, or 1788000
                // ms. The 15000 ms tolerance covers the time between the player's start and this
                // check.
                long expected = Math.min(live, program.getDuration() - 12) * 1000;
                assertTrue("position " + info.mPlayingVideoProcess + " live " + live,
                        Math.abs(info.mPlayingVideoProcess - expected) < 15000);
                found = true;
            }
        }
        // Fails when the playing title is not in the channel's list at all.
        assertTrue(found);
    }
}
