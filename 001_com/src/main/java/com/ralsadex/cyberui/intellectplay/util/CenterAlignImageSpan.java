/*
 * Draws an ImageSpan's drawable centred on the middle of the text's glyph box instead of sitting
 * on the baseline.
 */
package com.ralsadex.cyberui.intellectplay.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.Log;

// 技巧：使用 CenterAlignImageSpan 让 icon 和 text 中心对齐
public class CenterAlignImageSpan extends ImageSpan {
    private final static String TAG = CenterAlignImageSpan.class.getSimpleName();

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    public CenterAlignImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Log.v(TAG, "draw: x " + x+",y "+y+",bottom "+bottom);
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Log.v(TAG, "draw: drawable.getBounds().bottom "+b.getBounds().bottom+",fm.descent "+fm.descent+",fm.ascent "+fm.ascent);
        // y is the baseline and ascent is negative, so (y+descent + y+ascent)/2 is the middle of
        // the glyph box. Half the drawable's bottom bound is then subtracted, which equals half
        // its height when its bounds start at 0. Example: y 100, ascent -30, descent 8 and bottom
        // 20 give 89 - 10 = 79.
        int transY = (fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        Log.v(TAG, "draw: translationY " + transY);
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
