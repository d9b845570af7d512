/*
 * Unit-level checks on the feed tab's presenters, URL rewriting, intents, formatting and overlays.
 * Before each test, FeedHost sets the app up as the feed tab runs, against the stub server.
 * Presenter callbacks are appended to the shared heard list. Asynchronous results are awaited by
 * polling heard's size with FeedHost.waitFor, and the exact order of the entries is then asserted.
 */
package com.ss.android.ott.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.ss.android.ott.ottplayersdk.network.NetHostUtils;
import com.ss.android.ott.uisdk.action.ActionHelper;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.helper.CacheTimeUtils;
import com.ss.android.ott.uisdk.helper.NetworkSpeedMonitor;
import com.ss.android.ott.uisdk.longvideo.presenter.LVPagePresenter;
import com.ss.android.ott.uisdk.longvideo.view.LVPageView;
import com.ss.android.ott.uisdk.video.layout.FullScreenDrainageLayout;
import com.ss.android.ott.uisdk.video.layout.HalfScreenDrainageLayout;
import com.ss.android.ott.uisdk.video.layout.feedback.FeedbackContract;
import com.ss.android.ott.uisdk.video.layout.feedback.presenter.MineFeedbackPresenter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;

/** The rules the feed tab's jobs rest on: paging a channel, where requests go, sending feedback once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedRulesTest {
    /**
     * JUnit creates a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // Constructed only for its setup side effects; the instance is thrown away.
        new FeedHost();
    }

    /**
     * A view that records each callback into heard. showItems writes the cell types in order, such
     * as "items 113 0 112". The loading callbacks record nothing, so they don't change the counts
     * the tests wait on.
     */
    private LVPageView pageView() {
        return new LVPageView() {
            public void showItems(List<CellRef> cells, int loadType, long fetchDelay, String category) {
                StringBuilder rows = new StringBuilder("items");
                for (CellRef c : cells) {
                    rows.append(' ').append(c.getCellType());
                }
                heard.add(rows.toString());
            }

            public void showError(String error, int loadType, long fetchDelay, String category) {
                heard.add("error " + error);
            }

            public void showEnd() {
                heard.add("end");
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }
        };
    }

    @Test
    public void aChannelIsPagedByOffsetUntilItsEnd() {
        LVPagePresenter presenter = new LVPagePresenter(pageView());
        presenter.loadCategory("", 0);
        // The second page is asked for only after the first has arrived, so the offset it uses
        // comes from page one.
        FeedHost.waitFor(() -> heard.size() == 1);
        presenter.loadCategory("", 1);
        // Waits for two more entries, because the channel's end is reported and then the second
        // page's items arrive.
        FeedHost.waitFor(() -> heard.size() == 3);
        // Page one: the feed block, then the series and movies blocks with their title rows;
        // page two: the last two blocks, and the channel's end.
        assertEquals("[items 113 0 112 0 101, end, items 0 100 0 112]", heard.toString());
        // Once the end has been reached, the next offset is negative.
        assertTrue(presenter.getNextOffset() < 0);
    }

    @Test
    public void aChannelTheServerLacksIsAnErrorAndIsNotRetried() {
        LVPagePresenter presenter = new LVPagePresenter(pageView());
        presenter.loadCategory("no_such_channel", 0);
        // The wait needs both "end" and a size of two, and the expected string fixes the order:
        // end first, then the error.
        FeedHost.waitFor(() -> heard.contains("end") && heard.size() == 2);
        assertEquals("[end, error com.ss.android.ott.uisdk.longvideo.LVFeedException: without_video]", heard.toString());
    }

    @Test
    public void theSdksServersAreTheConfiguredOne() {
        // The channel URL and the feedback URL have different hosts, yet both are expected to map
        // to the same authority, the local stub at 127.0.0.1.
        String server = Uri.parse(NetHostUtils.filterEnvironment("https://api.tvplayer.example/tv/cosmos/uisdk/channel/v1/?offset=3", 0)).getAuthority();
        assertEquals(server, Uri.parse(NetHostUtils.filterEnvironment("http://ichannel.example/feedback/2/post_message/", 0)).getAuthority());
        assertTrue(server, server.startsWith("127.0.0.1:"));
        // Hosts the SDK doesn't know keep their address.
        assertEquals("https://elsewhere.example/a?b=1", NetHostUtils.filterEnvironment("https://elsewhere.example/a?b=1", 0));
    }

    @Test
    public void feedbackIsSentOnceAndAFailedOneCanBeSentAgain() {
        MineFeedbackPresenter presenter = new MineFeedbackPresenter(new FeedbackContract.FeedbackView() {
            public void onFeedbackSuccess() {
                heard.add("sent");
            }

            public void onFeedbackError() {
                heard.add("failed");
            }
        });
        // submit returns true when a post is started. Repeating the same content after a
        // successful send is refused with false.
        assertTrue(presenter.submit("The sound is too low"));
        FeedHost.waitFor(() -> heard.size() == 1);
        assertFalse(presenter.submit("The sound is too low"));
        // The server takes no message without content: the post fails and may be made again.
        assertTrue(presenter.submit(" "));
        FeedHost.waitFor(() -> heard.size() == 2);
        // After a failure, the same blank content can be submitted again. Both tries fail, so
        // heard ends as sent, failed, failed.
        assertTrue(presenter.submit(" "));
        FeedHost.waitFor(() -> heard.size() == 3);
        assertEquals("[sent, failed, failed]", heard.toString());
    }

    @Test
    public void aPartnerActionWithoutExtrasOpensThePartnerApp() throws Exception {
        Intent intent = ActionHelper.buildComponentIntent(
                new JSONObject("{\"package\":\"com.partner.tv\",\"class\":\"com.partner.tv.Play\"}"), new ArrayList<>());
        assertEquals("com.partner.tv.Play", intent.getComponent().getClassName());
    }

    @Test
    public void aCountThatRoundsToAHundredMillionIsWrittenInHundredMillions() {
        // 99,999,999 is one short of 100,000,000, and it is expected to round up to one unit of
        // hundred-millions.
        assertEquals("1亿", CacheTimeUtils.formatCount(99_999_999L));
    }

    @Test
    public void theFullScreenOverlayShownAgainDuringItsFadeOutStaysShown() {
        FullScreenDrainageLayout overlay = new FullScreenDrainageLayout(RuntimeEnvironment.getApplication());
        overlay.show(true);
        // Hiding starts the fade-out, and showing again during it must leave the overlay VISIBLE.
        overlay.hide(false);
        overlay.show(true);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void theHalfScreenOverlayShownAgainDuringItsFadeOutStaysShown() {
        HalfScreenDrainageLayout overlay = new HalfScreenDrainageLayout(RuntimeEnvironment.getApplication());
        overlay.show(true);
        overlay.hide(false);
        overlay.show(true);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void aKeyPressedOnceOnTheFullScreenOverlayIsOneClick() {
        FullScreenDrainageLayout overlay = new FullScreenDrainageLayout(RuntimeEnvironment.getApplication());
        overlay.show(true);
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // Counts the log lines under the "AppLog" tag that start with the click event's name. One
        // down-and-up pair must give exactly one.
        assertEquals(1, ShadowLog.getLogsForTag("AppLog").stream()
                .filter(log -> log.msg.startsWith("uisdk_operate_list_video_bar_click ")).count());
    }

    @Test
    public void theNetworkSpeedFallsToZeroOnceNothingMoreIsReceived() throws Exception {
        // The monitor reads the wall clock, so real time passes between the reads.
        NetworkSpeedMonitor monitor = new NetworkSpeedMonitor();
        // The total goes from 1 MiB to 2 MiB and then stays there. The 10 ms sleeps keep each
        // interval between reads above zero.
        ShadowTrafficStats.setTotalRxBytes(1024 * 1024);
        monitor.formatSpeed(0);
        Thread.sleep(10);
        ShadowTrafficStats.setTotalRxBytes(2 * 1024 * 1024);
        monitor.formatSpeed(0);
        Thread.sleep(10);
        // The third read sees no new bytes since the second, so the speed is expected to read
        // zero.
        assertEquals("0 kb/s", monitor.formatSpeed(0));
    }
}
