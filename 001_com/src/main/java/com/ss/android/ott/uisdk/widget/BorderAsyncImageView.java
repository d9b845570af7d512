/*
 * An AsyncImageView that, while it is selected, strokes a gradient rounded rectangle just outside
 * its own bounds. onSizeChanged stores the size, re-applies the gradient and recomputes the border
 * rectangle, and onDraw draws the border over the image. The border lies outside the view, so the
 * first border draw turns off child clipping on the direct parent to keep the stroke visible. A
 * helper computes an enlarged draw bound clipped to the activity's content view.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ss.android.ott.uisdk.helper.BorderGradientKt;
import com.ss.android.ott.uisdk.helper.ScreenUtils;

public class BorderAsyncImageView extends AsyncImageView {
    /**
     * Border rectangle in this view's coordinates, pushed outward by borderInsets on every side.
     */
    private final RectF borderBounds = new RectF();
    private final RectF borderInsets = new RectF();
    private final RectF clipRect = new RectF();
    private Paint borderPaint;
    private int viewWidth;
    private int viewHeight;

    private boolean clipAdjusted = false;
    /**
     * Enlargement factor for getDrawBound: 1.16 widens each dimension by 16 %, split evenly on
     * both sides.
     */
    private float drawBoundScale = 1.16f;

    private float borderWidthPx = ScreenUtils.scaleByTwo(2f);
    /**
     * Half the stroke width is added because the stroke is centred on the path, so the radius
     * matches at the stroke's middle.
     */
    private float cornerRadius = ScreenUtils.scaleByTwo(2f) + borderWidthPx * 0.5f;
    private float borderPadding = 1f;

    public BorderAsyncImageView(Context context) {
        super(context);
        initBorder();
    }

    public BorderAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorder();
    }

    public BorderAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBorder();
    }

    /**
     * Runs from each constructor before layout, while viewWidth and viewHeight are still 0;
     * onSizeChanged applies the gradient again with the real size.
     */
    public void initBorder() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidthPx);
        borderPaint.setStyle(Paint.Style.STROKE);

        BorderGradientKt.applyGradient(borderPaint, viewWidth, 0.0f, 0.0f, viewHeight);

        // The path sits padding plus half the stroke outside the edge. Since the stroke is centred
        // on it, the inner edge of the stroke lies borderPadding (1 px) outside the view and the
        // outer edge 1 px plus the full stroke width outside.
        float offset = borderPadding + borderWidthPx * 0.5f;
        borderInsets.set(offset, offset, offset, offset);
    }

    public void updateBorderBounds() {
        // For a view w by h with offset o this gives (-o, -o, w + o, h + o).
        borderBounds.set(-borderInsets.left, -borderInsets.top, viewWidth + borderInsets.right, viewHeight + borderInsets.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Selection, not focus, decides whether the border is drawn; onFocusChanged only
        // delegates.
        if (isSelected()) {
            drawBorder(canvas);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private void drawBorder(Canvas canvas) {
        // A zero stroke width draws nothing and leaves the parent's clipping untouched.
        if (borderWidthPx > 0) {
            adjustClipping();

            clipRect.set(borderBounds);
            canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        BorderGradientKt.applyGradient(borderPaint, w, 0.0f, 0.0f, h);
        updateBorderBounds();
    }

    /**
     * Sets child clipping off on the direct parent. The check is marked done except when the
     * parent is not the content view and fully contains this view's enlarged draw bound; then the
     * method returns before setting clipAdjusted and runs again on the next border draw.
     */
    private void adjustClipping() {
        if (clipAdjusted) {
            return;
        }
        Rect clipRect = getDrawBound();
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            viewGroup.setClipChildren(false);

            if (!isContentView(viewGroup)) {
                Rect parentBound = new Rect();
                parentBound.set(0, 0, viewGroup.getWidth(), viewGroup.getHeight());
                Rect childBound = new Rect(clipRect);
                // Maps the child's bound into the parent's coordinates so it can be compared with
                // the parent's own rectangle.
                viewGroup.offsetDescendantRectToMyCoords(this, childBound);
                if (parentBound.contains(childBound)) {
                    return;
                }
                clipRect.set(childBound);
            }
        }
        clipAdjusted = true;
    }

    /**
     * Builds a rectangle centred on the view and enlarged by drawBoundScale. For a 200 x 100 view:
     * scaled 232 x 116, cx = 16, cy = 8, so the result is (-16, -8, 216, 108).
     */
    private Rect getDrawBound() {
        float scaledWidth = getWidth() * drawBoundScale;
        float scaledHeight = getHeight() * drawBoundScale;
        float cx = (scaledWidth - getWidth()) / 2;
        float cy = (scaledHeight - getHeight()) / 2;
        Rect clipRect = new Rect(0, 0, (int) scaledWidth, (int) scaledHeight);
        clipRect.offset((int) -cx, (int) -cy);

        try {
            View contentView = getAndroidContentView();
            // When the content view is found, the bound is clipped to it in this view's
            // coordinates; if the two don't overlap, the result is empty.
            if (contentView instanceof ViewGroup) {
                Rect contentRect = new Rect(0, 0, contentView.getWidth(), contentView.getHeight());

                // map the content view bounds into this view's coordinates
                ((ViewGroup) contentView).offsetRectIntoDescendantCoords(this, contentRect);
                // intersect the scaled bound with the content bounds
                if (!clipRect.intersect(contentRect)) {
                    clipRect.setEmpty();
                }
            }
        } catch (Throwable tr) { }

        return clipRect;
    }

    private static boolean isContentView(View view) {
        return android.R.id.content == view.getId();
    }

    /**
     * Walks up the parent chain to the first ancestor whose id is android.R.id.content, returning
     * null when none is found, for example when the view is detached.
     */
    private View getAndroidContentView() {
        // find view with @android_id/content **MANUALLY**
        View contentView = null;
        ViewParent parent = getParent();
        while (parent instanceof View) {
            View parentAsView = (View) parent;
            if (isContentView(parentAsView)) {
                contentView = parentAsView;
                break;
            }
            parent = parent.getParent();
        }
        return contentView;
    }

}
