/*
 * Opens an author page from the feed and checks its header and video titles. The page's activity
 * is built from the intent the feed helper started.
 */
package com.ss.android.ott.uisdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ss.android.ott.uisdk.action.ActionHelper;
import com.ss.android.ott.uisdk.author.view.AuthorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Opening an author from the feed shows the author and their videos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthorPageTest {

    @Test
    public void theAuthorPageShowsTheAuthorAndTheirVideos() {
        // Builds the feed tab for its activity and for StartSetup; the tab's view itself goes
        // unused.
        FeedHost host = new FeedHost();
        ActionHelper.openAuthorPage(host.activity, "202", new JSONObject());
        // Robolectric records the started intent instead of launching it, so the test builds
        // AuthorActivity from that intent itself.
        Intent started = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        View page = Robolectric.buildActivity(AuthorActivity.class, started).setup().get().getWindow().getDecorView();
        // Waits on one video title, because the page's texts come from a background load.
        FeedHost.waitFor(() -> FeedHost.texts(page).contains("Noodles from scratch"));
        // The list of texts is the failure message, so a failing run shows everything that was on
        // screen.
        assertTrue(FeedHost.texts(page).toString(), FeedHost.texts(page).containsAll(
                java.util.Arrays.asList("Kitchen Hour", "Recipes in five minutes", "Noodles from scratch", "The perfect omelette")));
    }
}
