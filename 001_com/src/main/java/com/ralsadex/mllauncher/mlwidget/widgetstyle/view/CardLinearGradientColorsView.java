/*
 * Fills a rounded rectangle with a diagonal linear gradient between two caller-supplied colors,
 * running from the bottom-left corner to the top-right. setColors and clear only update state and
 * invalidate; onDraw creates the shader on demand and draws nothing until setColors has run.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.mllauncher.mlwidget.R;

/**
 * 从左下到右上的渐变
 */
public class CardLinearGradientColorsView extends View {
    private Paint paint;
    private LinearGradient linearGradient;
    private boolean initColor = false;
    private int r;
    private int colorStart;
    private int colorEnd;


    public CardLinearGradientColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        r = getResources().getDimensionPixelSize(R.dimen.normal_corner);
    }

    /**
     * Colors are used as given, alpha included: the first lands at the bottom-left and the second
     * at the top-right.
     */
    public void setColors(int colorStart, int colorEnd) {
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
        linearGradient = null;
        initColor = true;
        invalidate();
    }

    public void clear() {
        linearGradient = null;
        initColor = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(initColor) {
            if(linearGradient == null) {
                // The gradient is sized from the view at the first draw after setColors and kept
                // until the next setColors or clear, so it spans corner to corner at that size.
                linearGradient = new LinearGradient(0, getHeight(), getWidth(), 0, colorStart, colorEnd, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
            }
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        }
    }
}
