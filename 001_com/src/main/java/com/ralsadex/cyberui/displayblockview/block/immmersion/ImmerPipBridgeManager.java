/*
 * Process-wide singleton that turns media playback callbacks into control of the immersive poster
 * animation. While a video prepares or plays, a flag is cleared and the bound view is stopped and
 * hidden. On completion or error the flag is set again and the view restarts. The view is held
 * weakly and replaced by bindImmersivePosterAnim, so a view that has been collected is simply
 * skipped. The static startImmerPosterAnim lets callers start any view directly, gated by the same
 * flag.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.widget.block.MediaCallback;
import com.ralsadex.ff.component.animer.immersive.ImmersivePosterAnimationView;

import java.lang.ref.WeakReference;

public class ImmerPipBridgeManager implements MediaCallback {

    private static final String TAG = "ImmerPipBridgeManager";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ImmerPipBridgeManager sInstance;

    /**
     * Starts as an empty reference, so before any bind get() returns null and the posted runnables
     * do nothing.
     */
    private WeakReference<ImmersivePosterAnimationView> mImmersivePosterAnimationViewWref =
            new WeakReference<>(null);

    /**
     * Written by the playback callbacks and read by startImmerPosterAnim. It defaults to true, so
     * the animation is allowed before any playback event arrives.
     */
    private volatile boolean mCanPlayImmerPosterAnim = true;

    /**
     * Main-looper handler, so view calls run on the UI thread whatever thread delivers the
     * callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ImmerPipBridgeManager() {
    }

    public static ImmerPipBridgeManager getInstance() {
        if (sInstance == null) {
            synchronized (ImmerPipBridgeManager.class) {
                if (sInstance == null) {
                    sInstance = new ImmerPipBridgeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs on the caller's thread rather than through the handler, and does not bind the view it
     * is given.
     */
    public static void startImmerPosterAnim(ImmersivePosterAnimationView animationView) {
        Logger.v(TAG, "startImmerPosterAnim:"
                + ImmerPipBridgeManager.getInstance().mCanPlayImmerPosterAnim);
        if (ImmerPipBridgeManager.getInstance().mCanPlayImmerPosterAnim) {
            animationView.setVisibility(View.VISIBLE);
            animationView.startAnim();
        }
    }

    public void bindImmersivePosterAnim(ImmersivePosterAnimationView animationView) {
        mImmersivePosterAnimationViewWref = new WeakReference<>(animationView);
    }

    private void startAnim() {
        // Clears every pending post on this handler. For example, if onVideoPreparing and then
        // onCompleted arrive before the looper runs, only the start runs.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(() -> {
            Logger.v(TAG, "startAnim");
            ImmersivePosterAnimationView animationView = mImmersivePosterAnimationViewWref.get();
            if(animationView != null){
                animationView.setVisibility(View.VISIBLE);
                animationView.startAnim();
            }
        });
    }

    private void endAnim() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(() ->{
            Logger.v(TAG, "endAnim");
            ImmersivePosterAnimationView animationView = mImmersivePosterAnimationViewWref.get();
            if(animationView != null){
                animationView.endAnim();
                animationView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onVideoPreparing() {
        mCanPlayImmerPosterAnim = false;
        endAnim();
    }

    /**
     * onLoadingEnd and onPrepared only block future starts; they do not stop an animation that is
     * already running.
     */
    @Override
    public void onLoadingEnd() {
        mCanPlayImmerPosterAnim = false;
    }

    @Override
    public void onPrepared() {
        mCanPlayImmerPosterAnim = false;
    }

    @Override
    public void onCompleted(int position) {
        mCanPlayImmerPosterAnim = true;
        startAnim();
    }

    @Override
    public void onError(int currentState, int errorCode) {
        mCanPlayImmerPosterAnim = true;
        startAnim();
    }

    /**
     * An invalid resource leaves both the flag and the view unchanged.
     */
    @Override
    public void onInvalidResource() {
    }

    /**
     * Allows the animation again but, unlike completion or error, does not restart it.
     */
    @Override
    public void onVideoStop() {
        mCanPlayImmerPosterAnim = true;
    }
}
