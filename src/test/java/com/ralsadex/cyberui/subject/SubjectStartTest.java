/*
 * Drives each topic style's page under Robolectric on a TV-sized landscape screen, with the
 * launcher, middleware and plug-in setup repeated before every test. Most tests go through open,
 * which starts a topic the way a block does. It checks that the bridge activity is started, builds
 * it, waits for it to finish and then builds the page the bridge launched. Pages fill
 * asynchronously, so each check first polls with waitFor. The unknown-topic tests use id 4040 and
 * build their page directly, without the bridge.
 */
package com.ralsadex.cyberui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.plugin.TPlugin;
import com.ralsadex.subject.CyberSubjectActivity;
import com.ralsadex.subject.HorizontalItemView;
import com.ralsadex.subject.HorizontalSubjectActivity;
import com.ralsadex.subject.LabelActivity;
import com.ralsadex.subject.R;
import com.ralsadex.subject.SubjectHighlightsActivity;
import com.ralsadex.subject.VerticalSubjectActivity;
import com.ralsadex.subject.WaterFallSubjectActivity;
import com.ralsadex.subject.WaterFallSubjectAdapter;
import com.ralsadex.uicompat.poster.TCLPoster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A topic block's start goes through the plug-in bridge to its style's page, which asks
 * the topic (or column) server for the topic and shows its posters; a topic that the server
 * doesn't know closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class SubjectStartTest {
    /**
     * The plain activity that starts topics; the bridge intent is read from its queue of started
     * activities.
     */
    private Activity caller;

    /**
     * Returns without failing on timeout, so a timeout shows up as the assertion after it failing;
     * for example, a list stuck at 3 children loops for about 15 s, and then assertEquals(5, ...)
     * fails.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves Robolectric's main-looper clock forward and runs the messages that
            // come due, so delayed posts in the pages fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives worker threads time to finish while the simulated clock
            // advances.
            SystemClock.sleep(20);
        }
    }

    @Before
    public void setUp() {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        MiddleWareApiImpl.initModule(app);
        Const.LocalRes.init(app);
        // The plug-in host is attached and initialised before any test starts a topic, since open
        // goes through the plug-in bridge.
        TPlugin.attachBaseContext(app, null);
        PluginHelper.initPlugin();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts a topic as a block does and follows the bridge to the page of its style. */
    private <T extends Activity> T open(int topic, int style, Class<T> page) {
        CA.of(ISubjectApi.class).startSubject(caller, new SubjectStartInfo(topic, -1, -1, -1, style, "", "Summer", ""));
        // getNextStartedActivity also removes the intent from the queue, so a later call returns
        // the next start or null.
        Intent toBridge = shadowOf(caller).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), toBridge.getComponent().getClassName());
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, toBridge).setup().get();
        // The bridge finishes itself once it has started the page, so finishing is the sign that
        // its queue can be read.
        waitFor(bridge::isFinishing);
        Intent toPage = shadowOf(bridge).getNextStartedActivity();
        assertNotNull("the bridge opened no page", toPage);
        assertEquals(page.getName(), toPage.getComponent().getClassName());
        // The page is built from the bridge's own intent, so it gets exactly the extras the bridge
        // passed on.
        return Robolectric.buildActivity(page, toPage).setup().get();
    }

    @Test
    public void aTopicOpensThroughTheBridgeAndShowsTheServersPosters() {
        // Topic 1001 is served with five posters, the first "Evening News" and the last "Night
        // Train", as the other tests that open it also expect.
        HorizontalSubjectActivity page = open(1001, ConstKt.STYLE_HORIZONTAL, HorizontalSubjectActivity.class);
        ViewGroup list = page.findViewById(R.id.horizontal_recyclerview);
        // The count is polled because the list fills only after the server's answer reaches the
        // main looper.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals(5, list.getChildCount());
        HorizontalItemView first = (HorizontalItemView) list.getChildAt(0);
        assertEquals("Evening News", first.getPoster().getTitle().getText().toString());
    }

    @Test
    public void aVerticalTopicListsTheServersTitles() {
        VerticalSubjectActivity page = open(1002, ConstKt.STYLE_VERTICAL, VerticalSubjectActivity.class);
        ViewGroup list = page.findViewById(R.id.vertical_list);
        waitFor(() -> list.getChildCount() == 5);
        // Child 4 is the fifth and last row of the list.
        assertEquals("Night Train", ((TextView) list.getChildAt(4).findViewById(R.id.vertical_item_title)).getText().toString());
    }

    /** The label page lists the topic's groups on the left and the first group's posters on the right. */
    @Test
    public void aLabelTopicShowsItsGroupsAndTheFirstGroupsPosters() {
        LabelActivity page = open(1004, ConstKt.STYLE_LABEL, LabelActivity.class);
        ViewGroup right = page.findViewById(R.id.sort_right);
        // The right grid is looked up inside sort_right because the left side uses the same id
        // recycler_view_gl, as the lookup two lines below shows.
        waitFor(() -> right.findViewById(R.id.recycler_view_gl) != null
                && ((ViewGroup) right.findViewById(R.id.recycler_view_gl)).getChildCount() == 5);
        ViewGroup categories = page.findViewById(R.id.sort_left).findViewById(R.id.recycler_view_gl);
        assertEquals(2, categories.getChildCount());
        assertEquals("Cartoons", ((TextView) categories.getChildAt(1).findViewById(R.id.sort_item_text)).getText().toString());
        // findViewById returns the first match in depth-first order, which is the first poster of
        // the grid.
        TCLPoster first = right.findViewById(R.id.recycler_view_gl).findViewById(R.id.poster_normal);
        assertEquals("Evening News", first.getTitle().getText().toString());
    }

    /** The highlights page shows the topic's posters in its grid, titled. */
    @Test
    public void aHighlightsTopicShowsItsPostersInAGrid() {
        SubjectHighlightsActivity page = open(1001, ConstKt.STYLE_HIGHLIGHTS, SubjectHighlightsActivity.class);
        ViewGroup grid = page.findViewById(R.id.item_recycler_view);
        // The width check waits for layout as well as binding, because the assertion below reads a
        // measured poster width.
        waitFor(() -> grid.getChildCount() == 5 && grid.getChildAt(4).getWidth() > 0);
        assertEquals(5, grid.getChildCount());
        assertTrue(grid.getChildAt(4).findViewById(R.id.item_poster).getWidth() > 0);
        assertEquals("Night Train", ((TextView) grid.getChildAt(4).findViewById(R.id.poster_name_text)).getText().toString());
    }

    /** The waterfall page's poster row shows the topic's posters where its background places them. */
    @Test
    public void aWaterfallTopicShowsItsPosterRow() {
        WaterFallSubjectActivity page = open(1001, ConstKt.STYLE_WATERFALL, WaterFallSubjectActivity.class);
        RecyclerView pages = page.findViewById(R.id.waterfall_recycler_view);
        waitFor(() -> pages.getChildCount() > 0);
        // Each waterfall page item holds its own horizontal RecyclerView of posters; only the
        // first page's row is checked.
        ViewGroup row = ((WaterFallSubjectAdapter.WaterFallViewHolder) pages.getChildViewHolder(pages.getChildAt(0))).getRecyclerView();
        waitFor(() -> row.getChildCount() == 5 && row.getWidth() > 0);
        assertEquals(5, row.getChildCount());
        TCLPoster last = row.getChildAt(4).findViewById(R.id.poster_normal);
        // At mdpi one dp is one pixel, so 320 is the poster's width in both units.
        assertEquals(320, last.getWidth());
        assertEquals("Night Train", last.getTitle().getText().toString());
    }

    /** The waterfall page draws its background after the highlights page put that background in the memory cache. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWaterfallTopicDrawsAfterTheHighlightsPageLoadedItsBackground() {
        // The highlights page for the same topic loads the background first, so the waterfall page
        // opened next can take it from the memory cache.
        ImageView highlightsBg = open(1001, ConstKt.STYLE_HIGHLIGHTS, SubjectHighlightsActivity.class).findViewById(R.id.imghbg);
        waitFor(() -> highlightsBg.getDrawable() != null);
        WaterFallSubjectActivity page = open(1001, ConstKt.STYLE_WATERFALL, WaterFallSubjectActivity.class);
        RecyclerView pages = page.findViewById(R.id.waterfall_recycler_view);
        // The wait ends once the page poster carries a bitmap background.
        waitFor(() -> pages.getChildCount() > 0 && pages.getChildAt(0).findViewById(R.id.waterfall_page_poster).getBackground() instanceof BitmapDrawable);
        View root = page.getWindow().getDecorView();
        // Draws the whole window into an ARGB_8888 bitmap in native graphics mode; the test passes
        // if this draw throws nothing.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The grid (cyber) topic's page shows the rows that the column server gives for the topic. */
    @Test
    public void aGridTopicShowsTheColumnServersRows() {
        // the block views that the launcher's start registers
        CA.of(MainApi.class).initVenusViewCreator();
        // Topic 1013 in the grid style gets its rows from the column server rather than the topic
        // server.
        CyberSubjectActivity page = open(1013, ConstKt.STYLE_CYBER, CyberSubjectActivity.class);
        View root = page.getWindow().getDecorView();
        waitFor(() -> AppsHost.find(root, "Series") != null);
        assertNotNull(AppsHost.find(root, "Films"));
        assertNotNull(AppsHost.find(root, "Series"));
        List<View> posters = new ArrayList<>();
        // Only block views that are shown are counted, and the visible ones must come to six.
        collect(root, BaseBlockView.class, posters);
        assertEquals(6, posters.size());
    }

    /**
     * Walks the view tree depth-first, starting with v itself, and adds each view of the given
     * type that isShown reports as visible.
     */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v) && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    @Test
    public void aTopicTheServerDoesNotKnowClosesThePage() {
        // The page is built straight from an intent with the unknown id 4040, without going
        // through the bridge.
        Intent intent = new Intent().putExtra(ConstKt.TOPIC_ID, 4040).putExtra(ConstKt.TOPIC_STYLE, ConstKt.STYLE_HORIZONTAL);
        HorizontalSubjectActivity page = Robolectric.buildActivity(HorizontalSubjectActivity.class, intent).setup().get();
        // The page finishes itself after the failed lookup, which can take several turns of the
        // looper.
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    /** A voice query before the grid topic's page shows any rows answers the page's own commands. */
    @Test
    public void aGridTopicAnswersAVoiceQueryBeforeItShowsRows() {
        Intent intent = new Intent().putExtra(ConstKt.TOPIC_ID, 4040).putExtra(ConstKt.TOPIC_STYLE, ConstKt.STYLE_CYBER);
        CyberSubjectActivity page = Robolectric.buildActivity(CyberSubjectActivity.class, intent).setup().get();
        // The query is made right after setup, before any rows load, and only the end of the
        // returned text (the pageControl commands) is checked.
        assertTrue(page.onQuery().endsWith("\"pageControl\":[\"$P(PAGE)\",\"$P(SELECT)\"]"));
    }

    /** A TKey query while a label topic's page has no data gets no content. */
    @Test
    public void aTopicWithoutDataAnswersATkeyQueryWithNothing() {
        Intent intent = new Intent().putExtra(ConstKt.TOPIC_ID, 4040).putExtra(ConstKt.TOPIC_STYLE, ConstKt.STYLE_LABEL);
        LabelActivity page = Robolectric.buildActivity(LabelActivity.class, intent).setup().get();
        // Queried right after setup; with topic 4040 unknown, the page returns null instead of a
        // content unit.
        assertNull(page.getTkeyContentUnit());
    }
}
