package com.ralsadex.ff.component.animer.glow.view.border;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

/**
 * The focus frame of a glow layout: a rounded stroke around {@link #setFrame(RectF) the frame},
 * an optional soft glow outside it, and an optional light band (shimmer) that sweeps across it.
 * It lays over the whole layout and draws only what its layout sets.
 */
public class Border extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final RectF tmp = new RectF();
    private float radius;
    private float strokeWidth;
    private float glowAlpha;
    private float shimmerProgress = -1f;

    public Border(Context context) {
        super(context);
        strokeWidth = 3f * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeWidth(strokeWidth * 3f);
        setFocusable(false);
        setClickable(false);
    }

    public void setFrame(RectF frame) {
        this.frame.set(frame);
        invalidate();
    }

    public RectF getFrame() {
        return frame;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setColor(int color) {
        strokePaint.setColor(color);
        glowPaint.setColor(color);
        invalidate();
    }

    /** 0 hides the glow, 1 shows it at its strongest. */
    public void setGlowAlpha(float alpha) {
        glowAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    public float getGlowAlpha() {
        return glowAlpha;
    }

    /** Where the light band stands, from 0 (left edge) to 1 (right edge); below 0 hides it. */
    public void setShimmerProgress(float progress) {
        shimmerProgress = progress;
        invalidate();
    }

    public float getShimmerProgress() {
        return shimmerProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame.isEmpty()) {
            return;
        }
        float half = strokeWidth / 2f;
        tmp.set(frame.left - half, frame.top - half, frame.right + half, frame.bottom + half);
        float r = Math.min(radius + half, Math.min(tmp.width(), tmp.height()) / 2f);
        if (glowAlpha > 0f) {
            glowPaint.setAlpha((int) (glowAlpha * 0x60));
            canvas.drawRoundRect(tmp, r, r, glowPaint);
        }
        canvas.drawRoundRect(tmp, r, r, strokePaint);
        if (shimmerProgress >= 0f && shimmerProgress <= 1f) {
            float band = frame.width() / 3f;
            float x = frame.left - band + (frame.width() + band) * shimmerProgress;
            shimmerPaint.setShader(new LinearGradient(x, frame.top, x + band, frame.bottom,
                    new int[]{0x00FFFFFF, 0x55FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(frame, radius, radius, shimmerPaint);
        }
    }
}
