/*
 * The same template as the FrameLayout base, but for a plain View with no children. The animation
 * hooks are gated by isCanAnim. Custom drawing happens in onDraw only when a status has been set
 * and its isCanDraw returns true.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

abstract class BaseImmersiveAnimationView extends View implements IImmersiveAnimationView {
    /**
     * Null until setStatus is called; with no status, onDraw draws nothing.
     */
    protected ImmersivePosterAnimationStatus status;

    protected abstract void endRealAnim();

    protected abstract boolean isCanAnim();

    protected abstract void onRealDraw(Canvas canvas);

    protected abstract void startRealAnim();

    public BaseImmersiveAnimationView(Context context) {
        super(context);
    }

    public BaseImmersiveAnimationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setStatus(ImmersivePosterAnimationStatus immersivePosterAnimationStatus) {
        this.status = immersivePosterAnimationStatus;
    }

    @Override
    public void startAnim() {
        if (isCanAnim()) {
            startRealAnim();
        }
    }

    @Override
    public void endAnim() {
        // The same check gates stopping, so a view whose status forbids animation is neither
        // started nor stopped.
        if (isCanAnim()) {
            endRealAnim();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ImmersivePosterAnimationStatus immersivePosterAnimationStatus = this.status;
        if (immersivePosterAnimationStatus != null && immersivePosterAnimationStatus.isCanDraw()) {
            onRealDraw(canvas);
        }
    }
}
