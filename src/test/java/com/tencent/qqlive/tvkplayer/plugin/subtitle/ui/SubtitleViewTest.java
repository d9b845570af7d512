/*
 * Checks how a SubtitleView follows the layout of its TVKPlayerVideoView container. One test
 * releases the subtitles, lays the container out at screen size, and expects screenFull to stay
 * false. The other gives the subtitles a 1600x900 video and compares the first line's text size
 * across two container layouts.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The subtitles follow the player's view while they are shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleViewTest {

    @Test
    public void releasedSubtitlesNoLongerFollowThePlayersView() {
        Context context = RuntimeEnvironment.getApplication();
        TVKPlayerVideoView container = new TVKPlayerVideoView(context);
        SubtitleView subtitles = new SubtitleView(context, container);
        // The release comes before the layout, so the layout that follows must no longer reach the
        // subtitles.
        subtitles.release();
        container.layout(0, 0, CpuUtils.getScreenWidth(context), CpuUtils.getScreenHeight(context));
        assertFalse(subtitles.screenFull);
    }

    @Test
    public void aPortraitViewSizesTheSubtitlesByTheWidthTheVideoFills() {
        Context context = RuntimeEnvironment.getApplication();
        TVKPlayerVideoView container = new TVKPlayerVideoView(context);
        SubtitleView subtitles = new SubtitleView(context, container);
        subtitles.initialize();
        subtitles.setVideoSize(1600, 900);
        // Runs the work queued by setVideoSize before the container is laid out.
        ShadowLooper.idleMainLooper();
        // The video fills a 480-wide view in both: exactly in the 16:9 view, with room above and below in the tall one.
        container.layout(0, 0, 480, 270);
        // 1600x900 scaled to a 480-wide view is 480x270, the same in both layouts, so the text
        // size taken here should come back unchanged.
        float fitted = subtitles.firstLine.getTextSize();
        container.layout(0, 0, 480, 960);
        assertEquals(fitted, subtitles.firstLine.getTextSize(), 0.01f);
    }
}
