/*
 * Launches the real MainActivity as a home intent, with the launcher type forced to standard and
 * touch mode off so views take key focus. The test waits for a first focus, then presses UP up to
 * three times until the focus is on a tab. One more UP must bring in the control panel. The test
 * then polls until the panel shows the tiles loaded from the server and checks that the focus sits
 * inside it. After each test, the launcher's stored context is dropped.
 */
package com.ralsadex.cyberui.status;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.tab.TabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/** UP on the classic home's tabs, with the first row showing, slides the control panel down over the top bar. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class HomePanelTest {
    private MainActivity home;

    @After
    public void forgetTheHomesContext() throws Exception {
        AppsHost.forgetTheLaunchersContext();
    }

    /**
     * Runs main-looper work due within the given time, then sleeps 20 ms of real time so
     * background threads can post their results.
     */
    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    private View focus() {
        return home.getWindow().getDecorView().findFocus();
    }

    /**
     * When no view consumes UP, focus moves by hand through focusSearch, as the window would do
     * for an unhandled arrow key. The key-up is sent either way, then 600 ms are idled for the
     * posted work.
     */
    private void up() throws Exception {
        if (!home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))) {
            View next = focus().focusSearch(View.FOCUS_UP);
            if (next != null) {
                next.requestFocus(View.FOCUS_UP);
            }
        }
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        idle(600);
    }

    /**
     * isShown needs the view and all its ancestors to be visible and attached, so a text inside a
     * hidden panel does not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void upOnTheTabsShowsThePanel() throws Exception {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        // In touch mode, views that are not focusable in touch mode take no focus, and no key
        // could be routed through them.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Polls for up to 30 s of real time until some view has the focus.
        for (long end = System.currentTimeMillis() + 30000; focus() == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        // a first-start guide, where it shows, takes the first key
        for (int i = 0; i < 3 && !(focus().getParent() instanceof TabView); i++) {
            up();
        }
        assertTrue(focus().getParent() instanceof TabView);
        View panel = home.findViewById(R.id.panel_container);
        // The panel may not be inflated before the first UP, so a missing panel also passes.
        assertTrue(panel == null || !shows(panel, "Search"));

        up();
        // Looked up again because the UP may have just inflated the panel.
        panel = home.findViewById(R.id.panel_container);
        // the tiles come from the tile server
        for (long end = System.currentTimeMillis() + 30000; !shows(panel, "Network") && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertTrue(panel.isShown() && shows(panel, "Search") && shows(panel, "Network"));
        View focused = focus();
        // Climbs the parents until it reaches the panel or runs out of views, so it ends on the
        // panel only when the focus is inside it.
        while (focused != null && focused != panel) {
            focused = focused.getParent() instanceof View ? (View) focused.getParent() : null;
        }
        assertTrue(focused == panel);
    }
}
