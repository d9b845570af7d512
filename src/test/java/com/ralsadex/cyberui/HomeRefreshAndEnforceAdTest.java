package com.ralsadex.cyberui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.enforcead.BootAdService;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdManager;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdView;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.tab.TabView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

/**
 * The classic home started as HOME: the TV system's focus provider tells the focused block;
 * the Refresh button left of the first block brings the tab's newer blocks from the server,
 * and a second refresh, with nothing newer, says that the content is newest; a tab named in the
 * home's intent, as the voice assistant sends it, is shown, and an unknown name leaves the home on
 * its tab; a warm boot fetches the ad server's enforced ad, and the next one shows it over
 * the home. (One home start a process: the launcher's model stays for the process.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class HomeRefreshAndEnforceAdTest {
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @After
    public void forgetTheHomesContext() throws Exception {
        AppsHost.forgetTheLaunchersContext();
    }

    private static Intent homeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    private View focus() {
        return home.getWindow().getDecorView().findFocus();
    }

    /** The focused block's ids, as the focus provider answers the TV system. */
    private String focusedIds() throws Exception {
        try (Cursor c = home.getContentResolver().query(
                Uri.parse("content://com.ralsadex.tvos.provider.appstatus.com.tcl.cyberui/focus"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return new JSONObject(c.getString(0)).getString("source_focus");
        }
    }

    /** The enforced ad's view over the screen, or null. */
    private static EnforceAdView enforcedAd(Application app) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof EnforceAdView) {
                return (EnforceAdView) v;
            }
        }
        return null;
    }

    /** The shown block of the template's block id, or null. */
    private static BlockView block(View v, int id) {
        if (v instanceof BlockView && ((BlockView) v).bean != null && ((BlockView) v).bean.getId() == id && v.isShown()) {
            return (BlockView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BlockView found = block(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(View content, int id) {
        BlockView shown = block(content, id);
        return shown == null ? null : shown.getCurrentResouce().getMainTitle();
    }

    /** Refresh, left of the first block, and what the banner over the home then says. */
    private void refreshAndSee(String said) throws Exception {
        HomeScreenTest.press(home, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertEquals(R.id.main_content_refresh_left_bt, focus().getId());
        HomeScreenTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        View decor = home.getWindow().getDecorView();
        AppsHost.waitFor(() -> AppsHost.find(decor, said) != null);
        assertNotNull(said, AppsHost.find(decor, said));
    }

    @Test
    public void theFocusedBlockIsToldARefreshBringsNewerBlocksANamedTabOpensAndABootShowsTheEnforcedAd() throws Exception {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        // the launcher's config as its last start saved it (the enforced ad's position), and the
        // TV's warm boots show their animation, which the enforced ad follows
        Application app = RuntimeEnvironment.getApplication();
        FileUtils.string2File("{\"bully_screen_ad_id\": \"launcher_bully_screen\"}", Const.LocalRes.DIR_JSON + "configbean.json");
        Settings.Secure.putString(app.getContentResolver(), BootAdService.KEY_SRT_AD, BootAdService.AD_TYPE_ANIM);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(MainActivity.class, homeIntent()).setup();
        home = controller.get();
        AppsHost.waitFor(() -> focus() != null);
        // a first-start guide, where it shows, takes the first key
        for (int i = 0; i < 3 && !(focus().getParent() instanceof TabView); i++) {
            HomeScreenTest.press(home, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        }
        HomeScreenTest.press(home, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);

        // the TV window of the shipped template's TV block (template 1001, tab 1, block 107, resource 1070)
        assertEquals("1001_1_107_1070_0_0", focusedIds());

        // the server's newer blocks for the home tab: two of them change
        View content = home.findViewById(R.id.fragmentContainer);
        assertEquals("Mountain Road", title(content, 102));
        refreshAndSee(home.getString(R.string.content_refresh_success, "2"));
        // the page shows them once the banner has gone
        AppsHost.waitFor(() -> "River Valley".equals(title(content, 102)));
        assertEquals("River Valley", title(content, 102));
        assertEquals("Desert Nights", title(content, 103));
        // the refresh leaves the focus on the tabs; the same blocks again are nothing newer
        HomeScreenTest.press(home, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        refreshAndSee(home.getString(R.string.content_refresh_is_newest));

        // the home asked for the Movies tab by its speech title shows it; an unknown name changes nothing
        TabView tabs = home.findViewById(R.id.tabsView);
        controller.pause().newIntent(homeIntent().putExtra("targetTAB", "movies")).resume();
        AppsHost.waitFor(() -> block(content, 201) != null);
        assertEquals(1, tabs.getSelectedPosition());
        controller.pause().newIntent(homeIntent().putExtra("targetTAB", "news")).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, tabs.getSelectedPosition());
        assertNotNull(block(content, 201));

        // once the launcher has read its config, a warm boot fetches the enforced ad, the next
        // shows it over the home
        AppsHost.waitFor(() -> "launcher_bully_screen".equals(EnforceAdManager.getInstance().getEnforceAdId()));
        app.sendBroadcast(new Intent("android.intent.action.STR_RESUME_COMPLETED"));
        File saved = new File(Const.LocalRes.DIR_AD + "bully_screen_ad.json");
        AppsHost.waitFor(saved::exists);
        assertTrue(saved.exists());
        app.sendBroadcast(new Intent("android.intent.action.STR_RESUME_COMPLETED"));
        AppsHost.waitFor(() -> enforcedAd(app) != null);
        assertNotNull(enforcedAd(app));
        controller.pause().stop().destroy();
    }
}
