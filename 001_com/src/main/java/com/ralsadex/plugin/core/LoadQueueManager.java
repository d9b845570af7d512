/*
 * Runs plugin loads one at a time. Callers queue module names with callbacks, and loopLoad takes
 * one task at a time off the queue and installs it through the split install manager on a single
 * background thread. A request for a module that is already running or waiting is merged into that
 * task's callback list. A task finishes either at once, when the module is already installed, or
 * later through the state listener, whose INSTALLED and FAILED events notify the callbacks on the
 * main thread, clear mCurrentTask and pull the next task. Methods that touch the queue and the
 * current task are synchronized on the instance.
 */
package com.ralsadex.plugin.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.SplitUpdateCallBack;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;
import com.ralsadex.plugin.IPluginLoadCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 对外的的执行器与核心管理类，通过任务队列管理
 */
public class LoadQueueManager {
    private String TAG = "LoadQueueManager";

    private Context mContext;
    private IPluginLoadCallBack.ReportTool mReportTool;
    private SplitUpdateCallBack mUpdateCallBack;
    private SplitInstallManager manager;
    /**
     * Pending tasks, head first; loopLoad always takes index 0 next.
     */
    private List<SplitInstallTask> mQueue = Collections.synchronizedList(new ArrayList<SplitInstallTask>());//引用到队列

    /**
     * 当前的任务
     */
    private SplitInstallTask mCurrentTask = null;
    /**
     * Session id of the install started for the current task, set when startInstall succeeds.
     * FAILED events from any other session are ignored, and the id goes back to -1 after a
     * matching failure.
     */
    public int currentSessionId = -1;
    /**
     * 本次安装是否经过了下载
     */
    private volatile boolean isDownload = false;

    /**
     * Plugin callbacks and reports are posted here, so they run on the main thread.
     */
    public Handler mUiHandler = new Handler(Looper.getMainLooper());

    public LoadQueueManager(Context context) {
        mContext = context;
        manager = SplitInstallManagerFactory.create(mContext);
    }

    /**
     * Walks the list backwards and puts each new task at the head, so the batch ends up ahead of
     * the waiting tasks in its original order. For [a, b, c] and an empty queue, the inserts give
     * [c], then [b, c], then [a, b, c], and a loads first. A module that is already current or
     * waiting only gains the callback.
     */
    public synchronized void preloadPlugin(List<String> modules, IPluginLoadCallBack callBack) {
        if (modules == null || modules.isEmpty()) {
            return;
        }
        //逆序加入队列
        for (int index = modules.size() - 1; index >= 0; index--) {
            //取值
            String module = modules.get(index);
            //获取对象
            SplitInstallTask task = new SplitInstallTask(module, callBack);

            //先判断是否在安装
            if (mCurrentTask != null && mCurrentTask.equals(task)) {
                mCurrentTask.addCallback(callBack);
                continue;
            }

            //判断是否在队列中
            int existIndex = mQueue.indexOf(task);
            if (existIndex >= 0) {
                SplitInstallTask existTask = mQueue.get(existIndex);
                existTask.addCallback(callBack);
            } else {
                mQueue.add(0, task); //添加到第一个位置
            }
        }
        //开始装载
        if (mCurrentTask == null) {
            // The loop starts only when idle; a running task pulls the next one itself when it
            // finishes.
            loopLoad();
        }
    }

    private synchronized void checkManager() {
        if (manager == null) {
            manager = SplitInstallManagerFactory.create(mContext);
        }
    }

    /**
     * Puts a single new module at the head, so the newest request runs next, after the current
     * task, which is not interrupted.
     */
    public synchronized void loadPlugin(String moduleName, IPluginLoadCallBack callBack) {
        checkManager();

        SplitInstallTask task = new SplitInstallTask(moduleName, callBack);
        //先判断是否在安装
        if (mCurrentTask != null && mCurrentTask.equals(task)) {
            // Equality is by module name, so the new callback joins the running task instead of
            // starting a second install.
            mCurrentTask.addCallback(callBack);
            return;
        }
        //判断是否在队列中
        int existIndex = mQueue.indexOf(task);
        if (existIndex >= 0) {
            SplitInstallTask existTask = mQueue.get(existIndex);
            existTask.addCallback(callBack);
        } else {
            mQueue.add(0, task); //添加到第一个位置
        }
        //开始装载
        if (mCurrentTask == null) {
            loopLoad();
        }
    }

