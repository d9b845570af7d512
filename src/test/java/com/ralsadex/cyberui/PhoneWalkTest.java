package com.ralsadex.cyberui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.displayblockview.view.TVSourceView;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.tab.view.TabTextView;
import com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideActivity;
import com.ralsadex.mllauncher.mlpersonalized.PersonalizedThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The walk from the start on a phone (360 x 740 dp): each control that the walk touches is more
 * than 0 px, inside the screen, and a touch at its centre, given to the window, reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-port-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {

    /** Lets time pass; the window draws each frame, as on the device (a pager scrolls on as it draws). */
    private static void idle(View window, long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(5);
            Picture frame = new Picture();
            window.draw(frame.beginRecording(window.getWidth(), window.getHeight()));
            frame.endRecording();
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Checks that the view is shown, more than 0 px and inside the screen; gives its centre. */
    private static float[] check(View v, String what) {
        assertNotNull(what, v);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float w = v.getWidth() * v.getScaleX();
        float h = v.getHeight() * v.getScaleY();
        String place = what + ": " + w + "x" + h + " at " + at[0] + "," + at[1];
        assertTrue(place, v.isShown() && w > 0 && h > 0);
        assertTrue(place, at[0] >= 0 && at[1] >= 0 && at[0] + w <= root.getWidth() && at[1] + h <= root.getHeight());
        return new float[] {at[0] + w / 2, at[1] + h / 2};
    }

    /** A touch given to the window: pressed at the view's centre, moved by dx, released. */
    private static void touch(View v, String what, float dx) {
        float[] c = check(v, what);
        View root = v.getRootView();
        // a touch puts the window in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, c[0] + dx * i / 5, c[1], 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, c[0] + dx, c[1], 0));
        idle(root, 1000);
    }

    /** The default start, the scene home: its beginner guide, swiped through and closed, then the desktop. */
    @Test
    public void sceneHome() {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        // as the start has it: the windows are out of touch mode till the first touch
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BeginnerGuideActivity.class.getName(), started.getComponent().getClassName());
        home.pause().stop();
        ActivityController<BeginnerGuideActivity> guide = Robolectric.buildActivity(BeginnerGuideActivity.class, started).setup();
        idle(guide.get().getWindow().getDecorView(), 1000);

        // each page's card is focused as its page shows, with its title; swiped to the left, it shows the next page
        ViewPager pages = guide.get().findViewById(com.ralsadex.mllauncher.R.id.viewPager);
        for (int page = 0; page < 5; page++) {
            View card = pages.findFocus();
            check(card, "card " + page);
            check(((ViewGroup) card.getParent()).getChildAt(1), "title " + page);
            if (page < 4) {
                touch(card, "card " + page, -600);
                assertEquals(page + 1, pages.getCurrentItem());
            }
        }
        touch(guide.get().findViewById(com.ralsadex.mllauncher.R.id.guide_btn), "start button", 0);
        assertTrue(guide.get().isFinishing());
        guide.pause().stop().destroy();
        home.restart().resume();

        // the desktop: its tabs and its first cards (it takes no touch: the remote's keys move on)
        MainActivity desktop = home.get();
        View root = desktop.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 30000; find(root, "Theme") == null && System.currentTimeMillis() < end; ) {
            idle(root, 100);
        }
        check(find(root, "Explore"), "tab Explore");
        check(find(root, "Movies"), "tab Movies");
        check(root.findFocus(), "first card");
        desktop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        desktop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(root, 500);
        check(find(root, "Theme"), "Theme card");
        desktop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        desktop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        idle(root, 500);
        assertEquals(PersonalizedThemeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.pause().stop().destroy();
    }

    /**
     * The classic home: once its first-start guide goes (the phone's back: the guide is pictures
     * that no touch closes), the status bar's search, a source of the TV block in the first row
     * and each tab are on the screen and take a touch at their centre; a tab shows its page.
     */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void classicHome() throws Exception {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        View search = null;
        List<BaseBlockView> blocks = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; (search == null || blocks.size() < 3)
                && System.currentTimeMillis() < end; ) {
            idle(100);
            search = home.findViewById(R.id.status_search_bar);
            blocks.clear();
            collect(home.findViewById(R.id.fragmentContainer), BaseBlockView.class, blocks);
            blocks.removeIf(b -> !b.isShown());
        }
        idle(3000);
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            guide.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            guide.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle(500);
        }

        assertNotNull(search);
        touch(search);
        // and lies beside the status bar's icons, not under them
        assertFalse(place(search).intersect(place(home.findViewById(R.id.status_bar_layout))));

        // the TV block's source HDMI2 (the first row, just below the top)
        List<TVSourceView> sources = new ArrayList<>();
        collect(home.findViewById(R.id.fragmentContainer), TVSourceView.class, sources);
        sources.removeIf(source -> !"HDMI2".equals(source.getTextView().getText().toString()));
        assertEquals(1, sources.size());
        touch((View) sources.get(0).getParent());

        // each tab shows its page: Movies its posters, Feed the feed, Home the TV block again
        List<TabTextView> tabs = new ArrayList<>();
        collect(home.findViewById(R.id.tabsView), TabTextView.class, tabs);
        assertEquals(3, tabs.size());
        String[] names = {"Movies", "Feed", "Home"};
        String[] pages = {"TCLPosterBlockView", "LVFeedRecyclerView", "TVChannelBlockView"};
        int[] order = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            TabTextView tab = tabs.get(order[i]);
            assertEquals(names[i], tab.getTextView().getText().toString());
            touch(tab);
            // its page shows, the page before is gone
            String before = pages[(i + 2) % 3];
            for (long end = System.currentTimeMillis() + 20000; (!shows(home, pages[i]) || shows(home, before))
                    && System.currentTimeMillis() < end; ) {
                idle(100);
            }
            assertTrue(pages[i], shows(home, pages[i]));
            assertFalse(before, shows(home, before));
        }
    }

    /** A view of that class shows on the home's page. */
    private static boolean shows(MainActivity home, String name) {
        List<View> views = new ArrayList<>();
        collect(home.findViewById(R.id.fragmentContainer), View.class, views);
        for (View v : views) {
            if (v.isShown() && v.getClass().getSimpleName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view is more than 0 px, wholly on the screen, and a touch at its centre, handed to its
     * window, reaches it (no view in front takes it).
     */
    private static void touch(View v) throws Exception {
        String name = v.getClass().getSimpleName();
        float[] c = check(v, name);
        View root = v.getRootView();
        // each view of it notes the touch, and hands it on to the listener that it had
        boolean[] reached = new boolean[1];
        List<View> views = new ArrayList<>();
        collect(v, View.class, views);
        List<View.OnTouchListener> had = new ArrayList<>();
        for (View each : views) {
            View.OnTouchListener old = touchListener(each);
            had.add(old);
            each.setOnTouchListener((view, e) -> {
                reached[0] = true;
                return old != null && old.onTouch(view, e);
            });
        }
        float x = c[0];
        float y = c[1];
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setOnTouchListener(had.get(i));
        }
        idle(1000);
        assertTrue(name + " is covered", reached[0]);
    }

    private static Rect place(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static View.OnTouchListener touchListener(View v) throws Exception {
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(v);
        if (listeners == null) {
            return null;
        }
        Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
        touch.setAccessible(true);
        return (View.OnTouchListener) touch.get(listeners);
    }

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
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
