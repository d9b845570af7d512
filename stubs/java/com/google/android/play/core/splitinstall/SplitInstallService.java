package com.google.android.play.core.splitinstall;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the split-install framework's service, which downloads split APKs, installs them
 * and reports each session's states to the listeners. The splits' code is built into this app,
 * so a split counts as installed once it is asked for: the session goes through installing to
 * installed at once. It keeps the splits' versions that an update brought (see Qigsaw).
 */
public class SplitInstallService {
    public static final int STATUS_INSTALLING = 4;
    public static final int STATUS_INSTALLED = 5;
    public static final int STATUS_UPDATE_CHECKED = 101;

    private static final SplitInstallService INSTANCE = new SplitInstallService();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> installed = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Map<String, String> versions = Collections.synchronizedMap(new HashMap<>());
    private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();
    private int lastSession;

    public static SplitInstallService get() {
        return INSTANCE;
    }

    public Task<Integer> install(List<String> modules) {
        int session = newSession();
        Task<Integer> task = new Task<>();
        task.setResult(session);
        notifyState(new SplitInstallSessionState(session, STATUS_INSTALLING, 0, modules, 0, 0, version(first(modules))));
        installed.addAll(modules);
        notifyState(new SplitInstallSessionState(session, STATUS_INSTALLED, 0, modules, 0, 0, version(first(modules))));
        return task;
    }

    public Set<String> installedModules() {
        synchronized (installed) {
            return new LinkedHashSet<>(installed);
        }
    }

    public String version(String split) {
        return split == null ? null : versions.get(split);
    }

    public void setVersion(String split, String version) {
        if (version == null) {
            versions.remove(split);
        } else {
            versions.put(split, version);
        }
    }

    public synchronized void registerListener(SplitInstallStateUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Hands a state to the listeners on the main thread. */
    public void notifyState(SplitInstallSessionState state) {
        List<SplitInstallStateUpdatedListener> to;
        synchronized (this) {
            to = new ArrayList<>(listeners);
        }
        for (SplitInstallStateUpdatedListener l : to) {
            main.post(() -> l.onStateUpdate(state));
        }
    }

    public synchronized int newSession() {
        return ++lastSession;
    }

    private static String first(List<String> modules) {
        return modules == null || modules.isEmpty() ? null : modules.get(0);
    }
}
