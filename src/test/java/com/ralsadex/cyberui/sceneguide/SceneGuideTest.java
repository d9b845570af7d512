package com.ralsadex.cyberui.sceneguide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** H14: on a tab that the guide server names, the tab's first-use guide shows, once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "zh-rCN-w1920dp-h1080dp-land-television-mdpi")
public class SceneGuideTest {
    private static boolean waitForGuide(SceneGuideApi guide) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !guide.guideIsShowing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return guide.guideIsShowing();
    }

    @Test
    public void theTabsGuideShowsOnce() throws Exception {
        // the device's information as this test's Chinese TV tells it, not as an earlier test's did
        ReflectionHelpers.setStaticField(PlatformInfo.class, "sInstance", null);
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        MiddleWareApiImpl.initModule(app);
        Const.LocalRes.init(app);
        CA.init(app);
        ImageLoaderUtil.initImageLoader(app);
        SceneGuideApi guide = CA.of(SceneGuideApi.class);
        ShadowSystemProperties.override("persist.sys.foregroundapp", app.getPackageName()); // the launcher is in front
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        guide.loadSceneGuideFormSever();
        Thread.sleep(1000);

        // the tab's guide waits until its template, columns and refresh have all come, and the home's start
        guide.resetAction(2, 301);
        for (int scene = 1; scene <= 3; scene++) {
            guide.showGuideScene(home, 2, scene, 301);
        }
        guide.showGuide(home, 1); // the home's own start guide (none here) comes first
        assertTrue(waitForGuide(guide));
        guide.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        guide.resetAction(2, 302);
        guide.resetAction(2, 301);
        for (int scene = 1; scene <= 3; scene++) {
            guide.showGuideScene(home, 2, scene, 301);
        }
        assertFalse(waitForGuide(guide));
    }
}
