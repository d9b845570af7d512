package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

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

/** The subtitles follow the player's view while they are shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleViewTest {

    @Test
    public void releasedSubtitlesNoLongerFollowThePlayersView() {
        Context context = RuntimeEnvironment.getApplication();
        TVKPlayerVideoView container = new TVKPlayerVideoView(context);
        SubtitleView subtitles = new SubtitleView(context, container);
        subtitles.release();
        container.layout(0, 0, CpuUtils.getScreenWidth(context), CpuUtils.getScreenHeight(context));
        assertFalse(subtitles.screenFull);
    }
}
