/*
 * Walks the beginner guide the way a remote would: it checks the first card's title, jumps to the
 * last of the five pages and presses OK on its button. Afterwards it checks two outcomes: the one
 * local broadcast counted by a receiver registered before the activity starts, and the guide
 * version kept in the ml_config preferences. The receiver must exist before the button is pressed,
 * and the counts are read only after the activity is destroyed and the main looper drained.
 */
package com.ralsadex.mllauncher.mlguide.beginner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.ff.component.utils.common.SPUtils;
import com.ralsadex.mllauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The beginner guide pages through its cards; the last page's button ends it, which tells the
 * desktop (local broadcast) and stores the guide's version so it doesn't show again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class BeginnerGuideTest {

    @Test
    public void theLastPagesButtonEndsTheGuideAndTellsTheDesktop() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        // A one-element array lets the anonymous receiver increase a count the test can read.
        int[] done = new int[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0]++;
            }
        }, new IntentFilter("com.ralsadex.mllauncher.mlguide.beginner"));

        ActivityController<BeginnerGuideActivity> controller =
                Robolectric.buildActivity(BeginnerGuideActivity.class).setup();
        BeginnerGuideActivity activity = controller.get();
        // Pager pages are added through work queued on the main looper, so it is drained before
        // children are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        BeginnerGuideNormalItem first = (BeginnerGuideNormalItem) pager.getChildAt(0);
        // initFocus is called by hand to put the first card's title in its shown state.
        first.initFocus();
        assertEquals(View.VISIBLE, ((TextView) first.findViewById(R.id.normalItemTitle)).getVisibility());

        // Index 4 is the last of the five pages counted above.
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        View start = pager.getChildAt(4).findViewById(R.id.guide_btn);
        start.requestFocus();
        // Down and up together make one OK press, as from a remote.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(activity.isFinishing());

        // LocalBroadcastManager delivers sendBroadcast through the main looper, so the count is
        // read only after destroy and an idle loop; 1 shows the desktop is told once.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done[0]);
        // 7500 is the version the guide records; a stored value at least this high is what keeps
        // the guide from showing again.
        assertEquals(7500, SPUtils.getInstance("ml_config").getInt("ml_launcher_version_code", -1));
    }
}
