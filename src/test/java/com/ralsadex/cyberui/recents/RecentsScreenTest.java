/*
 * Drives the recents screen end to end under Robolectric. pressTheCard seeds a history row through
 * the history provider and registers an activity that takes the resume action. It opens
 * MainActivity by the recents action and follows it to PluginMainActivity. It then polls the main
 * looper until a HisVideoBlockView showing the video's name appears, and presses DPAD_CENTER on
 * it. The test drains started activities until one carries the resume action and checks its
 * package and videoId extra. card searches the view tree depth first for that card.
 */
package com.ralsadex.cyberui.recents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.recents.block.HisVideoBlockView;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/**
 * The recents screen, opened by its action through the recents plug-in's proxy, shows the
 * watched video on its history tab, and the video's card resumes it in the video's app.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class RecentsScreenTest {
    /**
     * The seeded history row stores this action as srcApp, and the registered activity's filter
     * takes it, so the resume intent is found by this action.
     */
    private static final String RESUME = "com.ralsadex.vod.action.history.detail";

    /**
     * Returns null when no card matches; only a card's direct TextView children are compared, and
     * the search never descends into a HisVideoBlockView's children.
     */
    private static HisVideoBlockView card(View v, String name) {
        if (v instanceof HisVideoBlockView) {
            ViewGroup card = (ViewGroup) v;
            for (int i = 0; i < card.getChildCount(); i++) {
                if (card.getChildAt(i) instanceof TextView
                        && name.equals(((TextView) card.getChildAt(i)).getText().toString())) {
                    return (HisVideoBlockView) v;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                HisVideoBlockView found = card(((ViewGroup) v).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void forgetTheScreensContext() throws Exception {
        AppsHost.forgetTheLaunchersContext();
    }

    /** Opens the recents screen on the watched video and presses OK on its card, which has the focus. */
    static Application pressTheCard() throws Exception {
        // Runs before RuntimeEnvironment.getApplication, which, with lazy loading on, is the call
        // that creates the application.
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues watched = new ContentValues();
        watched.put("videoId", "v7");
        watched.put("videoName", "Mountain");
        watched.put("srcApp", RESUME);
        watched.put("packageName", "com.ralsadex.vod");
        app.getContentResolver().insert(Uri.parse(
                "content://com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER/HistoryTableName"), watched);
        // the video app, which resumes a video by its history action
        ComponentName vod = new ComponentName("com.ralsadex.vod", "com.ralsadex.vod.HistoryDetailActivity");
        // Without this activity and its filter, an implicit start of the resume action would
        // resolve to nothing.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vod);
        IntentFilter resumes = new IntentFilter(RESUME);
        // Implicit activity starts need CATEGORY_DEFAULT on the filter to match.
        resumes.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(vod, resumes);

        Intent recents = new Intent("com.ralsadex.cyberui.RECENTS");
        // Confirms the recents action resolves to MainActivity before building it.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(recents, 0).activityInfo.name);
        Robolectric.buildActivity(MainActivity.class, recents).setup();
        // The first started activity is expected to be the plug-in's PluginMainActivity, whose
        // intent is then used to build it.
        Intent plugin = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginMainActivity.class.getName(), plugin.getComponent().getClassName());
        PluginMainActivity screen = Robolectric.buildActivity(PluginMainActivity.class, plugin).setup().get();
        HisVideoBlockView card = null;
        // Polls for up to 30 seconds of real time. Each round advances the paused main looper by
        // 100 ms and sleeps 20 ms so that background loading can post its results; after the
        // deadline card stays null.
        for (long end = System.currentTimeMillis() + 30000; card == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            card = card(screen.findViewById(R.id.fragmentContainer), "Mountain");
        }
        // The key events go to the activity and reach the focused view, so the card must hold
        // focus.
        assertTrue(card.isFocused());

        // Both down and up are sent as one press; idle then runs whatever the press posted to the
        // main looper.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void theHistoryTabShowsTheWatchedVideoAndResumesIt() throws Exception {
        Application app = pressTheCard();
        Intent resume;
        // Other started activities may come first and are skipped; if none carries the action,
        // resume ends as null.
        do {
            resume = shadowOf(app).getNextStartedActivity();
        } while (!RESUME.equals(resume.getAction()));
        assertEquals("com.ralsadex.vod", resume.getPackage());
        // The extra carries the seeded row's videoId "v7".
        assertEquals("v7", resume.getStringExtra("videoId"));
    }
}
