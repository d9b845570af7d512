/*
 * Holds the shared state of one logo fade; each scheduled run posts a LogoFadeRunnable, which
 * reads and advances tick on this object.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo2;

import android.widget.ImageView;

import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;

import java.util.TimerTask;
import java.util.concurrent.Future;

/**
 * logo subplugin timer task
 */
public class LogoFadeTask extends TimerTask {

    ImageView imageView;
    int alpha;
    int tick = 1; // 渐变次数
    Future<?> future = null;

    public LogoFadeTask(ImageView imgv, int alpha) {
        imageView = imgv;
        // Converts a 0–100 percentage into the image alpha units the runnable uses: 80 becomes 200
        // and 100 becomes 250.
        this.alpha = alpha * 250 / 100;
    }

    @Override
    public void run() {
        TaskExecutor2.post(new LogoFadeRunnable(this));
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }
}
