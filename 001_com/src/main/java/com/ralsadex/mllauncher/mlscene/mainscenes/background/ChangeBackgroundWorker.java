/*
 * WorkManager worker for switching the background that does no work yet.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.background;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * desc   : 切换背景的worker
 * 暂无特定的实现，直接返回成功
 */
public class ChangeBackgroundWorker extends Worker {
    public ChangeBackgroundWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Returns success at once, so WorkManager marks the request finished and does not retry
        // it.
        return Result.success();
    }
}
