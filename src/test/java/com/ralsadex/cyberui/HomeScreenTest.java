package com.ralsadex.cyberui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.data.manager.CyberService;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.tab.TabView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The classic home (H1, H2, H3, H5), started as HOME on a TV set to the classic home.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class HomeScreenTest {
    private MainActivity home;

    /** The home started as HOME, once its first tab's blocks are shown; the blocks shown. */
    private List<BaseBlockView> startHome() throws Exception {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        // a TV has no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        List<BaseBlockView> blocks = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; blocks.isEmpty() && System.currentTimeMillis() < end; ) {
            idle(100);
            blocks = shownBlocks();
        }
        return blocks;
    }

    private List<BaseBlockView> shownBlocks() {
        List<BaseBlockView> blocks = new ArrayList<>();
        collect(home.findViewById(R.id.fragmentContainer), BaseBlockView.class, blocks);
        blocks.removeIf(b -> !b.isShown());
        return blocks;
    }

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    private View focus() {
        return home.getWindow().getDecorView().findFocus();
    }

    /** A remote key: an arrow key that no view takes moves the focus, as the system's input queue does. */
    private void press(int code, int direction) throws Exception {
        if (!home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != 0) {
            View next = focus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(600);
    }

    /**
     * H1: the home shows the template's tabs and the first tab's rows of blocks. H3: UP goes from
     * the TV window to the tabs, DOWN back into the first row, RIGHT on to the next block, UP from
     * that block (under the top bar) to the tabs, and RIGHT on the tabs shows the next tab's page.
     * H5: the plug-in tab shows the feed. H2: the message box's refresh brings the server's newer
     * template (a fourth tab) while the home is on top. (One home start a process: the launcher's
     * model stays for the process.)
     */
    @Test
    public void theHomeShowsItsTabsTheKeysSwitchPagesAndARefreshShowsTheServersTemplate() throws Exception {
        assertTrue(startHome().size() >= 3);
        List<TextView> tabs = new ArrayList<>();
        collect(home.findViewById(R.id.tabsView), TextView.class, tabs);
        assertEquals("Home", tabs.get(0).getText().toString());
        assertEquals("Movies", tabs.get(1).getText().toString());
        for (int i = 0; i < 100 && focus() == null; i++) {
            idle(100);
        }
        // a first-start guide, where it shows, takes the first key
        for (int i = 0; i < 2 && !(focus().getParent() instanceof TabView); i++) {
            press(KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        }
        assertTrue(focus().getParent() instanceof TabView);
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        BaseBlockView first = block(focus());
        assertTrue(first != null);
        for (int i = 0; i < 3 && block(focus()) == first; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        }
        assertTrue(block(focus()) != null);
        assertNotSame(first, block(focus()));
        press(KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(focus().getParent() instanceof TabView);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        List<TextView> tab = new ArrayList<>();
        collect(focus(), TextView.class, tab);
        assertEquals("Movies", tab.get(0).getText().toString());
        assertEquals(4, shownBlocks().size());

        // H5/Y1: the next tab is the feed's plug-in tab, which shows the feed's fragment
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        List<View> feed = new ArrayList<>();
        for (int i = 0; i < 100 && feed.isEmpty(); i++) {
            idle(100);
            collect(home.findViewById(R.id.fragmentContainer), View.class, feed);
            feed.removeIf(v -> !v.isShown() || !v.getClass().getName().startsWith("com.ss.android.ott"));
        }
        assertTrue(feed.size() > 0);

        // H2/U6: the message box's refresh fetches the server's template, which the home shows at once
        home.sendBroadcast(new Intent("com.android.tcl.messagebox.MessageforThird").putExtra("CyberUIRefresh", "true"));
        Intent service = null;
        for (int i = 0; i < 100 && service == null; i++) {
            idle(100);
            service = shadowOf(home.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(CyberService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 300 && tabs.size() < 4; i++) {
            idle(100);
            tabs.clear();
            collect(home.findViewById(R.id.tabsView), TextView.class, tabs);
        }
        assertEquals("Sports", tabs.get(2).getText().toString());
    }

    private static BaseBlockView block(View v) {
        while (v != null && !(v instanceof BaseBlockView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return (BaseBlockView) v;
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
