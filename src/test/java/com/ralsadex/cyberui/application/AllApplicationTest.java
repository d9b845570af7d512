/*
 * Tests the all-apps screen under Robolectric at a TV-sized landscape configuration. setUp starts
 * the launcher's modules through AppsHost, fills the app list and installs a stub app with a
 * launcher activity. open() builds the proxy activity, waits for it to finish, and builds the
 * plug-in activity from the intent that the proxy started. Each test clicks a view and checks the
 * next intent that the app started. The @After step clears two static TV manager fields, so a
 * later test does not inherit this screen's context.
 */
package com.ralsadex.cyberui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.tv.TVManagerLocal;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The all-apps screen opens through its plug-in proxy with its three tabs; an app's icon
 * starts the app; the menu's uninstall mode hands an app to the TV's uninstaller; the manage tab
 * opens the system manager's tools.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class AllApplicationTest {
    /**
     * Set again by each setUp; used both to install packages and to read the activities and
     * services that the app started.
     */
    private Application app;

    @Before
    public void setUp() {
        app = AppsHost.start();
        CurrentLauncherUtils.INSTANCE.setLauncherType(app.getContentResolver(), 0);
        // The launcher's model sets up the list of apps as the application starts.
        CA.of(IAppUtilApi.class).setAllAppsList(app);
        // Runs after setAllAppsList, so the flag reads false whenever a test opens the screen,
        // whatever that call left it at.
        AppObserverManager.getInstance().setAllAppsLoaded(false);
        install("com.example.musicbox", "Music Box", "com.example.musicbox.Main");
    }

    @After
    public void forgetTheScreensContext() throws Exception {
        // the TV window managers keep the first context they are given (this screen): a later
        // test's TV block would start the TV on it
        for (Field instance : new Field[] {TVWinManager.class.getDeclaredField("sTvWindowManager"),
                TVManagerLocal.class.getDeclaredField("instance")}) {
            instance.setAccessible(true);
            // The receiver is null because the fields are static; setting null drops the kept
            // instance.
            instance.set(null, null);
        }
    }

    /**
     * When activity is null, only the package is installed, with no launcher entry, as the
     * installer and TV manager tests do. Otherwise a MAIN/LAUNCHER filter makes the package
     * manager resolve that activity as the app's entry.
     */
    private void install(String pkg, String label, String activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (activity != null) {
            ComponentName component = new ComponentName(pkg, activity);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    /** Opens the screen as the manifest's action does, through the proxy. */
    private AllApplicationActivityPlugin open() {
        AllApplicationActivity proxy = Robolectric.buildActivity(AllApplicationActivity.class,
                new Intent("com.ralsadex.cyberui.application")).setup().get();
        // waitFor gives up silently after 30 s, so a proxy that never finishes shows up as a
        // failure of the assertion below.
        AppsHost.waitFor(proxy::isFinishing);
        // This start is taken off the queue here, so a test's later getNextStartedActivity sees
        // only what its own click started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AllApplicationActivityPlugin.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AllApplicationActivityPlugin.class, next).setup().get();
    }

    /** The app's cell (the clickable parent of its name). */
    private View appCell(View root, String title) {
        // waitFor does not fail on timeout; the assertion's message then lists every shown text,
        // to tell what the screen held instead.
        AppsHost.waitFor(() -> AppsHost.find(root, title) != null);
        View name = AppsHost.find(root, title);
        assertNotNull(AppsHost.texts(root).toString(), name);
        return (View) name.getParent();
    }

    @Test
    public void theScreenListsTheInstalledAppsAndAnIconStartsItsApp() {
        AllApplicationActivityPlugin screen = open();
        View root = screen.getWindow().getDecorView();
        View cell = appCell(root, "Music Box");
        assertTrue(AppsHost.texts(root).containsAll(java.util.Arrays.asList("All apps", "Recommended", "Manage apps")));

        cell.performClick();
        // Since open() already took the plug-in's start, this is the intent from the cell's click.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.musicbox", "com.example.musicbox.Main"), started.getComponent());
    }

    @Test
    public void theMenusUninstallModeHandsTheAppToTheUninstaller() {
        install("com.ralsadex.packageinstaller.service.renew", "Installer", null);
        AllApplicationActivityPlugin screen = open();
        View root = screen.getWindow().getDecorView();
        View cell = appCell(root, "Music Box");
        // The menu key goes to the screen with the cell focused.
        cell.requestFocus();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AppsHost.waitFor(() -> root.findViewById(R.id.acg_delete) != null);
        root.findViewById(R.id.acg_delete).performClick();
        // After the delete item is clicked, a shown "Uninstall" text marks the mode as on.
        assertNotNull(AppsHost.find(root, "Uninstall"));

        cell.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppsHost.texts(dialog.getWindow().getDecorView()).contains("Uninstall Music Box?"));
        AppsHost.find(dialog.getWindow().getDecorView(), "Uninstall").performClick();
        Intent service = shadowOf(app).getNextStartedService();
        // Services started earlier stay queued, so the loop skips them up to the uninstaller's
        // action. If none matches, service ends null and the next assertion fails.
        while (service != null && !"com.ralsadex.packageinstaller.service.renew.UninstallerService".equals(service.getAction())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
        assertEquals("com.example.musicbox", service.getStringExtra("packagename"));
    }

    @Test
    public void theManageTabOpensTheSystemManagersTools() {
        install("com.ralsadex.tvweishi", "TV manager", null);
        AllApplicationActivityPlugin screen = open();
        View root = screen.getWindow().getDecorView();
        View tabs = root.findViewById(R.id.all_app_navigation);
        ((androidx.leanback.widget.BaseGridView) tabs).setSelectedPosition(2);
        AppsHost.waitFor(() -> AppsHost.find(root, "Deep clean") != null);

        ((View) AppsHost.find(root, "Deep clean").getParent()).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.ralsadex.tvweishi", "com.ralsadex.tvweishi.activity.DepthCleanActivity"),
                started.getComponent());
    }
}
