/*
 * One fade-in step for a logo: runs 1 and 2 set the image to half, then all, of the task's alpha,
 * and the third run cancels the repeating schedule.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo2;

import android.os.Build;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class LogoFadeRunnable implements Runnable {

    final LogoFadeTask task;

     LogoFadeRunnable(LogoFadeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.tick > 2 && task.future != null) {
            task.future.cancel(true);
            Logger2.info("TVKPlayer", "TVKPlayer[TVKLogoTimerTask]logo timer canceld");
            return;
        }
        // Below API 16, setAlpha is used instead of setImageAlpha; with alpha 250, tick 1 gives
        // 125 and tick 2 gives 250.
        if (Build.VERSION.SDK_INT < 16) {
            if (task.alpha > 0) task.imageView.setAlpha(task.alpha * task.tick / 2);
        } else {
            if (task.alpha > 0) task.imageView.setImageAlpha(task.alpha * (task.tick) / 2);
        }
        task.tick++;
    }
}
