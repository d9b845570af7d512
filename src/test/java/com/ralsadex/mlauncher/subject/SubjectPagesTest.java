/*
 * Builds each topic page with Robolectric, lets it load from the stub servers, and checks its
 * texts or the intent it starts. setUp runs StartSetup, ContextUtil, CA and non-touch mode in that
 * order before each test. await finds views by their text through AppsHost.find. Pages that open
 * other pages are checked through the intent Robolectric records, and the next page is built from
 * that intent by hand. Each controller is destroyed at the end of its test. The last test checks
 * RealtimeBlurView's bitmap size on a plain Activity instead.
 */
package com.ralsadex.mlauncher.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.mlauncher.subject.collection.SubjectCollectionActivity;
import com.ralsadex.mlauncher.subject.detail.SubjectDetailActivity;
import com.ralsadex.mlauncher.subject.recommend.DailyRecommendActivity;
import com.ralsadex.mlauncher.subject.toplist.TopListActivity;
import com.ralsadex.mllauncher.mlblurview.view.RealtimeBlurView;

import org.junit.Before;
import com.ralsadex.cyberui.application.AppsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The scene home's topic pages, each fed by the stub topic or top list server: the topic
 * collection opens a topic's detail, the daily picks show the picked video's facts,
 * the top lists show a list's films and the focused film's facts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class SubjectPagesTest {

    @Before
    public void setUp() {
        // The page setup relies on this order: start-up hooks first, then the context, then the
        // component registry.
        StartSetup.beforeApplication();
        ContextUtil.init(RuntimeEnvironment.getApplication(), false);
        CA.init(RuntimeEnvironment.getApplication());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** Lets the page load from the server (on its IO threads) until the text shows. */
    private static View await(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 30000;
        while (AppsHost.find(root, text) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SystemClock.sleep(20);
        }
        return AppsHost.find(root, text);
    }

    private static String text(Activity activity, int id) {
        // Assumes the id exists on the page and is a TextView; otherwise the cast or getText
        // throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTopicOfTheCollectionOpensItsDetail() {
        ActivityController<SubjectCollectionActivity> collection = Robolectric.buildActivity(SubjectCollectionActivity.class,
                new Intent().putExtra("SUBJECT_COLLECTION_TOPIC_KEY", "1101")).setup();
        assertNotNull(await(collection.get(), "为你推荐"));
        assertNotNull(AppsHost.find(collection.get().getWindow().getDecorView(), "Hot picks"));
        // the first banner has the focus
        collection.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        collection.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent opened = shadowOf(collection.get()).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The collection is destroyed before the detail page is built, so only one page is live at
        // a time.
        collection.pause().stop().destroy();

        ActivityController<SubjectDetailActivity> detail = Robolectric.buildActivity(SubjectDetailActivity.class, opened).setup();
        assertNotNull(await(detail.get(), "Landing"));
        assertEquals("Space stories", text(detail.get(), R.id.tv_title));
        assertEquals("立即订阅", text(detail.get(), R.id.subscribe_tv));
        detail.pause().stop().destroy();
    }

    @Test
    public void aBannerGivesItsDetailItsPlaceInTheRow() {
        ActivityController<SubjectCollectionActivity> collection = Robolectric.buildActivity(SubjectCollectionActivity.class,
                new Intent().putExtra("SUBJECT_COLLECTION_TOPIC_KEY", "1101")).setup();
        assertNotNull(await(collection.get(), "为你推荐"));
        // the second banner of the first row
        ((View) AppsHost.find(collection.get().getWindow().getDecorView(), "Summer films").getParent()).performClick();
        Intent opened = shadowOf(collection.get()).getNextStartedActivity();
        assertEquals("1001", opened.getStringExtra("SUBJECT_DETAIL_TOPIC_ID_KEY"));
        assertEquals("1", opened.getStringExtra("SUBJECT_DETAIL_TOPIC_LOCATE"));
        collection.pause().stop().destroy();
    }

    @Test
    public void theDailyPicksShowThePickedVideo() {
        ActivityController<DailyRecommendActivity> picks = Robolectric.buildActivity(DailyRecommendActivity.class,
                new Intent().putExtra("daily_recommend_id", "1105")).setup();
        assertNotNull(await(picks.get(), "Harbour Lights"));
        assertEquals("Daily picks", text(picks.get(), R.id.textRecommend));
        // score | year, first region, two tags |
        assertEquals("8.1 | 2021 CN  Drama Family |", text(picks.get(), R.id.video_detail_tv));
        picks.pause().stop().destroy();
    }

    @Test
    public void aTopListShowsItsFilmsAndTheFocusedOne() {
        ActivityController<TopListActivity> lists = Robolectric.buildActivity(TopListActivity.class,
                new Intent().putExtra("top_group_id", "1")).setup();
        // The list is awaited by one film, while the facts below belong to the focused film.
        assertNotNull(await(lists.get(), "City Lights"));
        assertEquals("Film top list", text(lists.get(), R.id.tv_top_list_name));
        assertEquals("Harbour Lights", text(lists.get(), R.id.tv_film_television_name));
        assertEquals("Li Wei, Anna Berg", text(lists.get(), R.id.tv_actor_name));
        lists.pause().stop().destroy();
    }

    /** A blur panel given its radius but no scale factor blurs what lies behind it at its own size. */
    @Test
    public void aBlurPanelWithoutAScaleFactorBlursAtItsOwnSize() {
        // A plain Activity hosts the blur view, so this test needs no server or topic page.
        Activity page = Robolectric.setupActivity(Activity.class);
        FrameLayout screen = new FrameLayout(page);
        View behind = new View(page);
        screen.addView(behind);
        RealtimeBlurView blur = new RealtimeBlurView(page);
        blur.setBlurRadius(4);
        // The panel is laid out at 40 by 20, which gives the expected bitmap width.
        screen.addView(blur, new FrameLayout.LayoutParams(40, 20));
        page.setContentView(screen);
        blur.bindView(behind);
        // One 100 ms looper step lets layout and drawing run, which creates the blurred bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A width of 40 equals the panel's own width, so without a scale factor the bitmap is not
        // downscaled.
        assertEquals(40, ((Bitmap) ReflectionHelpers.getField(blur, "mBlurredBitmap")).getWidth());
    }
}
