package com.ralsadex.cyberui.modechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;
import com.ralsadex.cyberui.modechange.privacy.ModePrivacyManager;
import com.ralsadex.cyberui.modechange.service.ModeChangeService;
import com.ralsadex.cyberui.modechange.service.MultiModeScanService;
import com.ralsadex.cyberui.modechange.util.GlobalKeyReceiver;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.multimodemanager.sdk.ModeManager;
import com.ralsadex.ttvs.MultiModeManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * With the system's multimode manager present, the scan registers the app's modes there and the
 * mode list changes mode through it, which starts home with the source and destination modes;
 * the service entry for other apps hands a supported mode to home's guide, or asks for the
 * child-mode privacy consent first, whose dialog the global HOME key closes; the
 * interception screen answers the held change, and the consent dialog's link opens the privacy page,
 * which gives the dialog back when it closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class ModeChangeTest {
    private static final String MMM = "com.ralsadex.ttvs";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        new ModeChangeApiImpl();
        ShadowSystemProperties.override("persist.sys.cyberui.child", "child");
        // the privacy page's setting, before the consent dialog's class reads it
        StartSetup.beforeApplication();
    }

    /** What the start's install line does for the manager's stand-in. */
    private void installModeManager() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = MMM;
        pi.versionCode = 101027;
        shadowOf(app.getPackageManager()).installPackage(pi);
        StartSetup.installService(app, new ComponentName(MMM, MultiModeManagerService.class.getName()),
                Arrays.asList(ModeManager.ACTION_BIND_SERVICE, ModeManager.ACTION_CHANGE_MODE, ModeManager.ACTION_GET_MODE_LIST,
                        ModeManager.ACTION_MODE_CHANGE_CONTROL, ModeManager.ACTION_INTERNAL_MODE_MANAGER));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Settles, then waits in real time until the state holds: the mode data load runs on an IO
     * thread and each ModeManager on a thread of its own.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        settle();
        AppsHost.waitFor(done);
    }

    /** The scan's modes have reached the manager (it announces each one added). */
    private boolean modesAdded() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> ModeManager.ACTION_MODE_LIST_REFRESH.equals(sent.getAction())).count() >= 4;
    }

    /** The guard app, whose presence asks for the parent's consent before child mode. */
    private void installGuard() {
        ComponentName guard = new ComponentName("com.ralsadex.guard", "com.ralsadex.guard.ModeGuidePageActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(guard);
        IntentFilter filter = new IntentFilter("com.ralsadex.guard.action.ModeGuidePageActivity");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(guard, filter);
    }

    private Intent nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void theModeListChangesModeThroughTheSystemManager() throws Exception {
        installModeManager();
        Robolectric.buildService(MultiModeScanService.class).create();
        settle(this::modesAdded);

        com.ralsadex.multimode.changeui.ModeChangeActivity list =
                Robolectric.buildActivity(com.ralsadex.multimode.changeui.ModeChangeActivity.class).setup().get();
        settle(() -> list.itemAdapter.size() == 4);
        assertEquals(4, list.itemAdapter.size());
        com.ralsadex.multimode.changeui.surface.data.BaseModeItem child = null;
        for (int i = 0; i < list.itemAdapter.size(); i++) {
            com.ralsadex.multimode.changeui.surface.data.BaseModeItem item =
                    (com.ralsadex.multimode.changeui.surface.data.BaseModeItem) list.itemAdapter.get(i);
            if ("child".equals(item.getModeUID())) {
                child = item;
            }
        }
        list.onModeClick(null, child, false);
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent home = nextActivity();
        assertEquals("com.ralsadex.cyberui.MainActivity", home.getComponent().getClassName());
        assertEquals("", home.getStringExtra(ModeManager.KEY_INTENT_SRC_MODE));
        assertEquals("child", home.getStringExtra(ModeManager.KEY_INTENT_DEST_MODE));

        list.onModeClick(null, child, false);
        settle(list::isFinishing);
        assertTrue("the current mode again only closes the list", list.isFinishing());
    }

    /** The scan that the app starts itself (home's template load) registers its modes though a GC runs during the load. */
    @Test
    public void theAppsOwnScanRegistersTheModesThoughAGcRunsDuringTheLoad() throws Exception {
        installModeManager();
        CA.of(ModeChangeApi.class).startMultiModeScan(app);
        // the load answers on the main looper, which waits here: this GC comes before the modes
        WeakReference<Object> collected = new WeakReference<>(new Object());
        while (collected.get() != null) {
            System.gc();
        }
        settle(this::modesAdded);
        assertTrue("the app's four modes reached the manager", modesAdded());
    }

    /** The mode list that another app opens first in a new process (no screen set the image loader up). */
    @Test
    public void theModeListOpenedFirstInAProcessListsTheModes() throws Exception {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ReflectionHelpers.setStaticField(ImageLoaderUtil.class, "mImageSize", null);
        com.ralsadex.multimode.changeui.ModeChangeActivity list =
                Robolectric.buildActivity(com.ralsadex.multimode.changeui.ModeChangeActivity.class).setup().get();
        settle(() -> list.itemAdapter.size() > 0);
        assertEquals("Standard mode", ((com.ralsadex.multimode.changeui.surface.data.BaseModeItem) list.itemAdapter.get(0)).getModeName());
    }

    /** A change to the mode home is already in (as the boot mode is) keeps that mode. */
    @Test
    public void aChangeToTheCurrentModeKeepsIt() {
        ModeStateManagerApi state = ModeChangeApiImpl.getInstance().getModeStateManagerApi();
        state.setTabMode(app, "child");
        ModeChangeApiImpl.getInstance().changeMode(app, "child", false);
        assertEquals("child", state.getTabMode());
    }

    @Test
    public void theServiceEntryHandsAModeToHomesGuideOrAsksForConsent() throws Exception {
        Intent request = new Intent(app, ModeChangeService.class)
                .putExtra("funType", "changeMode").putExtra("modeName", "child").putExtra("needLock", false);
        Robolectric.buildService(ModeChangeService.class, request).create().startCommand(0, 1);
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = nextActivity();
        assertEquals("changeModeGuide", home.getStringExtra("funType"));
        assertEquals("child", home.getStringExtra("modeName"));

        // With the guard app present, child mode first needs the parent's consent.
        installGuard();
        Robolectric.buildService(ModeChangeService.class, request).create().startCommand(0, 2);
        settle(() -> shadowOf(app).peekNextStartedService() != null);
        Intent consent = shadowOf(app).getNextStartedService();
        assertEquals(ModePrivacyManager.ACTION_START_SERVICE, consent.getAction());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        // the consent dialog shows, and the system's global HOME key closes it.
        Robolectric.buildService(ModeChangeService.class, consent).create().startCommand(0, 3);
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // its key receiver is not open to other apps
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof GlobalKeyReceiver
                && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        app.sendBroadcast(new Intent(GlobalKeyReceiver.ACTION_KEY_DOWN).putExtra(GlobalKeyReceiver.EXTRA_KEYCODE, KeyEvent.KEYCODE_HOME));
        settle(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theInterceptionScreenAnswersTheHeldChange() throws Exception {
        installModeManager();
        Robolectric.buildService(MultiModeScanService.class).create();
        settle(this::modesAdded);
        com.ralsadex.cyberui.modechange.util.ModeInterceptorManager.enabledChildInterceptor(app, true);
        settle(() -> ReflectionHelpers.<Map<String, Boolean>>getStaticField(MultiModeManagerService.class, "INTERCEPTORS")
                .containsValue(true));

        ModeChangeApiImpl.getInstance().changeModeService("child", app, false, "", "");
        Intent held = AppsHost.waitForStartedService(app, ModeManager.ACTION_CHANGE_MODE);
        Robolectric.buildService(MultiModeManagerService.class, held).create().startCommand(0, 1);
        settle();
        Intent control = nextActivity();
        assertEquals(ModeManager.ACTION_MODE_CHANGE_CONTROL, control.getAction());

        // Consent given: the screen lets the change go on, and home opens in child mode.
        com.ralsadex.cyberui.modechange.privacy.ChildPrivacyUtil.setChildAgreementGain(app, true);
        Robolectric.buildActivity(ChildChangeInterceptActivity.class, control.setComponent(
                new ComponentName(app, ChildChangeInterceptActivity.class))).setup();
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("child", nextActivity().getStringExtra(ModeManager.KEY_INTENT_DEST_MODE));
    }

    @Test
    public void theConsentLinkOpensThePrivacyPageWhoseCloseGivesTheDialogBack() throws Exception {
        installGuard();
        Service consent = Robolectric.buildService(ModeChangeService.class).create().get();
        consent.onStartCommand(new Intent(app, ModeChangeService.class).setAction(ModePrivacyManager.ACTION_START_SERVICE)
                .putExtra(ModePrivacyManager.EXTRA_PACKAGE_FROM, app.getPackageName()).putExtra("modeName", "child"), 0, 1);
        settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView link = dialog.findViewById(R.id.tv_link);
        assertEquals(app.getString(R.string.mode_change_privacy_dialog_link), link.getText().toString());

        link.performClick();
        Intent toPage = nextActivity();
        assertEquals(PrivacyWebActivity.class.getName(), toPage.getComponent().getClassName());
        ActivityController<PrivacyWebActivity> page = Robolectric.buildActivity(PrivacyWebActivity.class, toPage).setup();
        // the page asks the consent service to hide the dialog while it shows
        consent.onStartCommand(AppsHost.waitForStartedService(app, ModePrivacyManager.ACTION_DISMISS_DIALOG), 0, 2);
        settle(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        WebView web = page.get().findViewById(R.id.web_content);
        assertEquals(StubServer.baseUrl() + "/privacy/children-model/index.html", shadowOf(web).getLastLoadedUrl());

        // BACK closes the page by its finish() on the device (Robolectric's BACK skips that override)
        page.get().finish();
        page.pause().stop();
        consent.onStartCommand(AppsHost.waitForStartedService(app, ModePrivacyManager.ACTION_SHOW_DIALOG), 0, 3);
        settle(dialog::isShowing);
        assertTrue(dialog.isShowing());
    }
}
