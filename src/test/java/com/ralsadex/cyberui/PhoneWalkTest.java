package com.ralsadex.cyberui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideActivity;
import com.ralsadex.mllauncher.mlpersonalized.PersonalizedThemeActivity;
import com.ralsadex.mllauncher.mlscene.tabbar.TabTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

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
}
