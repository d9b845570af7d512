package com.ralsadex.component.arch.initiator;

import android.content.Context;

import com.ralsadex.component.arch.initiator.task.LaunchTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs start-up tasks once each, by priority and after the tasks they depend on: tasks added with
 * addTask on the thread that calls launch, tasks added with addSyncTask one after another on a
 * worker thread. A timeout handler, if set, is given the tasks still unfinished when it expires;
 * launch hands the queued tasks and the handler on, so each applies to one launch.
 */
public final class Initiator {
    /** Told which tasks had not finished when the timeout expired. */
    public interface TimeoutHandler {
        void onTimeout(List<LaunchTask> taskList);
    }

    private static final Initiator IMPL = new Initiator();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private Context context;
    private final List<LaunchTask> tasks = new ArrayList<>();
    private final List<LaunchTask> workerTasks = new ArrayList<>();
    private long timeoutMs;
    private TimeoutHandler timeoutHandler;

    private Initiator() {
    }

    public static Initiator getImpl() {
        return IMPL;
    }

    public synchronized Initiator context(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public synchronized Initiator timeoutHandler(long timeoutMs, TimeoutHandler handler) {
        this.timeoutMs = timeoutMs;
        this.timeoutHandler = handler;
        return this;
    }

    public synchronized Initiator addTask(LaunchTask task) {
        tasks.add(task);
        return this;
    }

    public synchronized Initiator addSyncTask(LaunchTask task) {
        workerTasks.add(task);
        return this;
    }

    public void launch() {
        final List<LaunchTask> onCaller;
        final List<LaunchTask> onWorker;
        final TimeoutHandler handler;
        final long timeout;
        synchronized (this) {
            onCaller = order(tasks);
            onWorker = order(workerTasks);
            tasks.clear();
            workerTasks.clear();
            handler = timeoutHandler;
            timeout = timeoutMs;
            timeoutHandler = null;
        }
        final List<LaunchTask> pending = Collections.synchronizedList(new ArrayList<>(onCaller));
        pending.addAll(onWorker);
        Timer timer = null;
        if (handler != null && !pending.isEmpty()) {
            timer = new Timer("initiator-timeout", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    List<LaunchTask> left;
                    synchronized (pending) {
                        left = new ArrayList<>(pending);
                    }
                    if (!left.isEmpty()) {
                        handler.onTimeout(left);
                    }
                }
            }, timeout);
        }
        if (!onWorker.isEmpty()) {
            WORKER.execute(() -> runAll(onWorker, pending));
        }
        runAll(onCaller, pending);
        if (timer != null && onWorker.isEmpty()) {
            timer.cancel();
        }
    }

    private static void runAll(List<LaunchTask> list, List<LaunchTask> pending) {
        for (LaunchTask task : list) {
            task.run();
            pending.remove(task);
        }
    }

    /** One task a name, lower priority first, each after those of the list that it depends on. */
    private static List<LaunchTask> order(List<LaunchTask> in) {
        Map<String, LaunchTask> byName = new LinkedHashMap<>();
        List<LaunchTask> sorted = new ArrayList<>(in);
        Collections.sort(sorted, Comparator.comparingInt(LaunchTask::getPriority));
        for (LaunchTask task : sorted) {
            if (!byName.containsKey(task.getTaskName())) {
                byName.put(task.getTaskName(), task);
            }
        }
        List<LaunchTask> out = new ArrayList<>();
        for (LaunchTask task : byName.values()) {
            visit(task, byName, out, new ArrayList<>());
        }
        return out;
    }

    private static void visit(LaunchTask task, Map<String, LaunchTask> byName, List<LaunchTask> out,
                              List<String> path) {
        if (out.contains(task) || path.contains(task.getTaskName())) {
            return;
        }
        path.add(task.getTaskName());
        for (String dep : task.getDependsOn()) {
            LaunchTask before = byName.get(dep);
            if (before != null) {
                visit(before, byName, out, path);
            }
        }
        out.add(task);
    }
}
