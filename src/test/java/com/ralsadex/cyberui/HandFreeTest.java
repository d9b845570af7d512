/*
 * Starts MainActivity as HOME on a landscape TV-sized configuration and waits until at least three
 * blocks are shown. It then switches the hands-free property on and off, sending the change
 * broadcast each time. After each switch it waits until the count of blocks with a shown
 * voice-corner title matches. Two recursive view-tree walkers do the counting, and
 * AppsHost.waitFor polls them.
 */
package com.ralsadex.cyberui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper;
import com.ralsadex.cyberui.middleware.util.receiver.WalleveReceiver;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The voice assistant's hands-free broadcast reaches the classic home: hands-free on, the
 * home's shown blocks show their voice numbers; off, they hide them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class HandFreeTest {
    private MainActivity home;

    @Test
    public void theHandsFreeBroadcastShowsAndHidesTheBlocksVoiceNumbers() throws Exception {
        // Runs before buildActivity, so its setup is in place when the home and the lazily loaded
        // application start.
        StartSetup.beforeApplication();
        // Selects the standard launcher type, the classic home whose blocks carry voice corners.
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        // Leaving touch mode makes focus behave as it does with a remote's keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        home = controller.get();
        // the first tab's blocks
        AppsHost.waitFor(() -> blocks(home.findViewById(R.id.fragmentContainer)) >= 3);

        // The broadcast carries only the type "handfree", not on or off, so the state is set in
        // the property before sending.
        ShadowSystemProperties.override("persist.walleve.handfree", "1");
        home.sendBroadcast(new Intent(WalleveReceiver.ACTION_WALLEVE_CHANGE).putExtra("type", "handfree"));
        AppsHost.waitFor(() -> numbers(home.findViewById(R.id.fragmentContainer)) > 0);
        assertTrue(numbers(home.findViewById(R.id.fragmentContainer)) > 0);

        ShadowSystemProperties.override("persist.walleve.handfree", "0");
        home.sendBroadcast(new Intent(WalleveReceiver.ACTION_WALLEVE_CHANGE).putExtra("type", "handfree"));
        // Turning the property off must bring the count back to exactly zero, not just lower it.
        AppsHost.waitFor(() -> numbers(home.findViewById(R.id.fragmentContainer)) == 0);
        assertEquals(0, numbers(home.findViewById(R.id.fragmentContainer)));
        // Ends the activity's lifecycle so that no home stays running after the test.
        controller.pause().stop().destroy();
    }

    private static int blocks(View v) {
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // blocks on hidden pages count 0.
        int n = v instanceof BaseBlockView && v.isShown() ? 1 : 0;
        if (v instanceof ViewGroup) {
            // The walk goes on into a block's own children, so nested blocks count too.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += blocks(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    /** The voice numbers shown on the blocks. */
    private static int numbers(View v) {
        int n = 0;
        if (v instanceof BaseBlockView && v.isShown()) {
            VoiceCornerHelper corner = ((BaseBlockView) v).getVoiceCornerHelper();
            // A block counts only when it has a voice-corner helper with a title view that is
            // shown; a missing helper or title counts 0 rather than failing.
            n += corner != null && corner.getTitle() != null && corner.getTitle().isShown() ? 1 : 0;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += numbers(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }
}
