/*
 * Fades audio in when playback starts. startPlayer builds a ValueAnimator that feeds gain values
 * from 0 up to getAudioGainRatio into setAudioGainRatio over four seconds, and releasePlayer
 * cancels and discards it. The end and cancel callbacks both reapply the full target gain, so the
 * volume settles at the target however the fade stops. The update and lifecycle listeners are
 * created once and reused by each new animator.
 */
package com.ralsadex.cyberui.widget.block.media.tencent;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.ralsadex.cyberui.widget.block.media.IMediaPlayerManager;

public abstract class AbstractMediaPlayerManager implements IMediaPlayerManager {
    private String TAG = "AbstractMediaPlayerManager";
    /**
     * Null until startPlayer runs with a positive gain ratio, and null again after releasePlayer.
     * A non-null animator is reused, so its range, read once at creation, stays fixed until
     * release.
     */
    ValueAnimator audioAnimer;
    private final int AUDIO_ANIM_DURATION = 4000;
    private ValueAnimator.AnimatorUpdateListener mValueUpdateListener;
    private Animator.AnimatorListener mAnimatorListener;

    @Override
    public void startPlayer() {
        initAudioAnimer();
        if (audioAnimer != null)
            audioAnimer.start();
    }

    @Override
    public void releasePlayer() {
        if (audioAnimer != null) {
            try {
                if (audioAnimer.isRunning()) {
                    // Cancelling before the listeners are detached lets onAnimationCancel restore
                    // the target gain.
                    audioAnimer.cancel();
                }
                audioAnimer.removeAllUpdateListeners();
                audioAnimer.removeAllListeners();
                audioAnimer = null;
            } catch (Exception e) {
                Log.v(TAG, Log.getStackTraceString(e));
            }
        }
    }

    private void initAudioAnimer() {

        // A non-positive ratio means no fade is set up, so startPlayer leaves the gain untouched.
        if(getAudioGainRatio() <= 0) return;
        if (mValueUpdateListener == null) {
            mValueUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        if (animation != null) {
                            // Linear interpolation makes the gain proportional to elapsed time:
                            // with a ratio of 0.8, the gain is 0.4 after 2000 ms.
                            float volume = (float) animation.getAnimatedValue();
                            setAudioGainRatio(volume);
                        }
                    } catch (Exception e) {
                        Log.v(TAG, Log.getStackTraceString(e));
                    }
                }
            };
        }
        if (mAnimatorListener == null) {
            mAnimatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Log.v(TAG, "onAnimationEnd");
                    try {
                        setAudioGainRatio(getAudioGainRatio());
                    } catch (Exception e) {
                        Log.v(TAG, Log.getStackTraceString(e));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Log.v(TAG, "onAnimationCancel");
                    try {
                        setAudioGainRatio(getAudioGainRatio());
                    } catch (Exception e) {
                        Log.v(TAG, Log.getStackTraceString(e));
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        if (audioAnimer == null) {

            audioAnimer = ValueAnimator.ofFloat(0f, getAudioGainRatio());
            audioAnimer.setDuration(AUDIO_ANIM_DURATION);
            audioAnimer.setInterpolator(new LinearInterpolator());
            audioAnimer.addUpdateListener(mValueUpdateListener);
            audioAnimer.addListener(mAnimatorListener);
        }
    }
}
