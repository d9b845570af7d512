/*
 * Draws a bar 8 pixels high along the bottom of the view, clipped to a rounded rectangle the size
 * of the whole view. It has a faint white track and a brighter white fill whose width is progress
 * times the view width.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WidgetProgressView extends View {
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint;
    private float progress;
    private Path path;
    private Path bgPath;
    private Path progressPath;

    public WidgetProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setColor(Color.WHITE);
        // Alpha works out to 38 here, from 38.75 truncated, and to 153 for the fill paint, from
        // 153.5.
        bgPaint.setAlpha((int) ((255f * 0.15) + 0.5f));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAlpha((int) ((255f * 0.6f) + 0.5f));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip path is built once on the first draw from the size at that moment. The other
        // two paths are reset and reused on every draw.
        if (path == null) {
            path = new Path();
            path.addRoundRect(0, 0, getWidth(), getHeight(), 8, 8, Path.Direction.CW);
            bgPath = new Path();
            progressPath = new Path();
        }
        bgPath.reset();
        bgPath.addRect(0, getHeight() - 8, getWidth(), getHeight(), Path.Direction.CW);
        bgPath.op(path, Path.Op.INTERSECT);
        canvas.drawPath(bgPath, bgPaint);

        // progress is expected to be between 0 and 1. For example, 0.5 on a 200-pixel view gives
        // 100 pixels. The intersect with path keeps the fill inside the view.
        int progressWidth = (int) ((progress * getWidth()));
        progressPath.reset();
        progressPath.addRoundRect(0, getHeight() - 8, progressWidth, getHeight(), 4, 4, Path.Direction.CW);
        progressPath.op(path, Path.Op.INTERSECT);
        canvas.drawPath(progressPath, progressPaint);
    }
}
