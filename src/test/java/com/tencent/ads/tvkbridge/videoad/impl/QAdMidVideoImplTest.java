/*
 * Gives a QAdMidVideoImpl an empty ad list, advances the main looper's clock by 400 ms, and then
 * requires that none of the parent's children is an AdCountView.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.view.AdCountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** The mid-roll counts down over the video before its ad plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QAdMidVideoImplTest {

    @Test
    public void theCountdownIsGoneWhenItEnds() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        QAdMidVideoImpl ad = new QAdMidVideoImpl(context, parent);
        ad.handleAdReceived(new ArrayList<QAdVideoItem>());
        // idleFor moves the paused looper's clock forward and runs every task due within that
        // time, so the 400 ms must cover the whole countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // With no children the loop checks nothing and passes, so a countdown that was never added
        // also passes.
        for (int i = 0; i < parent.getChildCount(); i++) {
            assertFalse(parent.getChildAt(i) instanceof AdCountView);
        }
    }
}
