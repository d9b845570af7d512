package com.ralsadex.cyberui.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.play.core.splitinstall.SplitInstallService;
import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.middleware.util.thread.ThreadPoolExecutorProvider;
import com.ralsadex.cyberui.sceneguide.SceneGuideApiImpl;
import com.ralsadex.cyberui.sceneguide.logic.SceneActionManager;
import com.ralsadex.cyberui.sceneguide.logic.SceneStateManager;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.impl.time.TimeStatusbar;
import com.ralsadex.cyberui.statusbar.StatusConst;
import com.ralsadex.cyberui.tv.TVManagerLocal;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.ff.component.utils.common.Utils;
import com.ralsadex.mllauncher.mlmain.vm.SceneUtils;
import com.ralsadex.ui.wallpaper.TabWallpaperChecker;
import com.ralsadex.usercenter.service.UserCenterService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Sets up what the launcher's application sets up for its all-apps and download screens, against the stub servers. */
public final class AppsHost {
    /** The system's package installer service, which the launcher hands its downloaded apks to. */
    public static final String INSTALLER = "com.ralsadex.packageinstaller.service.renew.PackageInstallerService";

    private AppsHost() {
    }

    public static Application start() {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        MiddleWareApiImpl.initModule(app);
        PluginHelper.initPlugin();
        Const.LocalRes.init(app);
        return app;
    }

    /**
     * Forgets what the TV window managers and the app starter keep of the first context they are
     * given (a test's home or screen): the application's start listener sets the TV's source on each
     * app start, and a later test's TV block would start the TV on that context. Forgets the launcher
     * type that the application's first start reads from the area config too: a later test's mode
     * change service would take the TV for the other launcher and drop the modes that it lacks.
     */
    public static void forgetTheLaunchersContext() throws ReflectiveOperationException {
        for (Field instance : new Field[] {TVWinManager.class.getDeclaredField("sTvWindowManager"),
                TVManagerLocal.class.getDeclaredField("instance"), AppHelper.class.getDeclaredField("curApp"),
                AppHelper.class.getDeclaredField("sAppStartListener")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ReflectionHelpers.setStaticField(CurrentLauncherUtils.class, "mCurrentLauncherType", -1);
    }

    /**
     * Forgets what a classic home that a test started leaves for the process: its delayed work
     * (plug-in preload, update check), the plug-ins that its waits let load, its clock and top bar,
     * its guides' logic and their events, its tab wallpaper, and its context (forgetTheLaunchersContext).
     */
    public static void forgetTheHome() throws ReflectiveOperationException {
        ShadowChoreographer.setPaused(false);
        ((ScheduledThreadPoolExecutor) ThreadPoolExecutorProvider.getInstance().provideDelayThreadPool()).getQueue().clear();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.<Set<?>>getField(SplitInstallService.get(), "installed").clear();
        ReflectionHelpers.<Map<?, ?>>getField(SplitInstallService.get(), "versions").clear();
        TimeStatusbar clock = ReflectionHelpers.getStaticField(TimeStatusbar.class, "mTimeStatusbar");
        if (clock != null && ReflectionHelpers.getField(clock, "mTimer") != null) {
            ReflectionHelpers.<Timer>getField(clock, "mTimer").cancel();
        }
        ReflectionHelpers.setStaticField(TimeStatusbar.class, "mTimeStatusbar", null);
        TimeStatusbar.time = 0;
        StatusConst.isTimeHasSync = 4;
        StatusbarParentView.instance = null;
        ReflectionHelpers.setStaticField(SceneGuideApiImpl.class, "sceneGuideLogic", null);
        ReflectionHelpers.setStaticField(SceneActionManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SceneStateManager.class, "mInstance", null);
        TabWallpaperChecker.INSTANCE.recordCurrentTab(null);
        forgetTheLaunchersContext();
        ReflectionHelpers.setStaticField(SceneUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(Utils.class, "sApp", null);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Another app with its launcher activity pkg.activity, as the system's package manager tells it. */
    public static void installApp(String pkg, String activity, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        info.applicationInfo.enabled = true;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // an app of the launcher's time, as the TV has: it takes an explicit intent by its component
        info.applicationInfo.targetSdkVersion = RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + "." + activity);
        shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    /** The user centre, new enough for the launcher to bind it, installed with its service, and the user signed in there. */
    public static Service signInToTheUserCentre(Application app, String nickname) {
        PackageInfo center = new PackageInfo();
        center.packageName = "com.ralsadex.usercenter";
        center.versionCode = 3300;
        center.applicationInfo = new ApplicationInfo();
        center.applicationInfo.packageName = center.packageName;
        shadowOf(app.getPackageManager()).installPackage(center);
        Service service = StartSetup.installService(app, new ComponentName(center.packageName, UserCenterService.class.getName()),
                Collections.singletonList("com.ralsadex.usercenter.UserCenterService"));
        service.onStartCommand(new Intent().putExtra("nickname", nickname), 0, 1);
        return service;
    }

    /** The shown text view under the view that holds the text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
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

    /** Waits for the app to start a service with the action, and gives its intent, or null. */
    public static Intent waitForStartedService(Application app, String action) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent started = shadowOf(app).getNextStartedService(); started != null && found[0] == null;
                    started = shadowOf(app).getNextStartedService()) {
                if (action.equals(started.getAction())) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts of the shown text views under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
