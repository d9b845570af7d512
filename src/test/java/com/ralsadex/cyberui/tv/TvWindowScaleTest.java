package com.ralsadex.cyberui.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.tvmanager.TTvPictureManager;
import com.ralsadex.tvmanager.vo.EnTCLWindow;
import com.ralsadex.tvmanager.vo.VideoWindowRect;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The TV's small window on the home, on a 768-high panel under a display of another width (1024x768). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1024dp-h768dp-land-television-mdpi", shadows = TvWindowScaleTest.PictureWindows.class)
public class TvWindowScaleTest {

    /** The picture manager, keeping the windows that the launcher places (the TV's own placing is the stub's). */
    @Implements(TTvPictureManager.class)
    public static class PictureWindows {
        static final List<VideoWindowRect> placed = new CopyOnWriteArrayList<>();

        @Implementation
        protected void scaleVideoWindow(EnTCLWindow window, VideoWindowRect rect) {
            placed.add(rect);
        }
    }

    /** Showing the small window places it twice (as its source is set, then itself), both times where the home put it, mapped to the panel's 1366 columns. */
    @Test
    public void theSmallWindowStaysWhereTheHomePutIt() {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        TVManagerLocal tv = TVManagerLocal.getInstance(home);
        tv.goToTv(false);
        tv.setTvPos(76, 178, 402, 260);
        tv.showTVSmallWindowAsync();
        List<VideoWindowRect> small = new ArrayList<>();
        AppsHost.waitFor(() -> {
            small.clear();
            PictureWindows.placed.stream().filter(r -> r.width != 65535).forEach(small::add);
            return small.size() >= 2;
        });
        assertTrue(small.size() >= 2);
        for (VideoWindowRect r : small) {
            assertEquals(101, r.x);
            assertEquals(178, r.y);
            assertEquals(536, r.width);
            assertEquals(260, r.height);
        }
    }
}
