/*
 * Robolectric tests for the enforced ad. The first two tests set up the application's helpers,
 * write a saved-ad record as JSON into a temporary ad folder, then reset and show the ad through
 * the EnforceAdManager singleton and check its completion flag. The first test also finds the ad's
 * view among the window manager's views and waits for it to be removed. The third test drives an
 * EnforceAdView directly and watches Robolectric's shadow media players to see which address each
 * one was given.
 */
package com.ralsadex.cyberui.displayblockview.enforcead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.ff.component.utils.common.GsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The enforced (bully-screen) ad that the last prefetch saved shows once at the home's start,
 * over the screen, for its time, and the home's video blocks wait until it has gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class EnforceAdTest {
    /**
     * A new folder is made for each test and deleted after it, so an ad record written by one test
     * cannot be read by the next.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void theSavedAdShowsOnceForItsTime() throws Exception {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        // as the application (THomeApp) does, the ad folder in a temporary one
        Const.LocalRes.init(app);
        // This assignment replaces the folder that init chose. It must end in a slash, because
        // paths below are built by appending a file name straight onto it.
        Const.LocalRes.DIR_AD = dir.getRoot().getPath() + "/";
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        // the boot showed its animation, so the enforced ad follows it
        Settings.Secure.putString(app.getContentResolver(), BootAdService.KEY_BOOT_AD, BootAdService.AD_TYPE_ANIM);
        File picture = new File(Const.LocalRes.DIR_AD, "bully.png");
        picture.getParentFile().mkdirs();
        // A 64×64 bitmap of random opaque colours. The seed is fixed at 1, so every run writes the
        // same PNG.
        Bitmap noise = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        // Each index maps to one pixel: column i % 64, row i / 64. For example, i = 65 gives pixel
        // (1, 1). OR-ing in 0xff000000 keeps the alpha fully opaque.
        for (int i = 0; i < 64 * 64; i++) {
            noise.setPixel(i % 64, i / 64, 0xff000000 | random.nextInt(0xffffff));
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdsInfo ad = new AdsInfo();
        ad.mAdType = "I";
        ad.mAdFileOutputPath = picture.getPath();
        // The bully-screen show type. The displayTime of 3 sets how long the second loop below
        // waits for completion.
        ad.showType = EnforceAdManager.ENFORCE_AD_TYPE_BULL_SCREEN;
        ad.displayTime = 3;
        SaveAdInfo saved = new SaveAdInfo();
        saved.mAdsInfo = ad;
        saved.firstShow = true;
        // The timestamp is copied from the picture file just written, so the record and the file
        // agree.
        saved.modifyTime = picture.lastModified();
        // Both tests write the record under the same name, bully_screen_ad.json, in the ad folder.
        FileUtils.string2File(GsonUtils.toJson(saved), Const.LocalRes.DIR_AD + "bully_screen_ad.json");

        // a new boot
        EnforceAdManager.getInstance().resetAdStatus();
        EnforceAdManager.getInstance().showEnforceAd(home, true);
        EnforceAdView shown = null;
        // This polls for up to 30 s of real time. Each pass advances the main looper by 10 ms and
        // sleeps 10 ms so work on other threads can progress. It then checks the views the window
        // manager holds.
        for (long end = System.currentTimeMillis() + 30000; shown == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            // The ad is looked for among the window manager's views, not inside the activity's
            // layout. If several EnforceAdViews are found, the last one wins.
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (v instanceof EnforceAdView) {
                    shown = (EnforceAdView) v;
                }
            }
        }
        assertTrue(shown != null);
        // While its view is up, the ad must not yet report completion.
        assertFalse(EnforceAdManager.getInstance().isEnforceAdComplete());
        // its countdown ticks in real time
        for (long end = System.currentTimeMillis() + 30000;
                !EnforceAdManager.getInstance().isEnforceAdComplete() && System.currentTimeMillis() < end; ) {
            // Each pass advances the looper by 100 ms but sleeps only 20 ms of real time. The loop
            // still gives up after 30 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(EnforceAdManager.getInstance().isEnforceAdComplete());
        // Once the ad completes, its view must have been detached, so its parent is null.
        assertEquals(null, shown.getParent());
    }

    @Test
    public void anAdOfAShowTypeThatIsNeitherBullyScreenNorDropDownEndsTheWaitAtOnce() throws Exception {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        Const.LocalRes.init(app);
        Const.LocalRes.DIR_AD = dir.getRoot().getPath() + "/";
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        Settings.Secure.putString(app.getContentResolver(), BootAdService.KEY_BOOT_AD, BootAdService.AD_TYPE_ANIM);
        File picture = new File(Const.LocalRes.DIR_AD, "other.png");
        Bitmap noise = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Random random = new Random(2);
        for (int i = 0; i < 64 * 64; i++) {
            noise.setPixel(i % 64, i / 64, 0xff000000 | random.nextInt(0xffffff));
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SaveAdInfo saved = new SaveAdInfo();
        saved.mAdsInfo = new AdsInfo();
        saved.mAdsInfo.mAdType = "I";
        saved.mAdsInfo.mAdFileOutputPath = picture.getPath();
        // Show type 3 is neither the bully-screen constant used above nor, according to the test's
        // name, the drop-down type.
        saved.mAdsInfo.showType = 3;
        saved.mAdsInfo.displayTime = 3;
        saved.firstShow = true;
        saved.modifyTime = picture.lastModified();
        FileUtils.string2File(GsonUtils.toJson(saved), Const.LocalRes.DIR_AD + "bully_screen_ad.json");

        // a new boot: the home's video blocks, waiting for the ad, are told that it is over
        EnforceAdManager.getInstance().resetAdStatus();
        EnforceAdManager.getInstance().showEnforceAd(home, true);
        // The looper is not idled here, so the wait must end inside showEnforceAd itself.
        assertTrue(EnforceAdManager.getInstance().isEnforceAdComplete());
        assertFalse(EnforceAdManager.getInstance().isPulldownADShowing());
    }

    /** The ad view given a second video address plays that one on the player that it keeps. */
    @Test
    public void aSecondVideoAddressReachesThePlayer() throws Exception {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        Uri first = Uri.fromFile(new File(dir.getRoot(), "first.mp4"));
        Uri second = Uri.fromFile(new File(dir.getRoot(), "second.mp4"));
        // Each address is registered with a 5000 ms duration so that the shadow player accepts it
        // as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, first), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, second), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // This collects the shadow of every player created. The last one in the list is taken to
        // be the player in current use.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        EnforceAdView view = new EnforceAdView(home);
        home.setContentView(view);
        view.setVideoUrl(first.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // the player's surface comes up
        SurfaceView surface = find(view, SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are copied before they are called, so a callback that changes the holder's
        // list does not break the loop. Calling surfaceCreated stands in for the surface
        // appearing.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Only the newest player's data source is checked, so the view may reuse its player or
        // create a new one.
        assertEquals(DataSource.toDataSource(app, first), players.get(players.size() - 1).getDataSource());

        view.setVideoUrl(second.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // After the second address is set and the looper is idled, the newest player must hold the
        // second source.
        assertEquals(DataSource.toDataSource(app, second), players.get(players.size() - 1).getDataSource());
        view.release();
    }

    /**
     * Depth-first search that checks the root before its children. It returns the first view of
     * the given type and null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
