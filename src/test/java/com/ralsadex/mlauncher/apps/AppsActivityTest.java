/*
 * Tests the all-apps screen, AppsActivity. Each test installs fake apps through AppsHost, loads
 * them into the app-util list, opens the activity, and finds views by their text with
 * AppsHost.find. The activity's view model registers callbacks on the singleton AppObserverManager
 * and keeps them after the test. For that reason each test snapshots the callback list first and
 * cuts it back in a finally block. Key handling relies on focus, so touch mode is switched off
 * where keys are sent.
 */
package com.ralsadex.mlauncher.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.apputil.core.callback.AppsSimpleCallbacks;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.ff.component.utils.common.SPUtils;

import com.ralsadex.cyberui.application.AppsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The scene home's all-apps screen shows the user's apps and the TV's own apps under their
 * headers; MENU on an app opens its menu, whose uninstall asks for confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class AppsActivityTest {

    /**
     * Runs at least one 200 ms looper step; with a null text it stops there, otherwise it repeats
     * until the text shows or 30 seconds pass.
     */
    private static void idle(View root, String text) {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SystemClock.sleep(20);
        } while (text != null && AppsHost.find(root, text) == null && System.currentTimeMillis() < end);
    }

    /**
     * Sends a full key press, down then up, and lets the main looper run one step so the reaction
     * is shown.
     */
    private static void press(AppsActivity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(activity.getWindow().getDecorView(), null);
    }

    @Test
    public void theAppsStandUnderTheirHeadersAndMenuOffersUninstall() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        // Both helper apps get a launchable Main activity; settings is passed true and game false,
        // and the test then expects one under each header.
        AppsHost.installApp("com.example.settings", "Main", true);
        AppsHost.installApp("com.example.game", "Main", false);
        // The list must be filled before the activity is built, since the screen reads it when it
        // starts.
        CA.of(IAppUtilApi.class).setAllAppsList(app);
        // the hint bubble over the first app has been seen
        SPUtils.getInstance(AppsActivity.SP_FILE_NAME).put("14 has shown", true);
        // Out of touch mode, requestFocus takes effect and MENU goes to the focused item.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);

        // The live list is fetched by reflection and copied, so retainAll later removes only the
        // callbacks this test added.
        List<AppsSimpleCallbacks> observers = ReflectionHelpers.getField(AppObserverManager.getInstance(), "mSimpleCallbacks");
        List<AppsSimpleCallbacks> before = new ArrayList<>(observers);
        try {
            showsTheAppsAndTheirMenu(Robolectric.buildActivity(AppsActivity.class).setup().get());
        } finally {
            // the screen's model keeps watching the apps: in later tests it would load this test's
            observers.retainAll(before);
        }
    }

    private static void showsTheAppsAndTheirMenu(AppsActivity activity) {
        View root = activity.getWindow().getDecorView();
        idle(root, "com.example.game");
        assertNotNull(AppsHost.find(root, "我的应用"));
        assertNotNull(AppsHost.find(root, "系统应用"));
        assertNotNull(AppsHost.find(root, "com.example.settings"));

        // the first user app has the focus
        View game = AppsHost.find(root, "com.example.game");
        // Climbs from the label to the RecyclerView's direct child, the item view that takes
        // focus.
        while (!(game.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            game = (View) game.getParent();
        }
        game.requestFocus();
        idle(root, null);
        // The menu is checked by its entries' texts: add-to-desktop and uninstall.
        press(activity, KeyEvent.KEYCODE_MENU);
        assertNotNull(AppsHost.find(root, "添加到桌面"));
        View uninstall = AppsHost.find(root, "卸载");
        assertNotNull(uninstall);
        ((View) uninstall.getParent()).requestFocus();
        ((View) uninstall.getParent()).performClick();
        // The clickable entry is the label's parent; clicking it must replace the menu with the
        // confirmation that names the package, so the add-to-desktop entry is gone afterwards.
        idle(root, "卸载com.example.game？");
        assertNotNull(AppsHost.find(root, "卸载com.example.game？"));
        assertEquals(null, AppsHost.find(root, "添加到桌面"));
    }

    /** With none of the user's apps, one of the TV's own apps goes: the others stay under their header. */
    @Test
    public void aRemovedSystemAppLeavesItsHeader() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        AppsHost.installApp("com.example.settings", "Main", true);
        AppsHost.installApp("com.example.tuner", "Main", true);
        // Both apps are installed as the TV's own, so the user-app group stays empty.
        CA.of(IAppUtilApi.class).setAllAppsList(app);
        SPUtils.getInstance(AppsActivity.SP_FILE_NAME).put("14 has shown", true);

        List<AppsSimpleCallbacks> observers = ReflectionHelpers.getField(AppObserverManager.getInstance(), "mSimpleCallbacks");
        List<AppsSimpleCallbacks> before = new ArrayList<>(observers);
        try {
            AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            idle(root, "com.example.tuner");
            // The model is read by reflection; its list mixes entries of other types with apps,
            // hence the instanceof check.
            AppsViewModel model = ReflectionHelpers.getField(activity, "mViewModel");
            for (Object item : model.getAppDataList()) {
                if (item instanceof ApplicationInfo && "com.example.tuner".equals(((ApplicationInfo) item).getPackageName())) {
                    // The tuner's own list entry is passed back to the observers, and the asserts
                    // below expect it to leave the screen.
                    AppObserverManager.getInstance().notifyAppChanged(Collections.singletonList((ApplicationInfo) item), 4);
                    break;
                }
            }
            idle(root, null);
            assertNull(AppsHost.find(root, "com.example.tuner"));
            assertNotNull(AppsHost.find(root, "系统应用"));
            assertNotNull(AppsHost.find(root, "com.example.settings"));
            // The system count falls from 2 to 1, yet the header stays because settings remains
            // under it.
            assertEquals(1, model.getSystemAppSize());
        } finally {
            observers.retainAll(before);
        }
    }
}
