/*
 * Draws one to three poster bitmaps stacked at the view's origin, slowly zooming them while they
 * fade in and out. setPeoplePosters wraps each bitmap in a PeoplePoster with a zoom pivot and
 * rebuilds three animators: one zoom animator and two fade animators. The animators' listeners
 * write the shared animFraction and alpha fields, and onRealDraw reads them to build a scale
 * matrix and paint alpha. startRealAnim restarts the zoom and fade-in. endRealAnim resets the zoom
 * and starts the fade-out, and it needs setPeoplePosters to have run first, because it starts
 * alphaEndAnim without checking it.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator;

import java.util.ArrayList;
import java.util.List;

class PeopleImmersiveAnimationView extends BaseImmersiveAnimationView {

    /**
     * The zoom listener refreshes only on every third update: updates 0, 3, 6 and so on store the
     * fraction and invalidate, and the others only count.
     */
    private static final int DRAW_COUNT_INTERVAL = 3;
    /**
     * Extra zoom reached at the end of the zoom animation: 0.04 gives a final scale of 1.04, and
     * 0.02 gives 1.02.
     */
    private static final float MAX_SCALE_1 = 0.04f;
    private static final float MAX_SCALE_2 = 0.02f;

    private List<PeoplePoster> peoplePosters;

    private int drawCount = 0;
    private float animFraction = 0;
    private float maxScale = MAX_SCALE_1;
    /**
     * Paint alpha from 0 to 255, written only by the fade animators and applied to every poster in
     * onRealDraw.
     */
    private int alpha;

    private Paint paint;
    private Matrix matrix;

    private ValueAnimator valueAnimator;
    private ValueAnimator alphaStartAnim;
    private ValueAnimator alphaEndAnim;

    private boolean loop = false;

    public PeopleImmersiveAnimationView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Bilinear filtering smooths the bitmaps when the matrix scales them.
        paint.setFilterBitmap(true);
    }

    public void setPeoplePosters(List<Bitmap> posters) {
        // Null, empty or more-than-three lists are ignored, and the previous posters and animators
        // stay in place.
        if(posters == null || posters.size() == 0 || posters.size() > 3 ) {
            return;
        }

        peoplePosters = new ArrayList<>();

        int posterNum = posters.size();
        if(posterNum == 1) {
            peoplePosters.add(PeoplePoster.createScalePeoplePoster(posters.get(0), PeoplePoster.SCALE_ALIGN_CENTER));
            maxScale = MAX_SCALE_1;
        } else if(posterNum == 2) {
            peoplePosters.add(PeoplePoster.createScalePeoplePoster(posters.get(0), PeoplePoster.SCALE_ALIGN_RIGHT));
            peoplePosters.add(PeoplePoster.createScalePeoplePoster(posters.get(1), PeoplePoster.SCALE_ALIGN_LEFT));
            maxScale = MAX_SCALE_2;
        } else {
            peoplePosters.add(PeoplePoster.createScalePeoplePoster(posters.get(0), PeoplePoster.SCALE_ALIGN_RIGHT));
            peoplePosters.add(PeoplePoster.createScalePeoplePoster(posters.get(1), PeoplePoster.SCALE_ALIGN_LEFT));
            peoplePosters.add(PeoplePoster.createScalePeoplePoster(posters.get(2), PeoplePoster.SCALE_ALIGN_CENTER));
            maxScale = MAX_SCALE_1;
        }

        // Old animators are cancelled before they are replaced, so their listeners stop writing
        // animFraction and alpha.
        if(valueAnimator != null) {
            valueAnimator.cancel();
        }
        if(alphaStartAnim != null) {
            alphaStartAnim.cancel();
        }
        if(alphaEndAnim != null) {
            alphaEndAnim.cancel();
        }
        // The zoom runs 6000 ms after a 500 ms delay, and repeats without end only if loop was set
        // beforehand.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new EaseCubicInterpolator(0.37f, 0, 0.63f, 1));
        valueAnimator.setDuration(6000);
        valueAnimator.setStartDelay(500);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        if(loop) {
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            valueAnimator.setRepeatCount(0);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(drawCount % DRAW_COUNT_INTERVAL == 0) {
                    animFraction = animation.getAnimatedFraction();
                    invalidate();
                }
                drawCount ++;
            }
        });

        // Fade-in from transparent to opaque over 800 ms, and fade-out (below) back to transparent
        // over 400 ms.
        alphaStartAnim = ValueAnimator.ofInt(0, 255);
        alphaStartAnim.setInterpolator(new EaseCubicInterpolator(0, 0, 0.58f, 1));
        alphaStartAnim.setDuration(800);
        alphaStartAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Integer)(animation.getAnimatedValue());
                invalidate();
            }
        });

        alphaEndAnim = ValueAnimator.ofInt(255, 0);
        alphaEndAnim.setInterpolator(new EaseCubicInterpolator(0.16f, 1, 0.3f, 1));
        alphaEndAnim.setDuration(400);
        alphaEndAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Integer)(animation.getAnimatedValue());
                invalidate();
            }
        });
    }

    /**
     * Changes the repeat count of the current zoom animator at once, and is also used when
     * setPeoplePosters builds the next one.
     */
    public void setAnimLoop(boolean loop) {
        this.loop = loop;
        if(valueAnimator != null) {
            if(loop) {
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            } else {
                valueAnimator.setRepeatCount(0);
            }
        }
    }

    @Override
    protected void startRealAnim() {
        if(valueAnimator != null) {
            // end() pushes any running zoom to its final value through the listener, so
            // animFraction and drawCount are reset after it, not before.
            valueAnimator.end();
            animFraction = 0;
            drawCount = 0;
            valueAnimator.start();
        }

        if (alphaStartAnim != null) {
            alphaStartAnim.end();
            alpha = 0;
            alphaStartAnim.start();
        }

        if(alphaEndAnim != null) {
            // Ends any fade-out still in progress, so it cannot overwrite alpha while the fade-in
            // runs from 0.
            alphaEndAnim.end();
            alpha = 0;
        }
    }

    @Override
    protected void endRealAnim() {
        if(valueAnimator != null) {
            // The zoom snaps back to scale 1, and alpha is forced to 255 so the fade-out always
            // starts from opaque.
            valueAnimator.end();
            animFraction = 0;
            drawCount = 0;
        }
        if (alphaStartAnim != null) {
            alphaStartAnim.end();
            alpha = 255;
        }
        alphaEndAnim.start();
        invalidate();
    }

    @Override
    protected void onRealDraw(Canvas canvas) {
        if(peoplePosters != null) {
            // Example: a single poster halfway through the zoom gives 0.04 * 0.5 + 1 = 1.02.
            float scaleValue = maxScale * animFraction + 1;
            for (PeoplePoster peoplePoster : peoplePosters) {
                Bitmap poster = peoplePoster.getBitmap();
                if(poster == null || poster.isRecycled()) {
                    continue;
                }
                if(matrix == null ) {
                    matrix = new Matrix();
                } else {
                    // The matrix is reset for each poster, so scales from earlier posters do not
                    // compound.
                    matrix.reset();
                }
                paint.setAlpha(alpha);
                matrix.postScale(scaleValue, scaleValue, peoplePoster.getX(), peoplePoster.getY());
                canvas.drawBitmap(poster, matrix, paint);
            }
        }
    }

    @Override
    protected boolean isCanAnim() {
        return status.isCanAnim();
    }

    @Override
    public void releaseResource() {
        // Clearing the posters makes onRealDraw draw nothing. The loop reset only affects
        // animators built by a later setPeoplePosters.
        if(peoplePosters != null) {
            peoplePosters.clear();
            peoplePosters = null;
        }
        loop = false;
        invalidate();
    }
}
