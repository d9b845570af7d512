package com.ralsadex.cyberui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.plugin.TPlugin;
import com.ralsadex.subject.HorizontalItemView;
import com.ralsadex.subject.HorizontalSubjectActivity;
import com.ralsadex.subject.LabelActivity;
import com.ralsadex.subject.R;
import com.ralsadex.subject.VerticalSubjectActivity;
import com.ralsadex.uicompat.poster.TCLPoster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * S1/S2/S3: a topic block's start goes through the plug-in bridge to its style's page, which asks
 * the topic server for the topic and shows its posters; a topic that the server doesn't know
 * closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class SubjectStartTest {
    private Activity caller;

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
        TPlugin.attachBaseContext(app, null);
        PluginHelper.initPlugin();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts a topic as a block does and follows the bridge to the page of its style. */
    private <T extends Activity> T open(int topic, int style, Class<T> page) {
        CA.of(ISubjectApi.class).startSubject(caller, new SubjectStartInfo(topic, -1, -1, -1, style, "", "Summer", ""));
        Intent toBridge = shadowOf(caller).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), toBridge.getComponent().getClassName());
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, toBridge).setup().get();
        waitFor(bridge::isFinishing);
        Intent toPage = shadowOf(bridge).getNextStartedActivity();
        assertNotNull("the bridge opened no page", toPage);
        assertEquals(page.getName(), toPage.getComponent().getClassName());
        return Robolectric.buildActivity(page, toPage).setup().get();
    }

    @Test
    public void aTopicOpensThroughTheBridgeAndShowsTheServersPosters() {
        HorizontalSubjectActivity page = open(1001, ConstKt.STYLE_HORIZONTAL, HorizontalSubjectActivity.class);
        ViewGroup list = page.findViewById(R.id.horizontal_recyclerview);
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
        assertEquals("Night Train", ((TextView) list.getChildAt(4).findViewById(R.id.vertical_item_title)).getText().toString());
    }

    /** S3: the label page lists the topic's groups on the left and the first group's posters on the right. */
    @Test
    public void aLabelTopicShowsItsGroupsAndTheFirstGroupsPosters() {
        LabelActivity page = open(1004, ConstKt.STYLE_LABEL, LabelActivity.class);
        ViewGroup right = page.findViewById(R.id.sort_right);
        waitFor(() -> right.findViewById(R.id.recycler_view_gl) != null
                && ((ViewGroup) right.findViewById(R.id.recycler_view_gl)).getChildCount() == 5);
        ViewGroup categories = page.findViewById(R.id.sort_left).findViewById(R.id.recycler_view_gl);
        assertEquals(2, categories.getChildCount());
        assertEquals("Cartoons", ((TextView) categories.getChildAt(1).findViewById(R.id.sort_item_text)).getText().toString());
        TCLPoster first = right.findViewById(R.id.recycler_view_gl).findViewById(R.id.poster_normal);
        assertEquals("Evening News", first.getTitle().getText().toString());
    }

    @Test
    public void aTopicTheServerDoesNotKnowClosesThePage() {
        Intent intent = new Intent().putExtra(ConstKt.TOPIC_ID, 4040).putExtra(ConstKt.TOPIC_STYLE, ConstKt.STYLE_HORIZONTAL);
        HorizontalSubjectActivity page = Robolectric.buildActivity(HorizontalSubjectActivity.class, intent).setup().get();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
    }
}
