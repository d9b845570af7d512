package com.ralsadex.cyberui.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.Bootstrap;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: Robolectric is the host. It builds the application named in the
 * manifest (LauncherApplication), starts the stub servers of stubs/ and points the code's
 * server settings at them (start/system.properties), then runs a script, one command a line
 * (see README.md). With no script it starts the home activity and shows what it displays.
 * Run it with tools/start.sh [script].
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = {HostActivityManager.class, HostInstrumentation.class, HostActivity.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherStart {
    private static final String DEFAULT_SCRIPT = "home\nwait 2000\ntree\nshot target/start/home.png\n";

    private Application app;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    /** Activities that another one covers: paused; and stopped, where the one over them hides them. */
    private final Set<Activity> paused = new HashSet<>();
    private final Set<Activity> stopped = new HashSet<>();
    /** Activities started for a result: the activity that started each, and the intent it started it with. */
    private final Map<Activity, Activity> requesters = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    private int logsSeen;
    /** The window that has the window focus (its view root), if any. */
    private ViewRootImpl focused;
    private boolean appTried;
    /** The qualifiers of the screen that a screen line chose, if any. */
    private String screen;
    /** The failures to draw a window that were said (each once). */
    private final Set<String> drawFailures = new HashSet<>();
    /** The install lines at the top of the script: the apps that the TV has before the launcher starts. */
    private final List<String> early = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Frames follow the looper's clock, so an animation that loops for ever (a scan line, a
        // spinner) can't keep the looper from going idle.
        ShadowChoreographer.setPaused(true);
        // A bind to one of the app's own services creates the real service and hands its binder
        // to the connection, as the system does (Robolectric's real bound services).
        System.setProperty("robolectric.bindRealServices", "true");
        say("stub server at " + StartSetup.beforeApplication());
        String path = System.getProperty("start.script", "");
        String script = path.isEmpty() ? DEFAULT_SCRIPT
                : new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        for (String raw : script.split("\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            say("> " + line);
            try {
                // prop, setting, locale and screen lines at the top take effect before the application starts,
                // install lines there as it is created, before its onCreate
                if (!appTried && line.startsWith("install ")) {
                    early.add(line);
                    continue;
                }
                if (!appTried && !line.startsWith("prop ") && !line.startsWith("setting ") && !line.startsWith("locale ")
                        && !line.startsWith("screen ") && !startApplication()) {
                    break;
                }
                run(line);
                if (app != null) {
                    settle(100);
                }
            } catch (ScriptEnd end) {
                say(end.getMessage());
                break;
            } catch (Throwable t) {
                say("failed: " + stack(t));
            }
            showErrors();
            if (ShadowProcess.wasKilled(Process.myPid())) {
                // Robolectric can't end the JVM: the script goes on in the process that the app ended
                say("the app killed its own process");
                ShadowProcess.clearKilledProcesses();
            }
        }
        if (!appTried) {
            startApplication();
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                stop(activities.get(i));
                activities.get(i).destroy();
            } catch (Throwable ignored) {
                // the activity is gone already
            }
        }
    }

    /** Builds the manifest's application; if that fails, says why, and nothing else can run. */
    private boolean startApplication() {
        appTried = true;
        try {
            // the data partition has the space of the disk that holds it here (Robolectric's is empty)
            File data = Environment.getDataDirectory();
            ShadowStatFs.registerStats(data, blocks(data.getTotalSpace()), blocks(data.getFreeSpace()), blocks(data.getUsableSpace()));
            HostInstrumentation.beforeCreate = created -> {
                app = created;
                // the installed apps' services are built on the application, which Robolectric hands out after its onCreate
                RuntimeEnvironment.application = created;
                for (String line : early) {
                    try {
                        run(line);
                    } catch (Throwable t) {
                        say("failed: " + stack(t));
                    }
                }
            };
            app = RuntimeEnvironment.getApplication();
            if (screen != null) {
                ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, screen);
            }
            // an activity start that no installed app answers throws ActivityNotFoundException, as on the device
            shadowOf(app).checkActivities(true);
            // installed on a TV, the launcher is signed: its update checks compare the certificate
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature("3082")};
            say("application " + app.getClass().getName() + " started");
        } catch (Throwable t) {
            app = null;
            say("the application failed to start: " + stack(t));
        }
        showErrors();
        return app != null;
    }

    private void run(String line) throws Exception {
        List<String> w = words(line);
        String cmd = w.get(0);
        List<String> args = w.subList(1, w.size());
        switch (cmd) {
            case "home":
                startActivity(extras(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), args, 0));
                break;
            case "start":
                startActivity(extras(new Intent().setClassName(app, args.get(0)), args, 1));
                break;
            case "action":
                startActivity(extras(new Intent(args.get(0)), args, 1));
                break;
            case "key":
                key(args.get(0), args.size() > 1 ? Integer.parseInt(args.get(1)) : 1);
                break;
            case "broadcast": {
                Intent sent = extras(new Intent(args.get(0)), args, 1);
                if (Intent.ACTION_MEDIA_MOUNTED.equals(sent.getAction()) && sent.getData() != null) {
                    // the system mounts the drive before it tells the apps
                    File drive = new File(sent.getData().getPath());
                    shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(drive.getName(),
                            drive, drive.getName(), UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
                }
                if ((Intent.ACTION_MEDIA_UNMOUNTED.equals(sent.getAction()) || Intent.ACTION_MEDIA_REMOVED.equals(sent.getAction()))
                        && sent.getData() != null) {
                    // the system takes the drive out of the storage list before it tells the apps
                    StorageManager storage = app.getSystemService(StorageManager.class);
                    List<StorageVolume> volumes = new ArrayList<>(storage.getStorageVolumes());
                    shadowOf(storage).resetStorageVolumeList();
                    for (StorageVolume v : volumes) {
                        if (!new File(sent.getData().getPath()).equals(v.getDirectory())) {
                            shadowOf(storage).addStorageVolume(v);
                        }
                    }
                }
                app.sendBroadcast(sent);
                say("sent broadcast " + args.get(0));
                break;
            }
            case "service":
                startService(extras(args.get(0).contains("/") || isService(args.get(0))
                        ? new Intent().setClassName(app, args.get(0).replace("/", ""))
                        : new Intent(args.get(0)).setPackage(app.getPackageName()), args, 1));
                break;
            case "query":
                query(args);
                break;
            case "insert": {
                Uri uri = app.getContentResolver().insert(Uri.parse(args.get(0)), values(args, 1));
                say("inserted " + uri);
                break;
            }
            case "update": {
                String where = args.size() > 1 && args.get(1).startsWith("where=") ? args.get(1).substring(6) : null;
                int n = app.getContentResolver().update(Uri.parse(args.get(0)), values(args, where == null ? 1 : 2), where, null);
                say("updated " + n + " rows");
                break;
            }
            case "delete": {
                String where = args.size() > 1 ? args.get(1).replaceFirst("^where=", "") : null;
                say("deleted " + app.getContentResolver().delete(Uri.parse(args.get(0)), where, null) + " rows");
                break;
            }
            case "wait":
                settle(Long.parseLong(args.get(0)));
                say("waited " + args.get(0) + " ms");
                break;
            case "tree":
                tree();
                break;
            case "shot":
                shot(args.isEmpty() ? "target/start/shot.png" : args.get(0));
                break;
            case "prop":
                for (String kv : args) {
                    int eq = kv.indexOf('=');
                    ShadowSystemProperties.override(kv.substring(0, eq), kv.substring(eq + 1));
                }
                say("set " + args);
                break;
            case "setting":
                setting(args.get(0), args.get(1), args.get(2));
                break;
            case "locale":
                locale(args.get(0));
                break;
            case "screen":
                screen(args.get(0));
                break;
            case "install":
                boolean system = args.remove("--system");
                install(system, args.get(0), args.size() > 1 ? Integer.parseInt(args.get(1)) : 1, args.size() > 2 ? args.get(2) : null,
                        args.subList(Math.min(3, args.size()), args.size()));
                break;
            case "memory":
                HostActivityManager.pssKb = Integer.parseInt(args.get(0)) * 1024;
                say("the app's process holds " + args.get(0) + " MB");
                break;
            case "log":
                ShadowLog.stream = "on".equals(args.get(0)) ? System.out : null;
                break;
            case "back":
                key("BACK", 1);
                break;
            case "click":
                click(args.get(0));
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + cmd);
        }
    }

    // ---- activities, services, keys

    private void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null) {
                say("no activity for " + intent);
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            intent.setComponent(cn);
        }
        if (!cn.getPackageName().equals(app.getPackageName())) {
            // Another app's activity: that app doesn't run here, as a service of another app doesn't.
            say("not started: " + cn.flattenToShortString() + " is another app's activity");
            return;
        }
        Class<? extends Activity> cls = classOf(cn.getClassName(), Activity.class);
        ActivityController<? extends Activity> running = running(cls);
        ActivityController<? extends Activity> front = front();
        if (front != null) {
            // the activity in front pauses before the next one comes
            pause(front);
        }
        ActivityController<? extends Activity> c;
        if (running != null && singleTask(cn)) {
            // a single-task activity that runs comes to the front and takes the intent, as the system hands it
            c = running;
            activities.remove(c);
            activities.add(c);
            if (stopped.remove(c.get())) {
                c.restart();
            }
            c.newIntent(intent);
            resume(c);
            say("new intent to activity " + cls.getName());
        } else {
            c = Robolectric.buildActivity(cls, intent);
            activities.add(c);
            // a TV has no touch screen: its windows are out of touch mode from the start
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            c.setup();
            say("started activity " + cls.getName());
        }
        TypedArray window = c.get().getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean seeThrough = window.getBoolean(0, false) || window.getBoolean(1, false);
        window.recycle();
        for (ActivityController<? extends Activity> under : new ArrayList<>(activities)) {
            if (under != c && !seeThrough) {
                // an activity that fills the screen stops the ones that it hides
                stop(under);
            }
        }
    }

    /** The activity in front (the last one started or brought to the front that runs), if any. */
    private ActivityController<? extends Activity> front() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return activities.get(i);
            }
        }
        return null;
    }

    private void pause(ActivityController<? extends Activity> c) {
        if (paused.add(c.get())) {
            c.pause();
        }
    }

    private void stop(ActivityController<? extends Activity> c) {
        pause(c);
        if (stopped.add(c.get())) {
            c.stop();
        }
    }

    /** An activity that comes to the front again: restarted if it was stopped, then resumed. */
    private void resume(ActivityController<? extends Activity> c) {
        if (stopped.remove(c.get())) {
            c.restart();
        }
        if (paused.remove(c.get())) {
            c.resume();
        }
    }

    private void startService(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null) {
                // an action that another app's service answers
                ri = app.getPackageManager().resolveService(new Intent(intent).setPackage(null), 0);
            }
            if (ri == null || ri.serviceInfo == null) {
                say("no service for " + intent);
                return;
            }
            ServiceInfo si = ri.serviceInfo;
            cn = new ComponentName(si.packageName, si.name);
            intent.setComponent(cn);
        }
        if (!cn.getPackageName().equals(app.getPackageName())) {
            for (Service installed : services) {
                if (installed.getClass().getName().equals(cn.getClassName())) {
                    // another app's service that the script installed (a stand-in of stubs/)
                    installed.onStartCommand(intent, 0, services.size() + 1);
                    say("started service " + cn.flattenToShortString());
                    return;
                }
            }
            // Another app's service: that app doesn't run here, as on a device without it.
            say("not started: " + cn.flattenToShortString() + " is another app's service");
            return;
        }
        // Robolectric counts a bind as a start too; one instance a service: the one that the app's
        // bind created, else the one that an earlier start created
        Service s = boundService(cn);
        for (Service started : services) {
            if (s == null && started.getClass().getName().equals(cn.getClassName())) {
                s = started;
            }
        }
        if (s == null) {
            s = Robolectric.buildService(classOf(cn.getClassName(), Service.class), intent).create().get();
        }
        if (!services.contains(s)) {
            services.add(s);
        }
        s.onStartCommand(intent, 0, services.size() + 1);
        say("started service " + cn.getClassName());
    }

    /** The app's own service that its bind created (Robolectric's real bound services), if any. */
    private static Service boundService(ComponentName cn) {
        Object bound = ReflectionHelpers.getField(Shadow.extract(InstrumentationRegistry.getInstrumentation()), "realBoundServices");
        Object record = ReflectionHelpers.<Map<?, ?>>getField(bound, "records").get(cn);
        return record == null ? null : ReflectionHelpers.getField(record, "service");
    }

    /** Lets time pass on the main looper and hands on what the app started meanwhile, as the system would. */
    private void settle(long ms) {
        // Counted in steps, not by the clock, which jumps when the app sets the system time. Each
        // step takes as long in real time, for the app's threads (downloads, servers' answers).
        long step = Math.min(50, Math.max(1, ms));
        long waited = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            sleepReal(step);
            handOn();
            draw();
            waited += step;
        } while (waited < ms);
        shadowOf(Looper.getMainLooper()).idle();
        handOn();
    }

    private void handOn() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            handOnActivity(next);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
                handOnActivity(next);
            }
        }
        // A finished activity goes as the system takes it away: it pauses, the activity that
        // started it for a result gets the result that it set, the activity now in front resumes,
        // and the finished one stops and is destroyed.
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                activities.remove(c);
                say("finished activity " + a.getClass().getName());
                pause(c);
                Activity requester = requesters.remove(a);
                if (requester != null && !requester.isDestroyed()) {
                    shadowOf(requester).receiveResult(requests.remove(a), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    say("result " + shadowOf(a).getResultCode() + " to activity " + requester.getClass().getName());
                }
                ActivityController<? extends Activity> front = front();
                if (front != null) {
                    resume(front);
                }
                stop(c);
                c.destroy();
                paused.remove(a);
                stopped.remove(a);
            }
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            say("app started service " + next);
            try {
                startService(next);
            } catch (Throwable t) {
                say("failed: " + stack(t));
            }
        }
        giveWindowFocus();
    }

    /**
     * The window focus, as the device's window manager gives it: to the top window that takes
     * focus, of the activity in front once it is resumed and shown (its own window, or a dialog or
     * focusable popup window over it) or of no activity (a system window, over all activities);
     * the window that had it loses it.
     */
    private void giveWindowFocus() {
        ViewRootImpl front = frontWindow();
        if (front == focused) {
            return;
        }
        List<ViewRootImpl> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
        if (focused != null && roots.contains(focused)) {
            ((ShadowViewRootImpl) Shadow.extract(focused)).callWindowFocusChanged(false);
        }
        focused = front;
        if (front != null) {
            ((ShadowViewRootImpl) Shadow.extract(front)).callWindowFocusChanged(true);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The top window that takes focus, in the order in which the window manager stacks the windows. */
    private ViewRootImpl frontWindow() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        List<View> views = ReflectionHelpers.getField(wm, "mViews");
        List<ViewRootImpl> roots = ReflectionHelpers.getField(wm, "mRoots");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(wm, "mParams");
        Set<View> dying = ReflectionHelpers.getField(wm, "mDyingViews");
        ActivityController<? extends Activity> c = front();
        IBinder shown = c == null || paused.contains(c.get()) ? null : c.get().getWindow().getAttributes().token;
        List<Integer> stack = stack(views, params);
        for (int k = stack.size() - 1; k >= 0; k--) {
            int i = stack.get(k);
            if (views.get(i).getVisibility() == View.VISIBLE && !dying.contains(views.get(i))
                    && (params.get(i).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                IBinder owner = owner(views, params, i);
                if (owner == null || owner == shown) {
                    return roots.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The windows (their places in WindowManagerGlobal's lists) from the bottom to the top, as the
     * device's window manager stacks them: system windows (and windows of no activity) above the
     * activities' windows, and these in the order in which their activities came to the front; an
     * activity's dialogs and other windows above its own window, whatever the order of adding; a
     * sub-window (a popup window) just above the window that it belongs to; then the order of adding.
     */
    private List<Integer> stack(List<View> views, List<WindowManager.LayoutParams> params) {
        Map<Integer, List<Integer>> places = new HashMap<>();
        List<Integer> stack = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            places.put(i, place(views, params, i));
            stack.add(i);
        }
        stack.sort((a, b) -> {
            List<Integer> pa = places.get(a);
            List<Integer> pb = places.get(b);
            for (int k = 0; k < Math.min(pa.size(), pb.size()); k++) {
                if (!pa.get(k).equals(pb.get(k))) {
                    return Integer.compare(pa.get(k), pb.get(k));
                }
            }
            // a window lies under its sub-windows
            return Integer.compare(pa.size(), pb.size());
        });
        return stack;
    }

    /** A window's place: system or not, its activity, over that activity's own window or not, order of adding; a sub-window's: its parent's, then its order of adding. */
    private List<Integer> place(List<View> views, List<WindowManager.LayoutParams> params, int i) {
        WindowManager.LayoutParams p = params.get(i);
        if (p.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && p.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
            for (int j = 0; j < views.size(); j++) {
                if (j != i && views.get(j).getWindowToken() == p.token) {
                    List<Integer> place = new ArrayList<>(place(views, params, j));
                    place.add(i);
                    return place;
                }
            }
        }
        IBinder owner = owner(views, params, i);
        int activity = -1;
        for (int a = 0; a < activities.size(); a++) {
            if (owner != null && activities.get(a).get().getActivityToken() == owner) {
                activity = a;
            }
        }
        return Arrays.asList(owner == null ? 1 : 0, activity, p.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1, i);
    }

    /** The windows shown in front, from the bottom to the top: those of the activity on top (its own, its dialogs and popup windows) and those of no activity. */
    private List<View> frontWindows() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        List<View> views = ReflectionHelpers.getField(wm, "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(wm, "mParams");
        Set<View> dying = ReflectionHelpers.getField(wm, "mDyingViews");
        Activity a = top();
        IBinder token = a == null ? null : a.getActivityToken();
        List<View> front = new ArrayList<>();
        for (int i : stack(views, params)) {
            IBinder owner = owner(views, params, i);
            if (views.get(i).getVisibility() == View.VISIBLE && !dying.contains(views.get(i)) && (owner == null || owner == token)) {
                front.add(views.get(i));
            }
        }
        return front;
    }

    /**
     * Draws the windows in front, as the device draws each frame: what moves as it is drawn (a
     * scroll read from a Scroller in computeScroll, a view's animation) moves on as time passes.
     */
    private void draw() {
        for (View root : frontWindows()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Picture frame = new Picture();
                try {
                    root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
                } catch (RuntimeException e) {
                    // the app would crash on the device; said once, and time passes on
                    if (drawFailures.add(e.toString())) {
                        say("failed to draw " + root.getClass().getSimpleName() + ": " + stack(e));
                    }
                }
                frame.endRecording();
            }
        }
    }

    /** The activity token that a window belongs to (a popup window's, that of the window it is over); null for a system window. */
    private static IBinder owner(List<View> views, List<WindowManager.LayoutParams> params, int i) {
        WindowManager.LayoutParams p = params.get(i);
        if (p.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && p.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
            for (int j = 0; j < views.size(); j++) {
                if (j != i && views.get(j).getWindowToken() == p.token) {
                    return owner(views, params, j);
                }
            }
            return null;
        }
        return p.type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? p.token : null;
    }

    /**
     * Starts an activity that the app started. One started for a result takes the activity that
     * started it (the last one to come to the front) as the one its result goes to. One started by
     * a process that the app has just killed comes up in this process again, which keeps the killed
     * one's state: if it kills the process once more, it would do so for ever here, so the script ends.
     */
    private void handOnActivity(Intent next) {
        say("app started activity " + next);
        // Robolectric notes each start with its request code, -1 where no result is asked for
        ActivityController<? extends Activity> requester = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        ShadowActivity.IntentForResult forResult = requester == null ? null : shadowOf(requester.get()).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent == next) {
            shadowOf(requester.get()).getNextStartedActivityForResult();
        }
        if (forResult == null || forResult.intent != next || forResult.requestCode < 0) {
            requester = null;
        }
        Intent request = new Intent(next);
        boolean restart = ShadowProcess.wasKilled(Process.myPid());
        if (restart) {
            say("the app killed its own process");
            ShadowProcess.clearKilledProcesses();
        }
        try {
            startActivity(next);
            if (requester != null && front() != requester) {
                requesters.put(front().get(), requester.get());
                requests.put(front().get(), request);
            }
        } catch (Throwable t) {
            say("failed: " + stack(t));
        }
        if (restart && ShadowProcess.wasKilled(Process.myPid())) {
            throw new ScriptEnd("the app killed its own process again as the activity that it started in its place started:"
                    + " a new process would start afresh, but here the killed process's state (its static fields) stays,"
                    + " so it would kill itself for ever; the script ends here");
        }
    }

    /** The script ends, for the reason given. */
    private static final class ScriptEnd extends RuntimeException {
        ScriptEnd(String why) {
            super(why);
        }
    }

    private void key(String name, int count) {
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        for (int i = 0; i < count; i++) {
            long now = SystemClock.uptimeMillis();
            KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
            KeyEvent up = new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0);
            // A remote control's key leaves touch mode, as on the device.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            // the window that has the window focus takes the key (its view root hands it to its
            // activity or dialog)
            View root = focused == null ? null : focused.getView();
            if (root != null) {
                if (!root.dispatchKeyEvent(down)) {
                    navigate(root, code);
                }
                root.dispatchKeyEvent(up);
            } else {
                say("no window has the window focus: " + name + " went nowhere");
            }
            settle(100);
        }
        say("pressed " + name + (count > 1 ? " x" + count : ""));
    }

    /**
     * A touch on the view of that id name or class (its simple name, as the tree shows it), the
     * first one shown in the popup window, dialog or activity in front: pressed and released at its
     * centre. A touch puts the window in touch mode.
     */
    private void click(String name) {
        List<View> roots = frontWindows();
        Collections.reverse(roots);
        for (View root : roots) {
            View v = find(root, name);
            if (v != null) {
                InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float x = at[0] + v.getWidth() / 2f;
                float y = at[1] + v.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
                MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
                root.dispatchTouchEvent(down);
                root.dispatchTouchEvent(up);
                down.recycle();
                up.recycle();
                say("clicked " + v.getClass().getSimpleName() + " " + name);
                return;
            }
        }
        say("no view " + name + " is shown");
    }

    private static View find(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        String id = null;
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                // an id of no resource
            }
        }
        if (name.equals(id) || name.equals(v.getClass().getSimpleName())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the system's input queue does with an arrow key that no view took: it moves focus. */
    private static void navigate(View root, int code) {
        int dir = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = root.findFocus();
        if (dir != 0 && focused != null) {
            View next = focused.focusSearch(dir);
            if (next != null && next != focused) {
                next.requestFocus(dir);
            }
        }
    }

    private ActivityController<? extends Activity> running(Class<? extends Activity> cls) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get().getClass() == cls && !c.get().isFinishing() && !c.get().isDestroyed()) {
                return c;
            }
        }
        return null;
    }

    private boolean singleTask(ComponentName cn) {
        try {
            int mode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
            return mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        } catch (Exception e) {
            return false;
        }
    }

    private Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** The dialog in front that lies on top (one shown after it may have closed, or lie under it). */
    private Dialog topDialog() {
        List<View> front = frontWindows();
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && front.indexOf(d.getWindow().getDecorView())
                    > (top == null ? -1 : front.indexOf(top.getWindow().getDecorView()))) {
                top = d;
            }
        }
        return top;
    }

    // ---- content providers and settings

    private void query(List<String> args) {
        ContentResolver cr = app.getContentResolver();
        String[] projection = args.size() > 1 && !args.get(1).startsWith("where=") && !"*".equals(args.get(1))
                ? args.get(1).split(",") : null;
        String where = null;
        for (String a : args) {
            if (a.startsWith("where=")) {
                where = a.substring(6);
            }
        }
        try (Cursor c = cr.query(Uri.parse(args.get(0)), projection, where, null, null)) {
            if (c == null) {
                say("query gave no cursor");
                return;
            }
            say("columns " + Arrays.toString(c.getColumnNames()) + ", " + c.getCount() + " rows");
            while (c.moveToNext()) {
                StringBuilder sb = new StringBuilder("  ");
                for (int i = 0; i < c.getColumnCount(); i++) {
                    sb.append(i == 0 ? "" : " | ").append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : c.getString(i));
                }
                say(sb.toString());
            }
        }
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    private void setting(String table, String key, String value) {
        // before the application starts there is no resolver; Robolectric's settings need none
        ContentResolver cr = app != null ? app.getContentResolver() : null;
        boolean ok;
        if ("global".equals(table)) {
            ok = Settings.Global.putString(cr, key, value);
        } else if ("secure".equals(table)) {
            ok = Settings.Secure.putString(cr, key, value);
        } else {
            ok = Settings.System.putString(cr, key, value);
        }
        say("setting " + table + " " + key + "=" + value + (ok ? "" : " refused"));
    }

    /**
     * The device's language, as its settings choose it: the configuration of the system's and the
     * app's resources and the default locale. RuntimeEnvironment.setQualifiers would also change the
     * display, which builds the application; a language leaves the display as it is.
     */
    private void locale(String qualifier) {
        configure("+" + qualifier);
        say("language " + Locale.getDefault());
    }

    /**
     * The device's screen, as another device has it (a phone: w360dp-h740dp-port-xxhdpi): the
     * configuration as for a language, then the display once the application stands (the display
     * manager builds it).
     */
    private void screen(String qualifiers) {
        screen = qualifiers;
        configure(qualifiers);
        if (app != null) {
            ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, qualifiers);
        }
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        say("screen " + m.widthPixels + "x" + m.heightPixels + " px, density " + m.density);
    }

    private void configure(String qualifiers) {
        Configuration config = new Configuration(Resources.getSystem().getConfiguration());
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(Resources.getSystem().getDisplayMetrics());
        Bootstrap.applyQualifiers(qualifiers, RuntimeEnvironment.getApiLevel(), config, metrics);
        LocaleList.setDefault(config.getLocales());
        ReflectionHelpers.callStaticMethod(RuntimeEnvironment.class, "updateConfiguration",
                ReflectionHelpers.ClassParameter.from(Configuration.class, config),
                ReflectionHelpers.ClassParameter.from(DisplayMetrics.class, metrics));
    }

    /**
     * Makes another app present on the device, as the system's package manager tells it; with a
     * launcher activity if named (answering the actions named, an action:type one for data of that
     * MIME type), or with a service of stubs/ that answers the actions named.
     */
    private void install(boolean system, String pkg, int versionCode, String activity, List<String> actions)
            throws IntentFilter.MalformedMimeTypeException {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = String.valueOf(versionCode);
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.name = pkg;
        pi.applicationInfo.nonLocalizedLabel = pkg;
        pi.applicationInfo.enabled = true;
        // an app of the launcher's time, as the TV has: it takes an explicit intent by its component
        pi.applicationInfo.targetSdkVersion = app.getApplicationInfo().targetSdkVersion;
        if (system) {
            pi.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        }
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        spm.installPackage(pi);
        if (activity != null && isService(activity)) {
            services.add(StartSetup.installService(app, new ComponentName(pkg, activity), actions));
        } else if (activity != null) {
            ComponentName cn = new ComponentName(pkg, activity);
            spm.addActivityIfNotPresent(cn);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            spm.addIntentFilterForActivity(cn, filter);
            for (String action : actions) {
                // action:type answers the action for data of that MIME type
                int colon = action.indexOf(':');
                IntentFilter answers = colon < 0 ? new IntentFilter(action) : new IntentFilter(action.substring(0, colon), action.substring(colon + 1));
                answers.addCategory(Intent.CATEGORY_DEFAULT);
                spm.addIntentFilterForActivity(cn, answers);
            }
        }
        say("installed " + pkg + " " + versionCode + (activity != null ? " with " + activity : ""));
    }

    // ---- what the screen shows

    private void tree() {
        Activity a = top();
        if (a == null) {
            say("no activity is showing");
            return;
        }
        say("activity " + a.getClass().getName());
        print(a.getWindow().getDecorView(), 1);
        Dialog d = topDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            say("dialog " + d.getClass().getName());
            print(d.getWindow().getDecorView(), 1);
        }
        PopupWindow p = popup();
        if (p != null) {
            say("popup window");
            print(p.getContentView().getRootView(), 1);
        }
    }

    /** The popup window showing over the activity (a side menu), if any. */
    private PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView() != null ? p : null;
    }

    private void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        } else if (v.getContentDescription() != null) {
            sb.append(" [").append(v.getContentDescription()).append(']');
        }
        if (v.isFocused()) {
            sb.append(" (focused)");
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        sb.append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(" at ").append(at[0]).append(',').append(at[1]);
        say(sb.toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), depth + 1);
            }
        }
    }

    private void shot(String path) throws Exception {
        Activity a = top();
        Dialog d = topDialog();
        View root = d != null && d.isShowing() && d.getWindow() != null ? d.getWindow().getDecorView()
                : a == null ? null : a.getWindow().getDecorView();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            say("nothing to save");
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        PopupWindow p = popup();
        if (p != null) {
            View top = p.getContentView().getRootView();
            int[] at = new int[2];
            top.getLocationOnScreen(at);
            canvas.translate(at[0], at[1]);
            top.draw(canvas);
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("saved " + f.getPath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    /** Prints the errors that the app logged since the last call, unless its whole log is shown. */
    private void showErrors() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsSeen; i < logs.size() && ShadowLog.stream == null; i++) {
            ShadowLog.LogItem item = logs.get(i);
            if (item.type >= Log.ERROR) {
                say("app error " + item.tag + ": " + item.msg + (item.throwable == null ? "" : "\n" + stack(item.throwable)));
            }
        }
        logsSeen = logs.size();
    }

    // ---- helpers

    /** Extras as key=value (string), key:int=, key:long=, key:bool=; --data uri; --category c. */
    private static Intent extras(Intent intent, List<String> args, int from) {
        for (int i = from; i < args.size(); i++) {
            String a = args.get(i);
            if ("--data".equals(a)) {
                intent.setData(Uri.parse(args.get(++i)));
                continue;
            }
            if ("--category".equals(a)) {
                intent.addCategory(args.get(++i));
                continue;
            }
            int eq = a.indexOf('=');
            String key = a.substring(0, eq);
            String value = a.substring(eq + 1);
            int colon = key.indexOf(':');
            String type = colon < 0 ? "string" : key.substring(colon + 1);
            key = colon < 0 ? key : key.substring(0, colon);
            switch (type) {
                case "int":
                    intent.putExtra(key, Integer.parseInt(value));
                    break;
                case "long":
                    intent.putExtra(key, Long.parseLong(value));
                    break;
                case "bool":
                    intent.putExtra(key, Boolean.parseBoolean(value));
                    break;
                default:
                    intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static ContentValues values(List<String> args, int from) {
        ContentValues cv = new ContentValues();
        for (String a : args.subList(from, args.size())) {
            int eq = a.indexOf('=');
            cv.put(a.substring(0, eq), a.substring(eq + 1));
        }
        return cv;
    }

    /** Splits on blanks; "double quotes" keep blanks in one word. */
    private static List<String> words(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char ch : line.toCharArray()) {
            if (ch == '"') {
                quoted = !quoted;
            } else if (Character.isWhitespace(ch) && !quoted) {
                if (cur.length() > 0) {
                    out.add(cur.toString());
                    cur.setLength(0);
                }
            } else {
                cur.append(ch);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    private static boolean isService(String name) {
        try {
            return Service.class.isAssignableFrom(Class.forName(name));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> classOf(String name, Class<T> base) {
        try {
            return (Class<? extends T>) Class.forName(name).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(name + " is not built", e);
        }
    }

    private static void sleepReal(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static String stack(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    static void say(String s) {
        System.out.println("[start] " + s);
    }
}
