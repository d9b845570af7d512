/*
 * Plays a particle effect video from a local file, looping, in a child AnimView over the poster.
 * setVideoResources stores the file and creates the AnimView once, at a quarter of the parent's
 * size scaled up fourfold. startRealAnim and endRealAnim schedule and stop playback, and isCanAnim
 * defers to the shared status object.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsadex.ff.component.animation.animplayer.AnimConfig;
import com.ralsadex.ff.component.animation.animplayer.AnimView;
import com.ralsadex.ff.component.animation.animplayer.inter.IAnimListener;

import java.io.File;

class ImmersiveParticleAnimationView extends BaseImmersiveAnimationFrameLayoutView {
    private File animFile;
    private AnimView animView;
    /**
     * Does nothing when no file or player is set; while the player is still running, it retries
     * every 500 ms, so a new play starts only once the earlier one has ended.
     */
    private Runnable startRunnable =new Runnable() {
        @Override
        public void run() {
            if(animFile != null && animView != null) {
                ImmersiveLog.log(ImmersiveParticleAnimationView.class.getSimpleName(),"startRealAnim1 " + animView.isRunning());
                if (!animView.isRunning()) {
                    // A loop count of Integer.MAX_VALUE keeps the effect repeating until
                    // endRealAnim stops it.
                    animView.setLoop(Integer.MAX_VALUE);
                    animView.startPlay(animFile);
                } else {
                    postDelayed(this,500);
                }
            }
        }
    };

    public ImmersiveParticleAnimationView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onRealDraw(Canvas canvas) {

    }

    public void setVideoResources(String filePath) {
        File file = new File(filePath);
        // A path to a missing file leaves the earlier animFile in place.
        if(file.exists()) {
            animFile = file;
        }
        if(animView == null) {
            animView = new AnimView(getContext());
            animView.setAnimListener(new IAnimListener() {
                @Override
                public void onFailed(int errorType, String errorMsg) {}

                @Override
                public void onVideoStart() {}

                @Override
                public void onVideoRender(int frameIndex, AnimConfig config) {}

                @Override
                public void onVideoComplete() {}

                @Override
                public void onVideoDestroy() {

                }

                @Override
                public boolean onVideoConfigReady(AnimConfig config) {
                    return true;
                }
            });
            // The view must already be attached to a ViewGroup parent. A 1080x1920 parent gives a
            // 270x480 player, which the 4x scale below draws at full size.
            ViewGroup parent = (ViewGroup)getParent();
            // Render at a quarter of the parent size and scale back up
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parent.getWidth() / 4, parent.getHeight() / 4);
            layoutParams.gravity = Gravity.CENTER;
            addView(animView, layoutParams);
            animView.setScaleX(4);
            animView.setScaleY(4);
        }
    }

    @Override
    protected void startRealAnim() {
        ImmersiveLog.log(ImmersiveParticleAnimationView.class.getSimpleName(),"startRealAnim");
        // Removing any pending start first means repeated calls queue one start, which runs 300 ms
        // after the latest call.
        removeCallbacks(startRunnable);
        postDelayed(startRunnable,300);
    }

    @Override
    protected void endRealAnim() {
        ImmersiveLog.log(ImmersiveParticleAnimationView.class.getSimpleName(),"endRealAnim1");
        removeCallbacks(startRunnable);
        if(animView != null && animView.isRunning()) {
            ImmersiveLog.log(ImmersiveParticleAnimationView.class.getSimpleName(),"endRealAnim2");
            animView.stopPlay();
        }
    }

    @Override
    protected boolean isCanAnim() {
        return status.isCanAnim();
    }

    @Override
    public void releaseResource() {
        // Only the file is dropped; the AnimView stays attached and is reused by the next
        // setVideoResources.
        animFile = null;
    }
}
