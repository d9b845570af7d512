/*
 * Opens MlChannelActivity with tabName "movies" and checks that the TabView selects position 1
 * once its tabs have loaded. StartSetup.beforeApplication runs before the activity is built, and
 * the application is loaded lazily. Touch mode is off so that tab selection behaves as it does
 * with a remote. After the assertion, the activity is destroyed and the shared clock is detached
 * from its parent.
 */
package com.ralsadex.mlauncher.mlchannel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.status.statusbar.impl.time.TimeStatusbar;
import com.ralsadex.cyberui.tab.TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/**
 * A channel card's page (MlChannelActivity with the card's "tabName") shows the classic
 * home's tabs, opened at the channel named.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class MlChannelActivityTest {

    @Test
    public void theChannelPageOpensAtTheChannelNamed() throws Exception {
        StartSetup.beforeApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<MlChannelActivity> controller = Robolectric.buildActivity(MlChannelActivity.class,
                new Intent().putExtra("tabName", "movies")).setup();
        MlChannelActivity page = controller.get();
        TabView tabs = page.findViewById(R.id.tabsView);
        // Polls in 100 ms looper steps for up to 20 seconds until the adapter exists and has
        // items.
        for (long end = System.currentTimeMillis() + 20000;
                (tabs.getAdapter() == null || tabs.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // An extra half second lets the selection settle after the tabs arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Index 1 is where the channel named "movies" is expected among the loaded tabs.
        assertEquals(1, tabs.getSelectedPosition());
        // the page's top bar (its clock a single one) would stay in later tests
        controller.pause().stop().destroy();
        // TimeStatusbar.getInstance(page) hands out one shared clock view; removing it from its
        // parent lets a later page attach it again.
        View clock = TimeStatusbar.getInstance(page);
        if (clock.getParent() != null) {
            ((ViewGroup) clock.getParent()).removeView(clock);
        }
    }
}
