package com.ss.android.ott.uisdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Y1: the feed tab, loaded as the launcher loads a cyber_fragment tab, shows the channel from the feed server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedTabTest {

    @Test
    public void feedTabShowsTheChannelsVideosAndBlocks() {
        FeedHost host = new FeedHost();
        FeedHost.waitFor(() -> FeedHost.texts(host.view).contains("Series"));
        assertTrue(FeedHost.texts(host.view).toString(), FeedHost.texts(host.view).containsAll(
                java.util.Arrays.asList("A morning at the lake ", "Series", "River Town", "Movies")));
    }
}
