/*
 * Reacts to render-surface size changes for a SubtitleView and ignores surface creation and
 * destruction.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.view.View;

import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost.SurfaceCallback;

class SurfaceListener implements SurfaceCallback {
    final SubtitleView owner;
    SurfaceListener(SubtitleView owner) {
        this.owner = owner;
    }

    @Override
    public void onSurfaceCreated(Object sur) {

    }

    @Override
    public void onSurfaceChanged(Object sur, int width, int height) {
        // This runs only after createViews has made both lines. It hides them and posts
        // ShowSubtitleTask, which recomputes the layout and shows them, so they stay hidden until
        // that task has run. The reported width and height go unused; updateLayout reads the
        // container's size.
        if (owner.firstLine != null && owner.secondLine != null) {
            owner.firstLine.setVisibility(View.INVISIBLE);
            owner.secondLine.setVisibility(View.INVISIBLE);
            TaskExecutor2.post(new ShowSubtitleTask(this));
        }
    }

    @Override
    public void onSurfaceDestroy(Object sur) {

    }
}
