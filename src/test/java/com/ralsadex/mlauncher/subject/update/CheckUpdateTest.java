package com.ralsadex.mlauncher.subject.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsadex.commonupdate.http.HttpEngine;
import com.ralsadex.commonupdate.update.CommonUpdateService;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.mlauncher.subject.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The update check screen binds the launcher's update service, whose check then reports to
 * the screen instead of the SDK's own dialog: the screen offers the server's plan, and confirming
 * it downloads the update on the progress page; with no newer plan it says the launcher is up to
 * date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class CheckUpdateTest {
    private static void press(CheckUpdateActivity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The update SDK's singletons outlive a test in this JVM (its plan, kept five minutes; its
     * download): each test starts afresh.
     */
    @Before
    public void forgetTheUpdateSdk() {
        ReflectionHelpers.setStaticField(CommonUpdateService.class, "instance", null);
        ReflectionHelpers.setStaticField(HttpEngine.class, "instance", null);
    }

    @Test
    public void theScreenOffersThePlanAndDownloadsIt() {
        Application app = AppsHost.start();
        // installed, the launcher is signed: a plan must carry its certificate
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // a bind creates the app's own service, as the system does
        System.setProperty("robolectric.bindRealServices", "true");
        // The service starts its check when it is created, and the screen's bind connects right
        // after; over a network the server answers later than that. Held until then here.
        Looper check = ReflectionHelpers.<HandlerThread>getStaticField(CommonUpdateService.class, "updateThread").getLooper();
        shadowOf(check).pause();
        CheckUpdateActivity screen = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        shadowOf(check).unPause();

        View root = screen.getWindow().getDecorView();
        AppsHost.waitFor(() -> AppsHost.find(root, "Launcher update 2") != null);
        assertNotNull(AppsHost.find(root, "Launcher update 2"));
        assertEquals("Faster home screen", ((TextView) screen.findViewById(R.id.update_content)).getText().toString());
        press(screen);
        // the screen's own dialog: update now
        press(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_download_apk_process_page).getVisibility());
        AppsHost.waitFor(() -> AppsHost.find(root, "100%") != null);
        assertNotNull(AppsHost.find(root, "100%"));
    }

    @Test
    public void theScreenSaysTheLauncherIsUpToDate() {
        Application app = AppsHost.start();
        // the launcher has the plan's version already
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        System.setProperty("robolectric.bindRealServices", "true");
        CheckUpdateActivity screen = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();

        TextView upToDate = screen.findViewById(R.id.tv_newest_version_code);
        AppsHost.waitFor(upToDate::isShown);
        assertEquals("The launcher is up to date (version 1.0)", upToDate.getText().toString());
    }
}
