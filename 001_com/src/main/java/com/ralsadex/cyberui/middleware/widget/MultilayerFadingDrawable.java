/*
 * Two-layer drawable that fades a newly set drawable in over the previous one. setDrawable moves
 * the current upper drawable into the lower layer, puts the new one on top, and restarts a
 * ValueAnimator running an int from 0 to 255. Its update listener copies that value into mAlpha,
 * skipping some updates, and draw paints the lower layer beneath the upper one at mAlpha. Layer
 * ids equal their indices, and mWrapper mirrors the LayerDrawable children, so both the swap and
 * draw read drawables from it.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.ui.wallpaper.WallPaperApi;

public final class MultilayerFadingDrawable extends LayerDrawable{
    private boolean DEBUG = false;

    private String TAG = MultilayerFadingDrawable.class.getSimpleName();

    private final int EXPECTED_lAYER_LENGTH = 2;

    private static final int COLOR_DRAW_INTERVAL = 3;
    private static final int WALLPAPER_DRAW_INTERVAL = 2;

    /**
     * Set to 0 (lower) and 1 (higher) by the constructor; they are -1 only before that.
     */
    private int mHigherLayerIndex = -1;
    private int mLowerLayerIndex = -1;

    static final int FULL_ALPHA = 0xFF;
    /**
     * fade in alpha
     */
    int mAlpha = FULL_ALPHA;

    /**
     * True only while draw runs, so the setAlpha calls made on children there do not invalidate
     * this drawable and request another frame.
     */
    boolean mSuspendInvalidation;

    /**
     * When true, the lower layer fades out as the upper fades in; when false, the lower layer
     * stays at its own alpha.
     */
    private boolean mCrossFade;

    /**
     * Duration, delay and interpolator are only applied in start, so changes take effect on the
     * next fade.
     */
    private int mDuration = 400;
    private int mDelay = 0;
    final ValueAnimator mAnimator;
    private Interpolator mInterpolator;
    private boolean enableReduceDraw = true;

    private final Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if(DEBUG)
                Log.v(TAG, "onAnimationStart");
            drawCount = 0;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(DEBUG)
                Log.v(TAG, "onAnimationEnd mAlpha:" + mAlpha);
            // Snaps to full alpha in case throttling skipped the last update, so a fade that
            // reaches its end is drawn fully opaque.
            if (mAlpha != FULL_ALPHA) {
                mAlpha = FULL_ALPHA;
                invalidateSelf();
            }
            drawCount = 0;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if(DEBUG)
                Log.v(TAG, "onAnimationCancel");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private int drawCount = 0;

    private final ValueAnimator.AnimatorUpdateListener mAnimationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final int fadeInAlpha = (int) animation.getAnimatedValue();
            if(DEBUG)
                Log.v(TAG, "onAnimationUpdate fadeInAlpha:" + fadeInAlpha + ",mAlpha:" + mAlpha);
            // Unchanged values return early without touching the throttling counter.
            if(fadeInAlpha == mAlpha){
                return;
            }
            boolean needDraw = true;
            if(isEnableReduceDraw()){
                Drawable highLayer = getHighLayerDrawable();
                if (highLayer != null) {
                    int drawInterval = COLOR_DRAW_INTERVAL;
                    if (highLayer instanceof BitmapDrawable) {
                        drawInterval = CloudConfigUtils.getWallPaperReduceCount(WALLPAPER_DRAW_INTERVAL);
                        Logger.d(TAG, "wallPaper reduce count: " + drawInterval);
                    }
                    // Worked through, the count goes 0 (draw, becomes 1), then 1 (skip, reset to
                    // 0), then 0 (draw) and so on, so with any interval above 1 every other update
                    // is skipped; an interval of 1 draws every update.
                    if (drawCount % drawInterval != 0) {
                        needDraw = false;
                        drawCount = 0;
                    } else {
                        drawCount++;
                    }
                }
            }
            if(needDraw) {
                // Clamps to FULL_ALPHA; skipped updates leave mAlpha at the last drawn value.
                mAlpha = fadeInAlpha > FULL_ALPHA ? FULL_ALPHA : fadeInAlpha;
                invalidateSelf();
            }
        }
    };

    public MultilayerFadingDrawable(Drawable[] layers) throws Exception {
        super(layers);
        if (layers == null
                || layers.length != EXPECTED_lAYER_LENGTH){
            throw new IllegalArgumentException("drawables is ilegal,normal is drawables.length is "+EXPECTED_lAYER_LENGTH);
        }
        final int N = layers.length;
        mWrapper = new DrawableWrapper[N];
        for (int i = 0; i < N; i++) {
            mWrapper[i] = new DrawableWrapper(layers[i]);
            // Each layer's id equals its index, which setWrapperDrawable and updateDrawable rely
            // on: the first layer becomes the lower one and the second the higher.
            setId(i, i);
            if (mLowerLayerIndex < 0) {
                mLowerLayerIndex = i;
            }
            else if (mHigherLayerIndex < 0) {
                mHigherLayerIndex = i;
            }
        }

        mInterpolator = new LinearInterpolator();

        mAnimator = ValueAnimator.ofInt(0, FULL_ALPHA);
        mAnimator.addListener(CA.of(WallPaperApi.class).managerApi().getWallpaperListener());
        mAnimator.addListener(mAnimationListener);
        mAnimator.addUpdateListener(mAnimationUpdateListener);
        mAnimator.setInterpolator(mInterpolator);
    }

    public void setInterpolator(Interpolator interpolator){
        mInterpolator = interpolator;
    }

    public void setEnableReduceDraw(boolean enableReduceDraw) {
        this.enableReduceDraw = enableReduceDraw;
    }

    public boolean isEnableReduceDraw() {
        return enableReduceDraw;
    }

    public void setDuration(int                                             duration){
        mDuration = duration;
    }

    public void setStartDelay(int                                          delay){
        mDelay = delay;
    }

    /**
     * Removing first keeps the same listener from being registered twice when this is called
     * repeatedly.
     */
    public void setListener(Animator.AnimatorListener listener){
        if (mAnimator != null) {
            mAnimator.removeListener(listener);
            mAnimator.addListener(listener);
        }
    }

    public void start(){
        // Cancelling a started animator fires onAnimationEnd, which sets mAlpha to full; it is
        // then reset to 0 so the new upper layer starts invisible.
        cancleAnimator();
        mAlpha = 0;
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.setDuration(mDuration);
        mAnimator.setStartDelay(mDelay);
        mAnimator.start();
    }

    private void cancleAnimator(){
        if (mAnimator.isStarted()
                || mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * After the LayerDrawable mutates, each wrapper is rebuilt around the child now held at that
     * index, keeping its stored alpha, so draw reads the same children.
     */
    @Override
    public Drawable mutate() {
        final Drawable result = super.mutate();
        final int N = getNumberOfLayers();
        for (int i = 0; i < N; i++) {
            if (mWrapper[i] != null) {
                mWrapper[i] = new DrawableWrapper(mWrapper[i], getDrawable(i));
            }
        }
        return result;
    }

    /**
     * Returns true when a layer with this id exists; ids are indices here, so 0 is the lower layer
     * and 1 the higher.
     */
    @Override
    public boolean setDrawableByLayerId(final int id,Drawable drawable) {
        return updateDrawable(id, drawable) != null;
    }

    /**
     * Replaces the LayerDrawable child and the matching wrapper together, so the getters and draw
     * see the new drawable; returns null when no layer has the id.
     */
    public DrawableWrapper updateDrawable(final int id, Drawable drawable) {
        super.setDrawableByLayerId(id, drawable);
        final int N = getNumberOfLayers();
        for (int i = 0; i < N; i++) {
            if (getId(i) == id) {
                mWrapper[i] = new DrawableWrapper(drawable);
                return mWrapper[i];
            }
        }
        return null;
    }

    public Drawable getHighLayerDrawable(){
        if(mWrapper != null){
            return mWrapper[mHigherLayerIndex].getDrawable();
        }
        return null;
    }

    public Drawable getLowLayerDrawable(){
        if(mWrapper != null){
            return mWrapper[mLowerLayerIndex].getDrawable();
        }
        return null;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (!mSuspendInvalidation) {
            super.invalidateDrawable(who);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if(mWrapper == null
                || mWrapper.length < EXPECTED_lAYER_LENGTH){
            return;
        }
        Drawable highLayer = mWrapper[mHigherLayerIndex].getDrawable();
        Drawable lowLayer = mWrapper[mLowerLayerIndex].getDrawable();
        // A BitmapDrawable whose bitmap is recycled is treated as null and skipped rather than
        // drawn.
        highLayer = checkBitmapDrawable(highLayer);
        lowLayer = checkBitmapDrawable(lowLayer);
        int alpha = mAlpha;
        boolean crossFade = mCrossFade;
        try {
            if(DEBUG)Log.v(TAG, "drawed alpha:" + alpha + ",highLayer：" + highLayer+ ",lowLayer:" + lowLayer);
            mSuspendInvalidation = true;
            // Fade finished: the upper layer is drawn opaque, over the lower layer only when
            // cross-fade is off; with cross-fade on, the lower layer is not drawn at all.
            if(alpha >= FULL_ALPHA){
                //draw highLayer whit full alpha, lowLayer draw whit full alpha when crossFade false
                if(highLayer != null){
                    highLayer.setAlpha(FULL_ALPHA);
                }
                if (!crossFade && lowLayer != null) {
                    lowLayer.draw(canvas);
                }
                if(highLayer != null){
                    highLayer.draw(canvas);
                }
            }else{
                //draw lowLayer whit full alpha when crossFade true, draw lowLayer whit revert alpha
                if(lowLayer != null){
                    // Mid-fade example: at alpha 100 with cross-fade, the lower layer is drawn at
                    // 155 and the upper at 100; without cross-fade, the lower layer keeps its own
                    // alpha.
                    if(crossFade){
                        lowLayer.setAlpha(FULL_ALPHA - alpha);
                    }
                    lowLayer.draw(canvas);
                    if (crossFade){
                        lowLayer.setAlpha(FULL_ALPHA);
                    }
                }

                //draw highLayer whit alpha when alpha >0
                if (alpha > 0 && highLayer != null) {
                    highLayer.setAlpha(alpha);
                    highLayer.draw(canvas);
                    // Alphas are set back to FULL_ALPHA after drawing so the children stay opaque
                    // outside this frame.
                    highLayer.setAlpha(FULL_ALPHA);
                }
            }
        } finally {
            mSuspendInvalidation = false;
        }
    }

    private Drawable checkBitmapDrawable(Drawable drawable){
        if(drawable != null && drawable instanceof BitmapDrawable){
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap bmp = bmpDrawable.getBitmap();
            if(bmp.isRecycled()){
                return null;
            }
        }
        return drawable;
    }

    public void onStop() {
        // end() jumps to 255 and fires onAnimationEnd, but isRunning is false during the start
        // delay, so a fade still waiting to begin is left alone, here and in cancel.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
    }

    public void cancel() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * set background drawable
     * @param drawable
     */
    public void setDrawable(Drawable drawable) {
        if(DEBUG)Log.v(TAG, "setBackgroundDrawable " + drawable);
        // Null is ignored, leaving both layers unchanged.
        if(drawable == null){
            return;
        }
        setDrawableInternal(drawable);
    }

    public void clearDrawable(){
        setDrawable(null);
    }

    private void setDrawableInternal(Drawable newDrawable){
        final Drawable highLayerDrawable = mWrapper != null ? mWrapper[mHigherLayerIndex].getDrawable() : null;
        // Setting the drawable that is already on top does nothing, so repeated calls do not
        // restart the fade.
        if(sameDrawable(newDrawable, highLayerDrawable)){
            //have same
            if(DEBUG)Log.v(TAG, "new drawable same as pending");
            return;
        }

        // Stops any fade in progress, swaps the layers, then starts a new fade from alpha 0.
        cancleAnimator();

        setWrapperDrawable(newDrawable);

        start();
    }

    /**
     * Two drawables count as equal when they are the same object, BitmapDrawables whose bitmaps
     * match by Bitmap.sameAs, or ColorDrawables with one colour. Nulls and mixed types are
     * unequal, and a recycled pending bitmap counts as unequal so the layer is replaced.
     */
    boolean sameDrawable(Drawable drawable, Drawable pendingDrawable){
        if(drawable != null
                && pendingDrawable != null){
            if(drawable == pendingDrawable){
                return true;
            }else if(drawable instanceof BitmapDrawable
                    && pendingDrawable instanceof BitmapDrawable){
                BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
                BitmapDrawable pendingBmpDrawable = (BitmapDrawable) pendingDrawable;
                Bitmap bitmap = bmpDrawable.getBitmap();
                Bitmap pendingBitmap = pendingBmpDrawable.getBitmap();
                Log.v(TAG, "first = " + bitmap + " second = " + pendingBitmap);
                if(pendingBitmap.isRecycled()){
                    return false;
                }
                if(bitmap.sameAs(pendingBitmap)){
                    return true;
                }
            }else if(drawable instanceof ColorDrawable
                    && pendingDrawable instanceof ColorDrawable){
                ColorDrawable colorDrawable = (ColorDrawable) drawable;
                ColorDrawable pendingColorDrawable = (ColorDrawable) pendingDrawable;
                if(colorDrawable.getColor() == pendingColorDrawable.getColor()){
                    return true;
                }
            }
        }

        return false;
    }

    private void setWrapperDrawable(Drawable newDrawable) {
        //swap layerDrawable
        if(mWrapper != null) {
            // Order matters: the current upper drawable (index 1) is copied into the lower layer
            // before the upper layer is overwritten with the new one.
            setDrawableByLayerId(mLowerLayerIndex, mWrapper[1].getDrawable());
            setDrawableByLayerId(mHigherLayerIndex, newDrawable);
        }
    }

    public void setCrossFadeEnabled(boolean enabled) {
        mCrossFade = enabled;
    }

    public boolean isCrossFadeEnabled() {
        return mCrossFade;
    }

    /**
     * One wrapper per layer, index-aligned with the LayerDrawable children; set in the constructor
     * and replaced by updateDrawable and mutate.
     */
    DrawableWrapper[] mWrapper;

    static final class DrawableWrapper {
        final Drawable mDrawable;
        int mAlpha = 0xFF;

        public DrawableWrapper(Drawable drawable) {
            mDrawable = drawable;
        }

        public DrawableWrapper(DrawableWrapper wrapper, Drawable newDrawable) {
            mDrawable = newDrawable;
            mAlpha = wrapper.mAlpha;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }

        /**
         * Only valid when the wrapped drawable is a ColorDrawable; any other type throws
         * ClassCastException.
         */
        public void setColor(int color) {
            ((ColorDrawable) mDrawable).setColor(color);
        }
    }
}
