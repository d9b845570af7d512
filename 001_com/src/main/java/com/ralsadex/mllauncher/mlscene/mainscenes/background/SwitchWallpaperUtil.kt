/*
 * Schedules a wallpaper change in two hops: a java.util.Timer task fires after a short delay and
 * then enqueues a WorkManager request for ChangeBackgroundWorker with the longer initial delay.
 * setChangeBackgroundWork must run first to build a fresh timer and task; changeBackgroundWork
 * then schedules that task, and cancelBackgroundWork stops the task and the last built request.
 * The unique name with REPLACE makes a new request supersede one still pending.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.background

import android.util.Log

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

object SwitchWallpaperUtil {

    private const val TAG = "SwitchWallpaperUtil"

    var sChangeBackgroundWork: OneTimeWorkRequest? = null
    private var sChangeBackgroundWorkTimer : Timer? = Timer()
    private var sChangeBackgroundWorkTimerTask: TimerTask? = null

    fun cancelBackgroundWork() {
        Logger.d("切换壁纸","correctBackgroundWork ")
        // Cancels the pending timer task and the request last built here, matched by its id.
        sChangeBackgroundWorkTimerTask?.cancel()
        sChangeBackgroundWork?.let { WorkManager.getInstance(ContextUtil.getContext()).cancelWorkById(it.id) }
    }

    fun setChangeBackgroundWork(nextChangeBackgroundTime: Long) {
        // -1 means no change is planned; the existing timer and task are then kept as they are.
        if (nextChangeBackgroundTime == -1L) {
            return
        }

        // A cancelled Timer cannot schedule again, so a new one replaces it, and the old task is
        // cancelled because a TimerTask can be scheduled only once.
        sChangeBackgroundWorkTimer?.cancel()
        sChangeBackgroundWorkTimer = null
        sChangeBackgroundWorkTimer = Timer()
        sChangeBackgroundWorkTimerTask?.cancel()
        sChangeBackgroundWorkTimerTask = null
        sChangeBackgroundWorkTimerTask = object : TimerTask() {
            override fun run() {
                val t = nextChangeBackgroundTime
                if (t == -1L) {
                    return
                }
                Log.d("切换壁纸","设置倒计时work")
                sChangeBackgroundWork = OneTimeWorkRequest.Builder(ChangeBackgroundWorker::class.java)
                    .setInitialDelay(t, TimeUnit.MILLISECONDS).build()
                sChangeBackgroundWork?.let {
                    WorkManager.getInstance(ContextUtil.getContext()).enqueueUniqueWork(
                        "changeBackgroundWork", ExistingWorkPolicy.REPLACE,
                        it
                    )
                }
            }
        }
    }

    fun changeBackgroundWork(delayTime :Int ){
        Log.d("切换壁纸","开始倒计时work " + (sChangeBackgroundWorkTimer == null))
        // Needs a task from setChangeBackgroundWork that has not yet been scheduled or cancelled;
        // Timer throws otherwise.
        sChangeBackgroundWorkTimer?.schedule(sChangeBackgroundWorkTimerTask, delayTime.toLong())
    }

}
