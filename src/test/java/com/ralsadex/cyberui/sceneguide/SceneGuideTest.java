package com.ralsadex.cyberui.sceneguide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.sceneguide.bean.SceneItemBean;
import com.ralsadex.cyberui.sceneguide.dialog.SceneGuideDialog;
import com.ralsadex.cyberui.sceneguide.logic.SceneGuideLoadImageTask;
import com.ralsadex.cyberui.sceneguide.logic.SceneGuideLogicImpl;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** On the served tab whose guide event the guide server names, the tab's first-use guide shows, once. */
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
        // the guide event of the served template's tab that has one (none: -1)
        Map<String, String> ask = new HashMap<>();
        ask.put("template_id", "1002");
        TemplateData served = new Gson().fromJson(HttpUtils.postHttpSync(ask, Const.ServerUrl.GET_CONTENT, null), TemplateData.class);
        int event = Arrays.stream(served.getTabs()).mapToInt(TabData::getGuideEventType).filter(type -> type > 0).findFirst().orElse(-1);

        // the tab's guide waits until its template, columns and refresh have all come, and the home's start
        guide.resetAction(2, 2);
        for (int scene = 1; scene <= 3; scene++) {
            guide.showGuideScene(home, 2, scene, scene == 1 ? event : -1);
        }
        guide.showGuide(home, 1); // the home's own start guide (none here) comes first
        AppsHost.waitFor(guide::guideIsShowing);
        assertTrue(waitForGuide(guide));
        guide.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        guide.resetAction(2, 4);
        guide.resetAction(2, 2);
        for (int scene = 1; scene <= 3; scene++) {
            guide.showGuideScene(home, 2, scene, scene == 1 ? event : -1);
        }
        assertFalse(waitForGuide(guide));
    }

    /** A guide whose picture list is empty ends as a failed load, so its event is not left waiting. */
    @Test
    public void aGuideWithoutPicturesEndsAsAFailedLoad() {
        boolean[] failed = {false};
        new SceneGuideLoadImageTask(new Gson().fromJson("{\"id\":1,\"eventType\":2,\"guideUrls\":[]}", SceneItemBean.class))
                .execute(RuntimeEnvironment.getApplication(), new SceneGuideLoadImageTask.ResultCallback() {
                    @Override
                    public void onLoadSuccess(List<Drawable> drawables) {
                    }

                    @Override
                    public void onLoadFailed() {
                        failed[0] = true;
                    }
                });
        assertTrue(failed[0]);
    }

    /** A guide asked for without an action while one shows is dropped, and the shown one's dismiss does not crash. */
    @Test
    public void aGuideWithoutActionLeavesTheShownOnesDismissWhole() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SceneGuideDialog shown = new SceneGuideDialog(home, Arrays.asList(new ColorDrawable(Color.RED)));
        shown.show();
        SceneGuideLogicImpl logic = new SceneGuideLogicImpl();
        ReflectionHelpers.setField(logic, "dialog", shown);
        logic.showGuide(home, (ISceneGuideAction) null);
        shown.dismiss();
        assertFalse(shown.isShowing());
    }
}
