package com.ss.android.ott.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.tab.TabView;
import com.ss.android.ott.uisdk.author.view.AuthorActivity;
import com.ss.android.ott.uisdkadapter.R;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.Arrays;

/**
 * The feed tab on the classic home, reached with the remote as a user reaches it: its player from
 * the list, and the author page and the feedback panel from its control bar in full
 * screen. The tab plays only while it shows with the home in front. (One home start a process.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// The TV's screen, so that the control bar's lists lay all their buttons out.
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class FeedPlayerTest {
    private MainActivity home;

    /**
     * A remote key on the home, down then up: an arrow key that no view takes moves the focus, as
     * the system's input queue does. The feed's lists drop a key that comes within 60 ms of the
     * last one by the wall clock, so a press also lets that much real time pass.
     */
    private void press(int code) {
        if (!home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && focus() != null) {
            int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                    : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                    : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View next = direction == 0 ? null : focus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private View focus() {
        return home.getWindow().getDecorView().findFocus();
    }

    private boolean onTheTabs() {
        return focus() != null && focus().getParent() instanceof TabView;
    }

    @Test
    public void theFeedTabPlaysTheChosenVideoWhileItShowsAndItsControlBarOpensTheAuthorAndTheFeedback() {
        // Frames follow the looper clock, so looping animations let the looper go idle.
        ShadowChoreographer.setPaused(true);
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        // a TV has no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        home = controller.get();
        View window = home.getWindow().getDecorView();
        FeedHost.waitFor(() -> focus() != null);
        // a first-start guide, where it shows, takes the first key
        for (int i = 0; i < 2 && !onTheTabs(); i++) {
            press(KeyEvent.KEYCODE_DPAD_UP);
        }
        assertTrue(onTheTabs());

        // the Feed tab, two tabs on: its list's first video plays, the list taking the focus
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        FeedHost.waitFor(() -> home.findViewById(R.id.video_player) != null
                && FeedHost.texts(window).contains("Noodles from scratch "));
        SimpleMediaView player = home.findViewById(R.id.video_player);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        FeedHost.waitFor(player::isPlaying);
        assertTrue(player.isPlaying());
        assertEquals("v1001", player.getPlayEntity().getVideoId());
        // OK on the next row plays that one
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("v1002", player.getPlayEntity().getVideoId());
        assertTrue(player.isPlaying());
        // OK again: full screen over the window, with the focus; DOWN plays the next video of the
        // full-screen list, once that list has come
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isFullScreen());
        assertSame(window, player.getParent());
        assertTrue(player.isFocused());
        FeedHost.waitFor(() -> {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
            return !"v1002".equals(player.getPlayEntity().getVideoId());
        });
        assertEquals("v1001", player.getPlayEntity().getVideoId());
        assertTrue(player.isPlaying());

        // the control bar's More tab sends a feedback
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // DOWN from the bar's buttons opens the tabs; DOWN twice goes to More.
        window.findViewById(R.id.btn_layer_digg).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        View tabs = window.findViewById(R.id.rv_tabs);
        FeedHost.waitFor(tabs::hasFocus);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // the option button (a frame with the text in it)
        ((View) FeedHost.withText(window, "问题反馈").getParent().getParent()).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        ((View) FeedHost.withText(window, "The picture is blurred").getParent()).performClick();
        FeedHost.waitFor(() -> FeedHost.texts(window).contains("Thank you for your feedback"));
        assertTrue(FeedHost.texts(window).toString(), FeedHost.texts(window).contains("Thank you for your feedback"));

        // the bar's author button opens the page of the playing video's author
        Application app = home.getApplication();
        shadowOf(app).clearNextStartedActivities();
        window.findViewById(R.id.btn_author).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(app).getNextStartedActivity();
        // another screen over the home (the author page, the home pausing under it) stops the video
        controller.pause();
        assertFalse(player.isPlaying());
        assertFalse(player.isFullScreen());
        ActivityController<AuthorActivity> author = Robolectric.buildActivity(AuthorActivity.class, started).setup();
        View page = author.get().getWindow().getDecorView();
        FeedHost.waitFor(() -> FeedHost.texts(page).contains("Night train to the coast"));
        assertTrue(FeedHost.texts(page).toString(), FeedHost.texts(page).containsAll(
                Arrays.asList("Travel Notes", "Short films from the road", "Night train to the coast")));
        // OK on one of the author's videos plays it in the page's player, full screen
        ((View) FeedHost.withText(page, "Night train to the coast").getParent()).requestFocus();
        author.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        author.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        SimpleMediaView authorPlayer = page.findViewById(R.id.smv_author_player);
        FeedHost.waitFor(authorPlayer::isPlaying);
        assertTrue(authorPlayer.isPlaying());
        assertTrue(authorPlayer.isFullScreen());
        assertEquals("v1004", authorPlayer.getPlayEntity().getVideoId());

        // the home in front again plays its video
        author.pause();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        // choosing another tab stops it
        for (int i = 0; i < 4 && !onTheTabs(); i++) {
            press(KeyEvent.KEYCODE_BACK);
        }
        assertTrue(onTheTabs());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertFalse(player.isPlaying());
        controller.pause().stop().destroy();
    }
}
