/*
 * Robolectric tests for the side menu popup and the desktop, boot-up and mode settings screens.
 * Before each test, setUp starts the app's middleware against the test application. Each test then
 * opens a screen, drives it by clicks or by key events sent through the small helpers, and checks
 * row titles, started intents, stored boot modes and text colours. Some tests wait on the
 * network-fed side menu or cloud config before checking anything. Process-wide singletons and
 * stored settings outlive a test, so some fields are cleared by reflection where a test needs a
 * fresh instance.
 */
package com.ralsadex.cyberui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.BootDefModeManager;
import com.ralsadex.cyberui.BootUpSettingsActivity;
import com.ralsadex.cyberui.DeskTopSettingsActivity;
import com.ralsadex.cyberui.ModeSettingsActivity;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigManager;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.setting.widget.TextContentView;
import com.ralsadex.cyberui.setting.widget.view.TCLSlideMenuItem;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The side menu and the desktop's settings screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class SettingsTest {
    /**
     * Set in setUp before each test; used to look up strings and drawables, and through shadowOf
     * to read the popups shown and the activities started.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from this same chain of initialisation on a
        // new application.
        StartSetup.beforeApplication();
        app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        MiddleWareApiImpl.initModule(app);
        Const.LocalRes.init(app);
        // the cloud config is loaded and downloaded anew, into this test's files, as on a new start
        ReflectionHelpers.setStaticField(CloudConfigManager.class, "INSTANCE", null);
        CA.init(app);
        ImageLoaderUtil.initImageLoader(app);
    }

    /**
     * Advances the main looper's clock by two seconds and runs every task due in that window,
     * delayed ones included; tasks posted further ahead stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Walks the tree depth first in child order, so list positions follow layout order and can
     * count key presses. getVisibility reads only the view's own flag, so a visible row inside a
     * hidden parent is still listed. A visible TCLItemSmall adds its title and its children are
     * not walked.
     */
    private static void titles(View v, List<String> into) {
        if (v instanceof TCLItemSmall && v.getVisibility() == View.VISIBLE) {
            into.add(((TCLItemSmall) v).getTitle().getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                titles(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /** Waits for the shortcut server's menu, which replaces the one first shown when it comes (on an OkHttp thread). */
    private static void serversMenu() {
        // The condition reads the private field by reflection, so renaming that field makes
        // getField throw here.
        AppsHost.waitFor(() -> ReflectionHelpers.getField(SlideMenuManager.getInstance(), "responseJson") != null);
    }

    /**
     * Sends a key down and a key up to the target, then idles so work posted by the key handlers
     * runs before the caller checks anything.
     */
    private static void press(View target, int code) {
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /** MENU on the home shows the side menu with the shortcuts of the preinstalled menu; OK on one opens it. */
    @Test
    public void theSideMenuListsItsShortcuts() {
        // A plain activity is enough as the menu's host; setup takes it through create, start and
        // resume.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CA.of(SettingApi.class).showMenu(home, home.getWindow().getDecorView());
        // The menu is read only after the server's menu has arrived, so the titles checked come
        // from it.
        serversMenu();
        // Lets the replacement menu's posted layout and binding run.
        idle();
        // The popup shown last, which by now is the one built from the server's answer.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        List<String> shown = new ArrayList<>();
        titles(menu.getContentView(), shown);
        assertTrue(shown.toString(), shown.contains("Search") && shown.contains("Desktop settings"));

        // Keys go to the popup's root view, which passes them to the focused row.
        View keys = menu.getContentView().getRootView();
        // Expects focus on the first listed row and each DOWN to move one row. If "Desktop
        // settings" is at index 3, three DOWN presses are sent before OK.
        for (int i = 0; i < shown.indexOf("Desktop settings"); i++) {
            press(keys, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(keys, KeyEvent.KEYCODE_DPAD_CENTER);
        // Pops the oldest recorded start, so it is the one OK on the row caused.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralsadex.cyberui.desktopsettings", opened.getAction());
        assertTrue(!menu.isShowing());
    }

    /** The desktop settings list their rows; the boot-up row opens its screen. */
    @Test
    public void theDesktopSettingsOpenTheBootUpScreen() {
        DeskTopSettingsActivity screen = Robolectric.buildActivity(DeskTopSettingsActivity.class).setup().get();
        // Lets the screen's posted loading fill in its rows before they are read.
        idle();
        List<String> shown = new ArrayList<>();
        titles(screen.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("On power-on") && shown.contains("Personal recommendations"));
        // performClick calls the click listener directly, whatever row has the focus.
        screen.findViewById(R.id.item_boot_settings).performClick();
        assertEquals(BootUpSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The desktop settings' row about personal recommendations shows the notice that explains them. */
    @Test
    public void theRecommendationNoticeExplainsThem() {
        DeskTopSettingsActivity screen = Robolectric.buildActivity(DeskTopSettingsActivity.class).setup().get();
        screen.findViewById(R.id.item_recommend_description).performClick();
        // The dialog shown last, which the click opened.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof PersonalRecoDescriptionDialog && notice.isShowing());
        assertEquals(app.getString(R.string.personal_reco_description_content),
                ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * With the boot modes of the cloud config that the server gives during the run, the mode
     * screen offers them; the mode chosen is kept, marked when the screen reopens and named by the
     * desktop settings' mode row.
     */
    @Test
    public void theBootModeChosenIsKeptAndShown() {
        // The mode screen only offers modes the cloud config lists, so the test waits until the
        // server's config has filled that key.
        AppsHost.waitFor(() -> !CloudConfigManager.getInstance().getStringCloudConfig("support_boot_mode_config", "").isEmpty());
        SettingsManager.setBootMode(1, true);
        ModeSettingsActivity screen = Robolectric.buildActivity(ModeSettingsActivity.class).setup().get();
        // The mode rows appear only once the screen has read the config, so the test waits for the
        // Standard row before reading titles.
        AppsHost.waitFor(() -> screen.findViewById(R.id.mStandard).isShown());
        List<String> shown = new ArrayList<>();
        titles(screen.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Standard mode"));
        screen.findViewById(R.id.mStandard).performClick();
        idle();

        // A new instance of the screen, which must read the choice back from storage rather than
        // from the first screen's state.
        ModeSettingsActivity again = Robolectric.buildActivity(ModeSettingsActivity.class).setup().get();
        TCLItemSmall standard = again.findViewById(R.id.mStandard);
        AppsHost.waitFor(() -> standard.isShown());
        // getDrawable returns a new object on each call, so the icons are compared by their shared
        // ConstantState; the objects themselves are never the same.
        assertSame(app.getDrawable(R.drawable.ic_success_normal).getConstantState(),
                standard.getRightIcon().getBackground().getConstantState());
        DeskTopSettingsActivity settings = Robolectric.buildActivity(DeskTopSettingsActivity.class).setup().get();
        TCLItemSmall modeRow = settings.findViewById(R.id.item_mode_settings);
        assertTrue(modeRow.isShown() && modeRow.getRightInfo().isShown());
        assertEquals("Standard mode", modeRow.getRightInfo().getText().toString());
    }

    /** The desktop settings' boot-up row names the target chosen on the boot-up screen. */
    @Test
    public void theBootUpRowNamesTheTargetChosen() {
        ActivityController<BootUpSettingsActivity> bootUp = Robolectric.buildActivity(BootUpSettingsActivity.class).setup();
        bootUp.get().findViewById(R.id.item_bootup_desktop).performClick();
        // Pauses the boot-up screen before the desktop settings open, as when one activity starts
        // over another.
        bootUp.pause();
        DeskTopSettingsActivity screen = Robolectric.buildActivity(DeskTopSettingsActivity.class).setup().get();
        TextView value = ((TCLItemSmall) screen.findViewById(R.id.item_boot_settings)).getRightInfo();
        assertTrue(value.isShown());
        assertEquals("Power on to desktop", value.getText().toString());
    }

    /**
     * The text must be over half opaque: an alpha of 0x80 fails because the check is strictly
     * greater. On white, luminance must be under 0.3, so opaque black at 0 passes. On the dark
     * screen it must be over 0.7, so opaque white at 1.0 passes. The failure message carries the
     * text and its colour in hex.
     */
    private static void assertReadable(TextView text, boolean onWhite) {
        int c = text.getCurrentTextColor();
        assertTrue(text.getText() + " " + Integer.toHexString(c),
                Color.alpha(c) > 0x80 && (onWhite ? Color.luminance(c) < 0.3f : Color.luminance(c) > 0.7f));
    }

    /** A focused row (white) and the others (on the dark screen) keep their texts readable, in the settings and the side menu. */
    @Test
    public void focusedAndOtherRowsStayReadable() {
        DeskTopSettingsActivity screen = Robolectric.buildActivity(DeskTopSettingsActivity.class).setup().get();
        idle();
        TCLItemSmall focused = screen.findViewById(R.id.item_boot_settings);
        // The boot-up row takes the focus when the screen opens, so its texts are first checked in
        // the focused (white) style.
        assertTrue(focused.hasFocus());
        assertReadable(focused.getTitle(), true);
        assertReadable(focused.getRightInfo(), true);
        TCLItemSmall next = screen.findViewById(R.id.item_app_switch);
        // Moving the focus away must switch the first row's title and value to the dark-screen
        // style.
        next.requestFocus();
        assertReadable(focused.getTitle(), false);
        assertReadable(focused.getRightInfo(), false);
        assertReadable(next.getTitle(), true);

        ReflectionHelpers.setStaticField(SlideMenuManager.class, "mSideMenuManager", null); // not an earlier test's menu
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CA.of(SettingApi.class).showMenu(home, home.getWindow().getDecorView());
        serversMenu();
        idle();
        ViewGroup list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview_menu);
        TCLItemSmall top = (TCLItemSmall) list.getChildAt(0);
        // DOWN then UP gives the top row a real focus change back, rather than its first state.
        press(list.getRootView(), KeyEvent.KEYCODE_DPAD_DOWN);
        press(list.getRootView(), KeyEvent.KEYCODE_DPAD_UP);
        assertReadable(top.getTitle(), true);
        // The top row loses the focus again and must switch to the dark-screen colour.
        press(list.getRootView(), KeyEvent.KEYCODE_DPAD_DOWN);
        assertReadable(top.getTitle(), false);
    }

    /** A side menu row that loses the selection before it ever had the focus keeps its title readable. */
    @Test
    public void aMenuRowUnselectedBeforeItsFocusKeepsItsTitle() {
        TCLSlideMenuItem row = new TCLSlideMenuItem(app);
        row.getTitle().setText("Search");
        // The selection is cleared on a row that has never had the focus.
        row.setFocusState(false);
        assertReadable(row.getTitle(), false);
    }

    /** The boot-up target chosen is stored, and marked. */
    @Test
    public void theBootUpTargetIsStored() {
        ActivityController<BootUpSettingsActivity> controller = Robolectric.buildActivity(BootUpSettingsActivity.class).setup();
        BootUpSettingsActivity screen = controller.get();
        TCLItemSmall last = screen.findViewById(R.id.item_bootup_desktop_last);
        assertEquals("Power on to the last screen", last.getTitle().getText().toString());
        // Each click stores its target at once, before the screen pauses: the last-screen row
        // stores 2 and the desktop row stores 1.
        last.performClick();
        assertEquals(2, SettingsManager.getBootMode());
        screen.findViewById(R.id.item_bootup_desktop).performClick();
        assertEquals(1, SettingsManager.getBootMode());
        controller.pause();
    }

    /** The boot default mode chosen stays at a start whose cloud config names no boot modes (none cached yet). */
    @Test
    public void theBootDefaultModeStaysWithoutACloudList() {
        AppsHost.waitFor(() -> !CloudConfigManager.getInstance().getStringCloudConfig("support_boot_mode_config", "").isEmpty());
        // The default mode is set while the cloud config still lists boot modes.
        BootDefModeManager.setBootDefaultMode("music_mode");
        // Deleting the cached config and clearing the manager makes the next start find no list of
        // boot modes.
        new File(Const.LocalRes.DIR_JSON + "CloudConfig.json").delete();
        ReflectionHelpers.setStaticField(CloudConfigManager.class, "INSTANCE", null);
        // Attaching the settings module again plays a new start.
        CA.of(SettingApi.class).attach(app, null);
        // The config is read once more so the new manager loads with no cache before the mode is
        // checked.
        CloudConfigManager.getInstance().getStringCloudConfig("support_boot_mode_config", "");
        assertEquals("music_mode", BootDefModeManager.getBootDefaultMode());
    }

    /** The view is measured tall enough for its last line, whose baseline onDraw puts at lines * textSize * 1.6. */
    @Test
    public void theTextContentsLastLineFitsItsHeight() {
        TextContentView text = new TextContentView(app);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        text.setText("a\nb");
        // The width is fixed at 400 px and the height left unspecified, so the view picks its own
        // height. With two lines at 20 px it must be at least 2 × 20 × 1.6 = 64 px.
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(text.getMeasuredHeight() >= 2 * 20 * 1.6f);
    }
}
