package com.ralsadex.cyberui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * H1: the home activity, started as HOME on a TV set to the classic home, shows the template's
 * tabs in the tab bar and the first tab's rows of blocks.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class HomeScreenTest {
    @Test
    public void theHomeShowsTheTemplatesTabsAndRowsOfBlocks() throws Exception {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        List<BaseBlockView> blocks = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; blocks.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            blocks.clear();
            collect(home.findViewById(R.id.fragmentContainer), BaseBlockView.class, blocks);
        }
        List<TextView> tabs = new ArrayList<>();
        collect(home.findViewById(R.id.tabsView), TextView.class, tabs);
        assertEquals("Home", tabs.get(0).getText().toString());
        assertEquals("Movies", tabs.get(1).getText().toString());
        assertTrue(blocks.size() >= 3);
        assertTrue(blocks.get(0).isShown());
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