    /**
     * Makes the head task current and starts loading it. onInstalled and onFailed call this again,
     * so the queue drains one task at a time; once it is empty, mCurrentTask stays null and the
     * next load call restarts the loop.
     */
    public synchronized void loopLoad() {
        if (mQueue.isEmpty()) {
            LogUtils.d(TAG + "install queue is end.");
            return;
        }
        //取出第一个
        mCurrentTask = mQueue.remove(0);
        //加载这个插件
        this.loadInner(mCurrentTask.moduleName, new OnSuccessListener<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                LogUtils.d(TAG + "loadPlugin onSuccess " + integer);
                // The session id is kept so that the listener's FAILED branch can tell this
                // install's failures from those of other sessions.
                currentSessionId = integer;
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e == null) {
                    LogUtils.d(TAG + "loadPlugin onFailure ,but e=null");
                    return;
                }
                LogUtils.d(TAG + "loadPlugin onFailure " + e.getMessage());
                if (e instanceof SplitInstallException) {
                    // Install errors keep their own error code; any other exception, including one
                    // from the background step, is reported as -100.
                    onFailed("loopLoad onFailed ,errCode = " + ((SplitInstallException) e).getErrorCode(), ((SplitInstallException) e).getErrorCode());
                } else {
                    onFailed("loopLoad onFailed ," + e.getMessage(), -100); // INTERNAL_ERROR
                }
            }
        });
    }

    /**
     * Runs on ThreadUtils' single-thread executor. A module that is already installed completes at
     * once through onInstalled, with no session. Otherwise the download flag is reset and an
     * install request for this one module is started, and its results arrive through the success
     * and failure listeners and through the state listener.
     */
    private void loadInner(final String moduleName, final OnSuccessListener<Integer> success, final OnFailureListener failure) {
        LogUtils.d(TAG, "loadInner " + moduleName);
        ThreadUtils.executeBySingle(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() {
                //查询下是否已经安装好了
                if (manager != null && manager.getInstalledModules().contains(moduleName)) {
                    LoadQueueManager.this.onInstalled();
                    return null;
                }

                //还原下载标志位
                LoadQueueManager.this.isDownload = false;

                //创建下载request
                SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
                builder.addModule(moduleName);

                SplitInstallRequest request = builder.build();
                manager
                        .startInstall(request)
                        .addOnSuccessListener(success)
                        .addOnFailureListener(failure)
                        .addOnCompleteListener(new OnCompleteListener<Integer>() {
                            @Override
                            public void onComplete(Task<Integer> task) {
                                LogUtils.d(TAG + "onComplete");
                            }
                        });
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // An exception thrown in the background step goes to the same failure handler as a
                // failed startInstall, which reports it with code -100 and moves on to the next
                // task.
                failure.onFailure(new Exception(t));
            }
        });
    }


    private synchronized void onFailed(String error, int errCode) {
        LogUtils.d(TAG + " , onFailed : " + error);

        if (mCurrentTask != null && mCurrentTask.callBacks != null && mCurrentTask.callBacks.size() > 0) {
            // The name is captured before mCurrentTask is set to null below, because the posted
            // lambdas run later on the main thread.
            final String moduleName = mCurrentTask.moduleName;
            for (final IPluginLoadCallBack callBack : mCurrentTask.callBacks) {
                final String finalError = error;
                mUiHandler.post(() -> {
                    callBack.onFailed(moduleName, finalError, errCode);
                });
            }
        }
        // Clearing the current task before loopLoad lets the next task start; the failed task is
        // dropped, not retried.
        mCurrentTask = null;
        loopLoad();//执行下一个
    }

    private synchronized void onDownLoadling(final SplitInstallSessionState sessionState) {
        // The long byte counts are narrowed with intValue, which keeps only the low 32 bits, so
        // counts above Integer.MAX_VALUE do not survive intact.
        final int bytesDownloaded = Long.valueOf(sessionState.bytesDownloaded()).intValue();
        final int totalBytesToDownload = Long.valueOf(sessionState.totalBytesToDownload()).intValue();
        if (mCurrentTask != null && mCurrentTask.callBacks != null && mCurrentTask.callBacks.size() > 0) {
            for (final IPluginLoadCallBack callBack : mCurrentTask.callBacks) {
                mUiHandler.post(()->{
                    callBack.onProgress(getModuleName(sessionState), bytesDownloaded, totalBytesToDownload);
                });
            }
        }
    }

    /**
     * Returns the session's first module, or an empty string when the state or its module list is
     * null or empty.
     */
    private String getModuleName(SplitInstallSessionState sessionState) {
        if (sessionState == null || sessionState.moduleNames() == null || sessionState.moduleNames().size() < 1) {
            return "";
        }
        return sessionState.moduleNames().get(0);
    }

    /**
     * Tells every callback of the current task that its module succeeded, then clears the task and
     * starts the next one. This is reached both from loadInner's already-installed check and from
     * the INSTALLED event.
     */
    private synchronized void onInstalled() {
        if (mCurrentTask != null && mCurrentTask.callBacks != null && mCurrentTask.callBacks.size() > 0) {
            final String moduleName = mCurrentTask.moduleName;
            for (final IPluginLoadCallBack callBack : mCurrentTask.callBacks) {
                mUiHandler.post(()->{
                    callBack.onSuccess(moduleName);
                });
            }

        }
        mCurrentTask = null;
        loopLoad();//执行下一个
    }

    /**
     * Reports are dropped while no ReportTool is set; otherwise they are delivered on the main
     * thread.
     */
    private void onReport(IPluginLoadCallBack.ReportType reportType, int status, String moduleName, String versionCode) {
        if (mReportTool != null) {
            mUiHandler.post(() -> {
                mReportTool.onReport(reportType, status, moduleName, versionCode);
            });
        }
    }

    /**
     * Session progress, completion and failure reach this class only through this listener, so it
     * has to be registered with the install manager for a queued task to finish after a real
     * install.
     */
    public SplitInstallStateUpdatedListener listener() {
        return listener;
    }

    public void setReportTool(IPluginLoadCallBack.ReportTool reportTool) {
        mReportTool = reportTool;
    }

    public void setUpdateCallBack(SplitUpdateCallBack updateCallBack) {
        mUpdateCallBack = updateCallBack;
    }

    /**
     * 安装插件监听器
     */
    private SplitInstallStateUpdatedListener listener = new SplitInstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(SplitInstallSessionState state) {
            if (state == null) {
                Log.d("onSplitStateUpdate", " state is null");
                return;
            }
            Log.d("onSplitStateUpdate", "onStateUpdate: " + state.status());
            switch (state.status()) {
                case 2: // DOWNLOADING
                    Log.d("onSplitStateUpdate", "DOWNLOADING");
                    onDownLoadling(state);
                    break;

                case 8: // REQUIRES_USER_CONFIRMATION
                    Log.d("onSplitStateUpdate", "REQUIRES_USER_CONFIRMATION");

                    break;
                case 3: // DOWNLOADED
                    Log.d("onSplitStateUpdate", "DOWNLOADED");
                    // Marks that this session downloaded something, so the INSTALLED event will
                    // also send a LOAD_SUCCESS report.
                    isDownload = true;

                    onReport(IPluginLoadCallBack.ReportType.DOWNLOAD_SUCCESS, 0, getModuleName(state),state.splitVersion);

                    break;
                case 4: // INSTALLING
                    Log.d("onSplitStateUpdate", "INSTALLING");
                    //准备开始安装

                    break;
                case 5: // INSTALLED
                    Log.d("onSplitStateUpdate", "INSTALLED");
                    // The flag is read before onInstalled, because onInstalled starts the next
                    // task, and that task's loadInner resets the flag.
                    final boolean downloaded = isDownload;
                    onInstalled();

                    if (downloaded) {
                        isDownload = false;
                        onReport(IPluginLoadCallBack.ReportType.LOAD_SUCCESS, 0, getModuleName(state),state.splitVersion);
                    }


                    break;
                case 6: // FAILED
                    Log.d("onSplitStateUpdate", "failed");
                    // Failures from a session other than the one started for the current task are
                    // skipped, so they cannot end the wrong task.
                    if (currentSessionId != state.sessionId()) {
                        break;
                    }
                    LoadQueueManager.this.onFailed("onStateUpdate state = " + state.errorCode(), state.errorCode());
                    // Error code -10 is reported as a download failure; any other code is reported
                    // as a load failure.
                    if (state.errorCode() == -10) {
                        onReport(IPluginLoadCallBack.ReportType.DOWNLOAD_FAIL, state.errorCode(), getModuleName(state),state.splitVersion);
                    } else {
                        onReport(IPluginLoadCallBack.ReportType.LOAD_FAIL, state.errorCode(), getModuleName(state),state.splitVersion);
                    }

                    // Reset after handling, so a repeated FAILED event for the same session is
                    // skipped.
                    currentSessionId = -1;
                    break;
                case 101: // 检查更新结果
                    if (mUpdateCallBack != null) {
                        // A zero error code is passed on as a successful update check; the
                        // callback gets no split details.
                        mUpdateCallBack.onUpdateResult(null, state.errorCode() == 0);
                    }
                    break;
            }
        }
    };
}
