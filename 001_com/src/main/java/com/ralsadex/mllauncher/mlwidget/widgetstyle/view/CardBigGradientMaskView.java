/*
 * Draws a rounded mask in one tint, fading from nearly opaque at the bottom edge to fully
 * transparent at the top. setColor and clear only change state and invalidate; onDraw builds the
 * shader lazily from the current size and paints nothing until a color has been set.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.mllauncher.mlwidget.R;

/**
 * 大卡遮罩view
 * 整体自底部向上渐变
 */
public class CardBigGradientMaskView extends View {
    private Paint paint;
    private LinearGradient linearGradient;
    private boolean initColor = false;
    private int r;
    private static final int COLOR_START_ALPHA = 245; // (255*0.96)
    private static final int COLOR_END_ALPHA = 0;
    private int colorStart;
    private int colorEnd;


    public CardBigGradientMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        r = getResources().getDimensionPixelSize(R.dimen.normal_corner);
    }

    /**
     * Only the RGB channels of the argument are kept: 0xFF336699 gives a start color of 0xF5336699
     * and an end color of 0x00336699, so the caller's alpha is ignored.
     */
    public void setColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        colorStart = Color.argb(COLOR_START_ALPHA, red,green,blue);
        colorEnd = Color.argb(COLOR_END_ALPHA, red,green,blue);
        // Dropping the shader makes onDraw rebuild it with the new colors.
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
                // The gradient starts at the bottom edge and ends at y = 0. It is sized at the
                // first draw after setColor and reused until setColor or clear resets it.
                linearGradient = new LinearGradient(0, getHeight(), 0, 0, colorStart, colorEnd, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
            }
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        }
    }
}
