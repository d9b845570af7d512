/*
 * A view that draws a rounded rectangle filled with a diagonal gradient of one colour at two
 * alphas. Nothing is drawn until setColor gives the colour. The shader is then built lazily at the
 * next draw and reused until the colour changes again.
 */
package com.ralsadex.global.history.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CardGradientBgView extends View {
    private LinearGradient linearGradient;

    /**
     * This guards onDraw; colorStart and colorEnd are meaningless until setColor has run.
     */
    private boolean initColor = false;

    /**
     * 51/255 is about 20% opacity at the start and 89/255 about 35% at the end.
     */
    private static final int COLOR_START_ALPHA = 51;
    private static final int COLOR_END_ALPHA = 89;
    private int colorStart;
    private int colorEnd;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int cornerRadius;

    public CardGradientBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        // corner radius dimension resource
        cornerRadius = getResources().getDimensionPixelSize(2131168287);
    }

    /**
     * The incoming alpha is dropped and only the RGB is kept. Clearing the gradient makes onDraw
     * rebuild the shader with the new colours.
     */
    public void setColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        colorStart = Color.argb(COLOR_START_ALPHA, red, green, blue);
        colorEnd = Color.argb(COLOR_END_ALPHA, red, green, blue);
        linearGradient = null;
        initColor = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initColor) {
            return;
        }
        if (linearGradient == null) {
            // The gradient runs from the bottom-left corner to the top-right. It uses the size at
            // this draw and is reused afterwards until setColor clears it.
            linearGradient = new LinearGradient(0f, getHeight(), getWidth(), 0f, colorStart, colorEnd, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        }
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, paint);
    }
}
