/*
 * Template base for animated views that are FrameLayouts. startAnim and endAnim call the subclass
 * hooks only when isCanAnim allows it. The subclass draw hook runs after the children are drawn,
 * and only once a status is set and reports that it can draw.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

abstract class BaseImmersiveAnimationFrameLayoutView extends FrameLayout implements IImmersiveAnimationView {
    /**
     * Null until setStatus is called; while it is null no custom drawing happens.
     */
    protected ImmersivePosterAnimationStatus status;

    protected abstract void endRealAnim();

    protected abstract boolean isCanAnim();

    protected abstract void onRealDraw(Canvas canvas);

    protected abstract void startRealAnim();

    public BaseImmersiveAnimationFrameLayoutView(Context context) {
        super(context);
    }

    public BaseImmersiveAnimationFrameLayoutView(Context context, AttributeSet attributeSet) {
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
        if (isCanAnim()) {
            endRealAnim();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so whatever onRealDraw paints lies on top of them, such as a
        // TextureView child.
        super.dispatchDraw(canvas);
        ImmersivePosterAnimationStatus immersivePosterAnimationStatus = this.status;
        if (immersivePosterAnimationStatus != null && immersivePosterAnimationStatus.isCanDraw()) {
            onRealDraw(canvas);
        }
    }
}
