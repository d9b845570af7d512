/*
 * Lays out, measures and draws a normal horizontal SeekBar with width and height swapped. The
 * canvas is then rotated so the bar reads from top to bottom.
 */
package com.ralsadex.cyberui.subject.base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar standing upright, its start at the top: the topic pages' scroll position.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent sizes its track and thumb for the swapped size, the length it sees being the
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The specs were passed swapped, so a bar the parent measures as 300×20 is stored as
        // 20×300.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating 90° turns the x axis downward. Shifting by -width moves the origin to the
        // top-right corner, so the bar's start is drawn at the top.
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // the thumb is placed for the turned size
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
