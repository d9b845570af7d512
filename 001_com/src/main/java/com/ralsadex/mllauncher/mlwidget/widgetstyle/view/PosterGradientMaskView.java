/*
 * Paints a rounded mask that fades from fully transparent at the top to the fully opaque tint at
 * the bottom, rendered into a hardware layer. setColor picks the tint, clear hides the mask, and
 * onDraw builds the gradient lazily from the current height.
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

/**
 * 海报View上的透明渐变蒙层
 */

public class PosterGradientMaskView extends View {
    private Paint paint;
    private LinearGradient linearGradient;
    private boolean initColor = false;
    /**
     * Fixed corner radius of 8 pixels, not scaled for screen density.
     */
    private int r = 8;
    private static final int COLOR_START_ALPHA = 0;
    private static final int COLOR_END_ALPHA = 255;
    private int colorStart;
    private int colorEnd;

    public PosterGradientMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only the RGB of the argument is kept: 0x80FF0000 gives 0x00FF0000 at the top and 0xFFFF0000
     * at the bottom.
     */
    public void setColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        colorStart = Color.argb(COLOR_START_ALPHA, red,green,blue);
        colorEnd = Color.argb(COLOR_END_ALPHA, red,green,blue);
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
                // The gradient runs vertically from y = 0 to the height at the first draw after
                // setColor, and is reused until setColor or clear resets it.
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), colorStart, colorEnd, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
            }
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        }
    }
}
