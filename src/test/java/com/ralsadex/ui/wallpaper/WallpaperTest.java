/*
 * Robolectric tests on a landscape TV screen drive the home's tab wallpapers and the wallpaper
 * chooser, with the server's data arriving on background threads. Each test pauses frame callbacks
 * where it needs to and runs StartSetup.beforeApplication before it builds any activity. It then
 * polls the main looper with waitFor until the background result shows up, and asserts on it. The
 * After hook makes AppsHost forget the home, so a home set up by one test is not carried into the
 * next.
 */
package com.ralsadex.ui.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.ui.wallpaper.data.Constant;
import com.ralsadex.ui.wallpaper.data.TabWallPaperBean;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;
import com.ralsadex.ui.wallpaper.util.WallpaperUtil;
import com.ralsadex.ui.wallpaper.widget.view.WallpaperView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The home's tab wallpapers and the wallpaper chooser, from the wallpaper server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class WallpaperTest {

    /**
     * Runs after every test, whether it passed or failed, so the next test's MainActivity is set
     * up as a new home.
     */
    @After
    public void forgetTheHome() throws Exception {
        AppsHost.forgetTheHome();
    }

    /**
     * Polls done for up to 20 seconds of wall-clock time. Each round advances the main looper by
     * 100 ms and sleeps 20 ms of real time so background threads can post their results. For
     * example, a condition met on the third round costs about 300 ms of looper time and 60 ms of
     * real time. On timeout it returns quietly, and the assertion that follows reports the
     * failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The home fetches the tab wallpapers in the background; a new template, applied when the
     * home is left, brings them in, and the home's tab shows its own wallpaper.
     */
    @Test
    public void theHomesTabShowsItsWallpaperFromTheServer() throws Exception {
        ShadowChoreographer.setPaused(true);
        StartSetup.beforeApplication();
        // Set before the home is built so the property is already in place when MainActivity
        // starts.
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // The background fetch writes the tab wallpaper list to this file, so the test treats the
        // file's existence as the sign that the fetch is done.
        File list = new File(Constant.DIR_JSON, "tabwallpaper.json");
        waitFor(list::exists);
        // The order matters: the template update is broadcast first, and only then is the home
        // left by pausing and stopping it.
        home.get().sendBroadcast(new Intent("com.ralsadex.cyberui.Template_Update"));
        home.pause().stop();
        waitFor(() -> TabWallpaperChecker.INSTANCE.getCurrentTabWallPaperBean() != null);
        TabWallPaperBean shown = TabWallpaperChecker.INSTANCE.getCurrentTabWallPaperBean();
        // Only the tab name and the ending of the URL are checked, not the whole address.
        assertEquals("home", shown.getTab_name());
        assertTrue(shown.getUrl().endsWith("/wallpaper_home.png"));
        home.destroy();
    }

    /** The chooser lists the built-in and the server's wallpapers; OK on one makes it the wallpaper. */
    @Test
    public void theChooserListsTheServersWallpapersAndOkChoosesOne() throws Exception {
        ShadowChoreographer.setPaused(true);
        StartSetup.beforeApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CA.of(WallPaperApi.class).dialog(activity).show_();
        // The strip is looked up on the dialog from a second dialog(activity) call, so the test
        // relies on that call handing back the dialog just shown.
        ViewGroup strip = ((android.app.Dialog) CA.of(WallPaperApi.class).dialog(activity)).findViewById(R.id.linearlayoutWallpaper);
        // Five tiles is the count this setup expects once the server's wallpapers have joined the
        // built-in ones.
        waitFor(() -> strip.getChildCount() == 5);
        WallpaperView desert = null;
        // Picks the tile whose bean id is "w2". If there is none, desert stays null and the
        // requestFocus below throws, which fails the test.
        for (int i = 0; i < strip.getChildCount(); i++) {
            WallpaperView tile = (WallpaperView) strip.getChildAt(i);
            if ("w2".equals(tile.getWallPaperBean().wallpaper_id)) {
                desert = tile;
            }
        }
        // the focused tile fetches its picture, which OK then sets
        desert.requestFocus();
        String picture = desert.getWallPaperBean().img_url;
        // The focused tile's download lands at its img_url, so clicking before the file exists
        // would have no picture to set.
        waitFor(() -> WallpaperUtil.ifFileExist(picture));
        desert.performClick();
        PreWallPaperManager chosen = WallpaperManager.getInstance().getPreWallpaperManager();
        // The choice reaches the pre-wallpaper manager asynchronously, so the test waits for the
        // bean with id "w2" before asserting.
        waitFor(() -> chosen.getPreWallPaperBean() != null && "w2".equals(chosen.getPreWallPaperBean().wallpaper_id));
        assertEquals("w2", chosen.getPreWallPaperBean().wallpaper_id);
        // Dropping the dialog keeps a later test from reusing this one, which is bound to this
        // test's activity.
        CA.of(WallPaperApi.class).destroyDialog();
    }

    /** The chooser closed with BACK shows its strip again when it is opened once more. */
    @Test
    public void theChooserClosedWithBackShowsItsStripAgain() throws Exception {
        ShadowChoreographer.setPaused(true);
        StartSetup.beforeApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The reference is kept from before showing so that the same dialog can be checked after
        // it is closed and opened again.
        android.app.Dialog chooser = (android.app.Dialog) CA.of(WallPaperApi.class).dialog(activity);
        CA.of(WallPaperApi.class).dialog(activity).show_();
        // Only the key-down is dispatched, and that is enough here to close the chooser.
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> !chooser.isShowing());
        CA.of(WallPaperApi.class).dialog(activity).show_();
        View strip = chooser.findViewById(R.id.listViewLayout);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Zero translation means the strip is back in place and not left where closing it moved
        // it.
        assertEquals(0f, strip.getTranslationY(), 0f);
        CA.of(WallPaperApi.class).destroyDialog();
    }

    /** A screen showing a wallpaper keeps it when a wallpaper without a picture comes. */
    @Test
    public void aWallpaperWithoutAPictureKeepsTheShownOne() {
        StartSetup.beforeApplication();
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A 4x4 bitmap only gives the screen a distinct drawable to compare against by identity.
        BitmapDrawable shown = new BitmapDrawable(screen.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        screen.setCurrentWallPaper(WallPaperDrawableData.newBuilder().drawable(shown).build());
        // The builder is given no drawable, so this wallpaper has no picture.
        screen.setCurrentWallPaper(WallPaperDrawableData.newBuilder().build());
        ImageView wallpaper = screen.getWindow().getDecorView().findViewById(com.ralsadex.cyberui.middleware.R.id.middleware_wallpaper);
        // assertSame checks that it is the very same drawable object, not an equal copy.
        assertSame(shown, wallpaper.getDrawable());
    }
}
