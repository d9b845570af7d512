/*
 * Shows smart play's countdown card over a bare activity and dismisses it at once. It then runs
 * the main looper five seconds forward and checks that the card's play listener was never called.
 */
package com.ralsadex.cyberui.intellectplay.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.intellectplay.bean.VideoPlayBean;
import com.ralsadex.cyberui.middleware.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Smart play's countdown card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntellectPlayDialogTest {
    @Test
    public void aCardThatTheHostDismissesPlaysNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        // Both helpers are initialised with the application before the card is built on the host
        // activity.
        CA.init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger plays = new AtomicInteger();
        IntellectPlayDialog card = new IntellectPlayDialog(host);
        card.setVideo(new VideoPlayBean("Evening News", "", "vod", "v1", "e1"), 3, 0, 0);
        // The listener only counts its calls, so any play the card starts would raise the count
        // above zero.
        card.setPlayListener((context, sendKeyEvent, string) -> plays.incrementAndGet());
        card.show();
        card.dismiss();
        // Advancing the main looper's clock by five seconds runs any timed callbacks that the card
        // posted. A count still at zero means the dismiss stopped the play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, plays.get());
    }
}
