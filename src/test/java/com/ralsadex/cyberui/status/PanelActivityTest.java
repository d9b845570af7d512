package com.ralsadex.cyberui.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.status.controlpanel.PanelActivity;
import com.ralsadex.cyberui.status.controlpanel.data.adapter.PanelAdapter;
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBlockBean;
import com.ralsadex.cyberui.status.controlpanel.util.PanelUtil;

import org.junit.Before;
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

/** The standalone control panel shows the tile server's tiles, and a tile opens its target. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class PanelActivityTest {
    private static final String WIFI = "android.intent.action.WIFISETTING";

    private static void key(PanelActivity panel, int code) {
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Before
    public void forgetAnEarlierHomesPanel() throws Exception {
        // the panel's data loader is one for the process: it keeps the first context it was given
        // (an earlier test's home) and the flag of a load that may still run for that home
        for (String name : new String[] {"instance", "isLoading"}) {
            Field field = PanelUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("isLoading") ? Boolean.FALSE : null);
        }
        // nor has a new process the image loader that an earlier test's screens set up
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ReflectionHelpers.setStaticField(ImageLoaderUtil.class, "mImageSize", null);
    }

    private static Application startTheApp() {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        MiddleWareApiImpl.initModule(app);
        Const.LocalRes.init(app);
        CA.init(app);
        return app;
    }

    private static void waitForTiles(RecyclerView grid) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; grid.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void thePanelShowsTheServersTilesAndOpensOne() throws Exception {
        Application app = startTheApp();
        // the TV's network settings, which the Network tile opens
        ComponentName wifi = new ComponentName("com.ralsadex.settings", "com.ralsadex.settings.WifiActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wifi);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wifi, new IntentFilter(WIFI));
        PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
        RecyclerView grid = panel.mItemRecyclerView;
        waitForTiles(grid);
        assertTrue(grid.getChildCount() > 3);
        assertEquals("Network", ((TextView) grid.getChildAt(1).findViewById(R.id.item_name)).getText().toString());

        key(panel, KeyEvent.KEYCODE_DPAD_CENTER); // the first-use tip goes
        key(panel, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(panel, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WIFI, opened.getAction());
    }

    /** The Settings tile opens the TV's settings app by its launcher activity. */
    @Test
    public void theSettingsTileOpensTheSettingsApp() throws Exception {
        Application app = startTheApp();
        AppsHost.installApp("com.ralsadex.mstar.settings", "TclSettings", false);
        PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
        waitForTiles(panel.mItemRecyclerView);
        key(panel, KeyEvent.KEYCODE_DPAD_CENTER); // the first-use tip goes
        for (int i = 0; i < 3; i++) {
            key(panel, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        key(panel, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(new ComponentName("com.ralsadex.mstar.settings", "com.ralsadex.mstar.settings.TclSettings"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    /**
     * The standalone control panel after the home's panel: the panel opened again finds its tiles
     * loaded at once; its list still takes the focus from the tile that had it first, so DOWN and OK
     * reach the USB tile.
     */
    @Test
    public void aPanelOpenedWithItsTilesLoadedTakesTheKeys() throws Exception {
        Application app = startTheApp();
        ComponentName media = new ComponentName("com.ralsadex.mediacenter", "com.ralsadex.mediacenter.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(media);
        IntentFilter opens = new IntentFilter("android.intent.action.mediacenter");
        opens.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(media, opens);
        ActivityController<PanelActivity> first = Robolectric.buildActivity(PanelActivity.class).setup();
        waitForTiles(first.get().mItemRecyclerView);
        key(first.get(), KeyEvent.KEYCODE_DPAD_CENTER); // the first-use tip goes
        first.pause().stop().destroy();

        PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(panel.mItemRecyclerView.isFocused());
        key(panel, KeyEvent.KEYCODE_DPAD_DOWN);
        key(panel, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.mediacenter", opened.getAction());
    }

    /** A tile bound again to a tile without pictures shows the default poster, not the last tile's picture. */
    @Test
    public void aTileBoundAgainShowsTheDefaultPosterNotTheLastTilesPicture() {
        Application app = startTheApp();
        ImageLoaderUtil.initImageLoader(app);
        PanelAdapter.PanelBlockViewHolder tile = new PanelAdapter().onCreateViewHolder(new FrameLayout(app), 0);
        PanelBlockBean withPicture = new PanelBlockBean();
        ReflectionHelpers.setField(withPicture, "url_pic", "assets://json/home/red.png");
        tile.SetData(withPicture);
        View poster = tile.itemView.findViewById(R.id.item_bg);
        AppsHost.waitFor(() -> poster.getBackground() instanceof BitmapDrawable);
        // a preset tile, which has no pictures
        tile.SetData(new PanelBlockBean());
        assertTrue(poster.getBackground() instanceof NinePatchDrawable);
    }
}
