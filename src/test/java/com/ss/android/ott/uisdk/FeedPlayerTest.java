package com.ss.android.ott.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ss.android.ott.uisdk.author.view.AuthorActivity;
import com.ss.android.ott.uisdkadapter.R;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The feed tab's player from the list (Y1), and the author page (Y2) and the feedback panel (Y3)
 * from its control bar in full screen, with the remote's keys.
 */
@RunWith(RobolectricTestRunner.class)
// The TV's screen, so that the control bar's lists lay all their buttons out.
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-mdpi")
public class FeedPlayerTest {
    private final FeedHost host = new FeedHost();
    private final View window = host.activity.getWindow().getDecorView();

    /** Once the list's first video plays, focuses the list's video of the title and presses OK on it. */
    private SimpleMediaView okOn(String title) {
        SimpleMediaView player = host.view.findViewById(R.id.video_player);
        FeedHost.waitFor(() -> player.getPlayEntity() != null);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ((View) FeedHost.withText(host.view, title).getParent()).requestFocus();
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        return player;
    }

    @Test
    public void aChosenVideoPlaysAndFullScreenTakesTheKeys() {
        SimpleMediaView player = okOn("Noodles from scratch ");
        assertEquals("v1002", player.getPlayEntity().getVideoId());

        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isFullScreen());
        assertSame(window, player.getParent());
        assertTrue(player.isFocused());
        // DOWN plays the next video of the full-screen list, once that list has come.
        FeedHost.waitFor(() -> {
            host.press(KeyEvent.KEYCODE_DPAD_DOWN);
            return !"v1002".equals(player.getPlayEntity().getVideoId());
        });
        assertNotEquals("v1002", player.getPlayEntity().getVideoId());

        host.press(KeyEvent.KEYCODE_BACK);
        assertFalse(player.isFullScreen());
        assertNotEquals(window, player.getParent());
    }

    @Test
    public void theControlBarsAuthorButtonOpensThePlayingVideosAuthor() {
        okOn("A morning at the lake ");
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        window.findViewById(R.id.btn_author).requestFocus();
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        View page = Robolectric.buildActivity(AuthorActivity.class, started).setup().get().getWindow().getDecorView();
        FeedHost.waitFor(() -> FeedHost.texts(page).contains("Night train to the coast"));
        assertTrue(FeedHost.texts(page).toString(), FeedHost.texts(page).containsAll(
                Arrays.asList("Travel Notes", "Short films from the road", "Night train to the coast")));
    }

    @Test
    public void moreFeedbackFromTheControlBarIsSent() {
        okOn("A morning at the lake ");
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // DOWN from the bar's buttons opens the tabs; DOWN twice goes to More.
        window.findViewById(R.id.btn_layer_digg).requestFocus();
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        View tabs = window.findViewById(R.id.rv_tabs);
        FeedHost.waitFor(tabs::hasFocus);
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        // the option button (a frame with the text in it)
        ((View) FeedHost.withText(window, "问题反馈").getParent().getParent()).requestFocus();
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        ((View) FeedHost.withText(window, "The picture is blurred").getParent()).performClick();
        FeedHost.waitFor(() -> FeedHost.texts(window).contains("Thank you for your feedback"));
        assertTrue(FeedHost.texts(window).toString(), FeedHost.texts(window).contains("Thank you for your feedback"));
    }
}
