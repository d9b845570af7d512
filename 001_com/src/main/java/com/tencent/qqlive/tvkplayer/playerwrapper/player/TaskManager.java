package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The switches in flight (type 0 definition, 1 audio track, 2 subtitle, 3 self-adaptive
 * definition), each with an id that the engine's completion event carries back. A result's code
 * and status: 0 the task is the latest of its type, 1 the same switch is already queued (on add),
 * 2 no task has that id, 3 the task exists but a later one of its type was added since.
 */
public class TaskManager implements LooperHolder, PlayerCallback {
    public static final int OK = 0;
    public static final int DUPLICATE = 1;
    public static final int NON_EXISTENT = 2;
    public static final int NOT_LATEST = 3;

    private final List<PlayerWrapperModels.SwitchTask> tasks = new ArrayList<>();
    private long nextTaskId = 1;
    private String logTag = "TVKPlayer[TVKPlayerWrapperTaskManager]";

    /** What one task operation found. */
    public static class TaskResult {
        public int code;
        public int status;
        public int type;
        public long taskId;
        public long position;
        public long startPosition;
        public PlayerWrapperModels.PlaybackConfig config;
        public PlayerWrapperModels.SwitchTask task;
    }

    @Override
    public void logContext(LogFormatter formatter) {
        logTag = LogFormatter.format(formatter);
    }

    @Override
    public synchronized void recycle() {
        tasks.clear();
    }

    private static TaskResult result(int code, PlayerWrapperModels.SwitchTask task) {
        TaskResult result = new TaskResult();
        result.code = code;
        result.status = code;
        if (task != null) {
            result.task = task;
            result.type = task.getType();
            result.taskId = task.getTaskId();
            result.config = task.getConfig();
            result.position = task.getConfig().getStartPositionMs();
            result.startPosition = result.position;
        }
        return result;
    }

    /** Queues a switch to the given config; a switch of the same type to the same target is a duplicate. */
    public synchronized TaskResult addTask(int type, PlayerWrapperModels.PlaybackConfig config) {
        PlayerWrapperModels.PlaybackConfig copy = config.copy();
        for (PlayerWrapperModels.SwitchTask task : tasks) {
            if (task.getType() == type && task.getName().equals(PlayerWrapperModels.SwitchTask.nameOf(type, copy))) {
                return result(DUPLICATE, task);
            }
        }
        PlayerWrapperModels.SwitchTask task = new PlayerWrapperModels.SwitchTask(nextTaskId++, type, copy);
        config.setTaskId(task.getTaskId());
        copy.setTaskId(task.getTaskId());
        tasks.add(task);
        Logger2.info(logTag, "add task, type:" + type + ", id:" + task.getTaskId());
        return result(OK, task);
    }

    private PlayerWrapperModels.SwitchTask find(int type, long taskId) {
        for (PlayerWrapperModels.SwitchTask task : tasks) {
            if ((type < 0 || task.getType() == type) && task.getTaskId() == taskId) {
                return task;
            }
        }
        return null;
    }

    private boolean isLatest(PlayerWrapperModels.SwitchTask task) {
        for (PlayerWrapperModels.SwitchTask other : tasks) {
            if (other.getType() == task.getType() && other.getTaskId() > task.getTaskId()) {
                return false;
            }
        }
        return true;
    }

    private TaskResult look(int type, long taskId, boolean remove) {
        PlayerWrapperModels.SwitchTask task = find(type, taskId);
        if (task == null) {
            return result(NON_EXISTENT, null);
        }
        TaskResult result = result(isLatest(task) ? OK : NOT_LATEST, task);
        if (remove) {
            tasks.remove(task);
        }
        return result;
    }

    public synchronized TaskResult checkTask(int type, long taskId) {
        return look(type, taskId, false);
    }

    public synchronized TaskResult findTask(int type, long taskId) {
        return look(type, taskId, false);
    }

    public synchronized TaskResult queryTask(int type, long taskId) {
        return look(type, taskId, false);
    }

    public synchronized TaskResult queryTask(long taskId) {
        return look(-1, taskId, false);
    }

    /** The switch succeeded: the task is taken off the queue. */
    public synchronized TaskResult completeTask(int type, long taskId) {
        return look(type, taskId, true);
    }

    public synchronized TaskResult finishTask(int type, long taskId) {
        return look(type, taskId, true);
    }

    /** The switch failed: the task is taken off the queue. */
    public synchronized TaskResult failTask(int type, long taskId) {
        return look(type, taskId, true);
    }

    public synchronized TaskResult cancelTask(int type, long taskId) {
        return look(type, taskId, true);
    }

    public synchronized void removeTask(int type, long taskId) {
        look(type, taskId, true);
    }

    /** Takes the oldest task off the queue; NON_EXISTENT when there is none. */
    public synchronized TaskResult pollTask() {
        if (tasks.isEmpty()) {
            return result(NON_EXISTENT, null);
        }
        return result(OK, tasks.remove(0));
    }

    /** Drops every task of the given types. */
    public synchronized void removeTasks(int... types) {
        Iterator<PlayerWrapperModels.SwitchTask> it = tasks.iterator();
        while (it.hasNext()) {
            int type = it.next().getType();
            for (int t : types) {
                if (t == type) {
                    it.remove();
                    break;
                }
            }
        }
    }

    public synchronized void clearTasks(int... types) {
        removeTasks(types);
    }

    public synchronized void cancelTasks(int... types) {
        removeTasks(types);
    }
}
