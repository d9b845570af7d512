package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/** A subtitle line: its text drawn with an outline around it, so that it reads on any picture. */
public class TVKStrokeTextView extends TextView {
    private float strokeWidth;
    private int strokeColor = Color.BLACK;

    public TVKStrokeTextView(Context context) {
        super(context);
    }

    /** The outline's width in pixels and its colour (0xRRGGBB; a value without alpha is opaque). */
    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
        invalidate();
    }

    public void setViewText(CharSequence text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            int textColor = getCurrentTextColor();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }
        super.onDraw(canvas);
    }
}
