package com.ralsadex.cyberui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.BootUpSettingsActivity;
import com.ralsadex.cyberui.ModeSettingsActivity;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.uicompat.TCLItemSmall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The side menu (H9) and the desktop's settings screens (T2, T3). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() {
        StartSetup.beforeApplication();
        app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        MiddleWareApiImpl.initModule(app);
        Const.LocalRes.init(app);
        CA.init(app);
        ImageLoaderUtil.initImageLoader(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void titles(View v, List<String> into) {
        if (v instanceof TCLItemSmall && v.getVisibility() == View.VISIBLE) {
            into.add(((TCLItemSmall) v).getTitle().getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                titles(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /** H9: MENU on the home shows the side menu with the shortcuts of the preinstalled menu. */
    @Test
    public void theSideMenuListsItsShortcuts() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CA.of(SettingApi.class).showMenu(home, home.getWindow().getDecorView());
        idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        List<String> shown = new ArrayList<>();
        titles(menu.getContentView(), shown);
        assertTrue(shown.toString(), shown.contains("Search") && shown.contains("Desktop settings"));
    }

    /** T2: the mode chosen for boot is stored (with no mode list from the cloud config, only "the mode last used" is offered). */
    @Test
    public void theBootModeChosenIsStored() {
        CA.of(SettingApi.class).setBootDefaultMode(app, "child");
        ModeSettingsActivity screen = Robolectric.buildActivity(ModeSettingsActivity.class).setup().get();
        idle();
        List<String> shown = new ArrayList<>();
        titles(screen.getWindow().getDecorView(), shown);
        assertEquals("[The mode last used]", shown.toString());
        screen.findViewById(R.id.mDefault).performClick();
        assertEquals("default", CA.of(SettingApi.class).getBootDefaultMode());
    }

    /** T3: the boot-up target chosen is stored, and marked. */
    @Test
    public void theBootUpTargetIsStored() {
        ActivityController<BootUpSettingsActivity> controller = Robolectric.buildActivity(BootUpSettingsActivity.class).setup();
        BootUpSettingsActivity screen = controller.get();
        TCLItemSmall last = screen.findViewById(R.id.item_bootup_desktop_last);
        assertEquals("Power on to the last screen", last.getTitle().getText().toString());
        last.performClick();
        assertEquals(2, SettingsManager.getBootMode());
        screen.findViewById(R.id.item_bootup_desktop).performClick();
        assertEquals(1, SettingsManager.getBootMode());
        controller.pause();
    }
}
