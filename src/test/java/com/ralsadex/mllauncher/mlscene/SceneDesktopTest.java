package com.ralsadex.mllauncher.mlscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.core.callback.AppsSimpleCallbacks;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.thread.ThreadPoolExecutorProvider;
import com.ralsadex.cyberui.tscene.WalleveApiManager;
import com.ralsadex.cyberui.tv.TVManagerLocal;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.ff.component.utils.common.SPUtils;
import com.ralsadex.ff.component.utils.common.Utils;
import com.ralsadex.mlauncher.apps.AppsActivity;
import com.ralsadex.mlauncher.mlstatusbar.StatusBarParentView;
import com.ralsadex.mlauncher.mlstatusbar.impl.eth.EthWifiStatusBar;
import com.ralsadex.mlauncher.mlstatusbar.impl.soundbox.SoundBoxStatusBar;
import com.ralsadex.mllauncher.mlmain.vm.SceneUtils;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlchange.MlChangeSysActivity;
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentType;
import com.ralsadex.mllauncher.mlpersonalized.PersonalizedThemeActivity;
import com.ralsadex.mllauncher.mlscene.mainscenes.EditWidgetMaskView;
import com.ralsadex.mllauncher.mlscene.mainscenes.MainScenesBodyView;
import com.ralsadex.mllauncher.mlscene.tabbar.MainTabBarView;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.WidgetSizeListActivity;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.WidgetSizeListAppsActivity;
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.WidgetListActivity;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.WidgetStyle24;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.WidgetStyle25;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.WidgetStyle9;
import com.ralsadex.walleve.wallevehelperhot.SceneManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The scene desktop. With launcher_mode_change 2 the home activity shows the preset scenes'
 * tabs and the first scene's grid of cards, focus on its first card; the arrow keys move the focus
 * to the card beside it. The scene and card edit menus; adding a card; a card's target;
 * the status bar; voice commands; the desktop switch; all-apps' add to desktop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class SceneDesktopTest {

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WidgetContainer focusedCard(View root) {
        View v = root.findFocus();
        while (v != null && !(v instanceof WidgetContainer)) {
            v = (View) v.getParent();
        }
        return (WidgetContainer) v;
    }

    private static void press(Activity activity, int code) {
        View focused = activity.getWindow().getDecorView().findFocus();
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && code == KeyEvent.KEYCODE_DPAD_UP) {
            // as the system's input queue does with an arrow that no view takes
            focused.focusSearch(View.FOCUS_UP).requestFocus(View.FOCUS_UP);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static ActivityController<MainActivity> desktop;

    @After
    public void backToTheStandardDesktop() throws Exception {
        // the desktop's window would still be drawn in later tests
        desktop.pause().stop().destroy();
        // the chosen desktop is kept in a static field: later tests start with the standard one
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "launcher_mode_change", 0);
        CurrentLauncherUtils.INSTANCE.initLauncherType(app.getContentResolver());
        // the desktop's delayed work (its plug-in preload 10 s after the start) would run in later tests
        ((ScheduledThreadPoolExecutor) ThreadPoolExecutorProvider.getInstance().provideDelayThreadPool()).getQueue().clear();
        // the desktop's local receivers (card adds and deletes) would draw this test's windows in later tests
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // the TV window managers, the scene files and Utils keep the first context they are given (this
        // test's application): a later test's TV block would start the TV on it, its scenes be read there
        for (Field instance : new Field[] {TVWinManager.class.getDeclaredField("sTvWindowManager"),
                TVManagerLocal.class.getDeclaredField("instance"), SceneUtils.class.getDeclaredField("instance"), Utils.class.getDeclaredField("sApp")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The home activity with launcher_mode_change 2, once the first scene's cards have loaded. */
    private static MainActivity startDesktop() {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        // the launcher's model sets up the list of apps as the application starts (its loader thread dies without it)
        CA.of(com.ralsadex.cyberui.apputil.core.IAppUtilApi.class).setAllAppsList(app);
        Settings.Global.putInt(app.getContentResolver(), "launcher_mode_change", 2);
        CurrentLauncherUtils.INSTANCE.initLauncherType(app.getContentResolver());
        SPUtils.getInstance("ml_config").put("ml_launcher_version_code", 7500);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);

        desktop = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = desktop.get();
        waitFor(activity, "Theme");
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the start's own activities (the beginner guide) are not a card's
        }
        return activity;
    }

    private static void waitFor(Activity activity, String text) {
        long end = System.currentTimeMillis() + 30000;
        while (find(activity.getWindow().getDecorView(), text) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(20);
        }
    }

    @Test
    public void theHomeShowsTheScenesAndArrowsMoveBetweenCards() {
        MainActivity activity = startDesktop();
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, "Explore"));
        assertNotNull(find(root, "Movies"));
        assertNotNull(find(root, "Switch desktop"));

        WidgetContainer first = focusedCard(root);
        assertEquals(0, first.getWidget().position_x);
        assertEquals(0, first.getWidget().position_y);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        WidgetContainer theme = focusedCard(root);
        assertNotNull(find(theme, "Theme"));
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertNotNull(find(focusedCard(root), "Autumn picks"));
    }

    /** MENU on the tab bar opens the scene menu under the tab; its delete, confirmed, removes the scene's tab. */
    @Test
    public void theTabMenuDeletesTheScene() {
        MainActivity activity = startDesktop();
        View root = activity.getWindow().getDecorView();
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_MENU);
        assertNotNull(find(root, "Rename"));
        // the menu (focused) shows under the tab it edits
        int[] tab = new int[2];
        find(root, "Explore").getLocationInWindow(tab);
        assertTrue(root.findFocus().getTop() >= tab[1] + find(root, "Explore").getHeight());
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(find(root, "Explore"));
        assertNotNull(find(root, "Movies"));
    }

    /** MENU on a card opens the card menu; its delete takes the card off the scene. */
    @Test
    public void theCardMenuDeletesTheCard() {
        MainActivity activity = startDesktop();
        View root = activity.getWindow().getDecorView();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_MENU);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(find(root, "Theme"));
        assertNotNull(find(root, "Switch desktop"));
    }

    /** OK on an empty cell opens the card list; a card and its size chosen, the card stands in that cell. */
    @Test
    public void anEmptyCellTakesTheCardChosenFromTheList() {
        MainActivity activity = startDesktop();
        addWeatherCard(activity, "Small");

        Widget added = null;
        ViewGroup grid = activity.findViewById(R.id.launcherGridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Widget widget = ((WidgetContainer) grid.getChildAt(i)).getWidget();
            if (widget.position_x == 0 && widget.position_y == 2) {
                added = widget;
            }
        }
        assertEquals(Widget.TYPE_WEATHER, (int) added.component.getComponentType());
    }

    /** OK on a card opens its target, here the Theme card's activity. */
    @Test
    public void aCardOpensItsTarget() {
        MainActivity activity = startDesktop();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalizedThemeActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The status bar shows the network, and the sound box's icon once it reports connected. */
    @Test
    public void theStatusBarShowsTheSoundBoxWhenItConnects() {
        MainActivity activity = startDesktop();
        View bar = find(activity.getWindow().getDecorView(), StatusBarParentView.class);
        assertNotNull(find(bar, EthWifiStatusBar.class));
        assertNull(find(bar, SoundBoxStatusBar.class));
        activity.sendBroadcast(new Intent("com.ralsadex.tonewinner.connect.status.change").putExtra("connect_status", 224));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(bar, SoundBoxStatusBar.class));
    }

    /**
     * The voice assistant's commands reach the desktop: "next page" moves the focus down a row,
     * the name of a scene switches to it.
     */
    @Test
    public void voiceCommandsPageAndSwitchScenes() {
        Application app = RuntimeEnvironment.getApplication();
        // the voice SDK keeps the application it was first given and the screens registered with it (an earlier test's)
        ReflectionHelpers.setStaticField(WalleveApiManager.class, "ourInstance", null);
        SceneManager.Companion.getInstance().getSceneArray().clear();
        Service assistant = StartSetup.installService(app,
                new ComponentName("com.ralsadex.walleve", "com.ralsadex.localserver.SceneService"), List.of("com.walleve.scene.post"));
        MainActivity activity = startDesktop();
        View root = activity.getWindow().getDecorView();
        app.sendBroadcast(new Intent("com.ralsadex.nluresult").putExtra("_command", "tv.system.page.Next"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(focusedCard(root).getWidget().position_y > 0);

        assistant.onStartCommand(new Intent().putExtra("text", "切换到Movies场景"), 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ((MainScenesBodyView) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assistant.onStartCommand(new Intent().putExtra("text", "Explore"), 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, ((MainScenesBodyView) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** OK on the empty cell below the first row's cards, then the card list's Weather in that size. */
    private static void addWeatherCard(MainActivity activity, String size) {
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Application app = RuntimeEnvironment.getApplication();
        Activity list = Robolectric.buildActivity(WidgetListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(list, "Weather");
        press(list, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity sizes = Robolectric.buildActivity(WidgetSizeListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(sizes, size);
        focusOn(sizes, size);
        press(sizes, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** A card type that the server sends with one title only still lists its sizes. */
    @Test
    public void aCardTypeWithOneTitleListsItsSizes() {
        MainActivity activity = startDesktop();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Application app = RuntimeEnvironment.getApplication();
        Activity list = Robolectric.buildActivity(WidgetListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(list, "Weather");
        press(list, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ComponentType type = intent.getParcelableExtra(WidgetSizeListActivity.KEY_COMPONENT);
        intent.putExtra(WidgetSizeListActivity.KEY_COMPONENT, new ComponentType(type.getComponents(), type.getTypeImg(),
                type.getTypeName(), List.of(type.getTitle().get(0)), type.getComponentSource(), type.getClassifyName(),
                type.getClassifyPosition(), type.getTitleLocation()));
        Activity sizes = Robolectric.buildActivity(WidgetSizeListActivity.class, intent).setup().get();
        waitFor(sizes, "Small");
        assertNotNull(find(sizes.getWindow().getDecorView(), "Small"));
    }

    /** Focuses the item that shows the text, as the arrows would. */
    private static void focusOn(Activity activity, String text) {
        View item = find(activity.getWindow().getDecorView(), text);
        while (!item.isFocusable()) {
            item = (View) item.getParent();
        }
        item.requestFocus();
    }

    private static Widget cardAt(Activity activity, int x, int y) {
        ViewGroup grid = activity.findViewById(R.id.launcherGridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Widget widget = ((WidgetContainer) grid.getChildAt(i)).getWidget();
            if (widget.position_x == x && widget.position_y == y && widget.component != null) {
                return widget;
            }
        }
        return null;
    }

    /**
     * The first scene holds the TV card (its window and source buttons) and an installed app's
     * card, the second the media centre's.
     */
    @Test
    public void theScenesHoldTvAppAndMediaCards() {
        AppsHost.installApp("com.android.settings", "Settings", true);
        MainActivity activity = startDesktop();
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, WidgetStyle24.class));
        assertEquals(Widget.TYPE_SOURCE, (int) cardAt(activity, 2, 2).component.getComponentType());
        View appCard = find(root, WidgetStyle9.class);
        AppsHost.waitFor(() -> find(appCard, "com.android.settings") != null);
        assertNotNull(find(appCard, "com.android.settings"));

        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppsHost.waitFor(() -> AppsHost.find(root, "Media center") != null);
        View media = AppsHost.find(root, "Media center");
        while (!(media instanceof WidgetContainer)) {
            media = (View) media.getParent();
        }
        assertEquals(Widget.TYPE_MEDIA_CENTER, (int) ((WidgetContainer) media).getWidget().component.getComponentType());
    }

    /** The large weather card, added, shows the five days from tomorrow, side by side. */
    @Test
    public void theLargeWeatherCardShowsFiveDays() {
        MainActivity activity = startDesktop();
        View root = activity.getWindow().getDecorView();
        addWeatherCard(activity, "Large");
        View large = find(root, WidgetStyle25.class);
        AppsHost.waitFor(() -> ((TextView) large.findViewById(R.id.time1)).length() > 0);
        assertTrue(((TextView) large.findViewById(R.id.time5)).length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        int[] day = new int[2];
        int[] next = new int[2];
        int[] ids = {R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5};
        for (int i = 1; i < ids.length; i++) {
            View before = large.findViewById(ids[i - 1]);
            before.getLocationOnScreen(day);
            large.findViewById(ids[i]).getLocationOnScreen(next);
            assertTrue(next[0] >= day[0] + before.getWidth());
        }
    }

    /** The large weather card given the same weather again shows the same days. */
    @Test
    public void theLargeWeatherCardShowsTheSameDaysForTheSameWeather() {
        MainActivity activity = startDesktop();
        View root = activity.getWindow().getDecorView();
        addWeatherCard(activity, "Large");
        WidgetStyle25 large = (WidgetStyle25) find(root, WidgetStyle25.class);
        TextView day2 = large.findViewById(R.id.time2);
        AppsHost.waitFor(() -> day2.length() > 0);
        String shown = day2.getText().toString();
        large.handleExtraData(ReflectionHelpers.getField(large, "cardWeatherInfoBean"));
        assertEquals(shown, day2.getText().toString());
    }

    /** The edit mask is gone on the desktop; it dims all but the card while the card's menu is open. */
    @Test
    public void theMaskShowsOnlyWhileACardIsEdited() {
        MainActivity activity = startDesktop();
        View mask = activity.findViewById(R.id.widgetMaskView);
        assertEquals(View.GONE, mask.getVisibility());
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(EditWidgetMaskView.STATUS_MASK_EDIT_MENU, (int) ReflectionHelpers.getField(mask, "status"));
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, mask.getVisibility());
    }

    /** On the "+" page OK on the first template not yet added (Elders) adds it as a new tab, named as the scene. */
    @Test
    public void theAddPageAddsTheTemplateAsATab() {
        MainActivity activity = startDesktop();
        View root = activity.getWindow().getDecorView();
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(activity, "Large cards, simple choices");
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNotNull(AppsHost.find(find(root, MainTabBarView.class), "长辈"));
    }

    /** The "+" page comes after the last scene, so no scene lies to its right. */
    @Test
    public void theAddPageHasNoSceneToItsRight() {
        MainActivity activity = startDesktop();
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(activity, "Large cards, simple choices");
        assertFalse(((MainScenesBodyView) activity.findViewById(R.id.viewPager)).hasRight());
    }

    /** "My apps" in the card list lists the user's apps; OK on one puts its card in the cell. */
    @Test
    public void myAppsPutsTheChosenAppsCardInTheCell() {
        AppsHost.installApp("com.example.settings", "Main", true);
        AppsHost.installApp("com.example.game", "Main", false);
        MainActivity activity = startDesktop();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Application app = RuntimeEnvironment.getApplication();
        Activity list = Robolectric.buildActivity(WidgetListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(list, "My apps");
        focusOn(list, "My apps");
        press(list, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity apps = Robolectric.buildActivity(WidgetSizeListAppsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(apps, "com.example.game");
        press(apps, KeyEvent.KEYCODE_DPAD_CENTER);
        Widget added = cardAt(activity, 0, 2);
        assertEquals(Widget.TYPE_APP, (int) added.component.getComponentType());
        assertEquals("com.example.game", added.component.getResources().get(0).getResName());
    }

    /** The apps list's model stops watching the apps once its screen is closed. */
    @Test
    public void theAppsListStopsWatchingTheAppsWhenItCloses() {
        AppsHost.installApp("com.example.game", "Main", false);
        MainActivity activity = startDesktop();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Application app = RuntimeEnvironment.getApplication();
        Activity list = Robolectric.buildActivity(WidgetListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(list, "My apps");
        focusOn(list, "My apps");
        press(list, KeyEvent.KEYCODE_DPAD_CENTER);
        List<AppsSimpleCallbacks> observers = ReflectionHelpers.getField(AppObserverManager.getInstance(), "mSimpleCallbacks");
        List<AppsSimpleCallbacks> before = new ArrayList<>(observers);
        ActivityController<WidgetSizeListAppsActivity> apps =
                Robolectric.buildActivity(WidgetSizeListAppsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(apps.get(), "com.example.game");
        apps.pause().stop().destroy();
        assertEquals(before, observers);
    }

    /** The all-apps screen's "Add to desktop" puts the app's card on the current scene. */
    @Test
    public void addToDesktopPutsTheAppsCardOnTheScene() {
        AppsHost.installApp("com.example.settings", "Main", true);
        AppsHost.installApp("com.example.game", "Main", false);
        MainActivity activity = startDesktop();
        // the hint bubble over the first app has been seen
        SPUtils.getInstance(AppsActivity.SP_FILE_NAME).put("14 has shown", true);
        List<AppsSimpleCallbacks> observers = ReflectionHelpers.getField(AppObserverManager.getInstance(), "mSimpleCallbacks");
        List<AppsSimpleCallbacks> before = new ArrayList<>(observers);
        try {
            AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
            View appsRoot = apps.getWindow().getDecorView();
            waitFor(apps, "com.example.game");
            View game = find(appsRoot, "com.example.game");
            while (!(game.getParent() instanceof RecyclerView)) {
                game = (View) game.getParent();
            }
            game.requestFocus();
            press(apps, KeyEvent.KEYCODE_MENU);
            View add = find(appsRoot, "添加到桌面");
            ((View) add.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } finally {
            // the screen's model keeps watching the apps: in later tests it would load this test's
            observers.retainAll(before);
        }
        boolean onTheScene = false;
        ViewGroup grid = activity.findViewById(R.id.launcherGridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Widget widget = ((WidgetContainer) grid.getChildAt(i)).getWidget();
            onTheScene |= widget.component != null && Integer.valueOf(Widget.TYPE_APP).equals(widget.component.getComponentType())
                    && "com.example.game".equals(widget.component.getResources().get(0).getResName());
        }
        assertTrue(onTheScene);
    }

    /** While the scene desktop runs, the desktop switch marks the scene desktop as the current one. */
    @Test
    public void theSwitchMarksTheSceneDesktopCurrent() {
        MainActivity activity = startDesktop();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity change = Robolectric.buildActivity(MlChangeSysActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View current = AppsHost.find(change.getWindow().getDecorView(), "Current");
        assertEquals(R.id.new_sys, ((View) current.getParent()).getId());
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
