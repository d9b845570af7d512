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
 * 遮罩层view
 */
public class CardGradientMaskView extends View {
    /**
     * Full-size mask with square corners, filled by a gradient that fades from alpha 230 at the
     * bottom edge to transparent at the top, or from the bottom-left corner to the top-right
     * corner for DIRECTION_RIGHT_UP.
     */
    private Paint paint;
    private LinearGradient linearGradient;
    private boolean initColor = false;
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_RIGHT_UP = 1;
    private static final int COLOR_START_ALPHA = 230; // (255*0.9)
    private static final int COLOR_END_ALPHA = 0;
    private int colorStart;
    private int colorEnd;
    private int direction;

    public CardGradientMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The input's alpha is ignored; only its RGB goes into both gradient ends. Dropping the cached
     * gradient makes the next draw rebuild it.
     */
    public void setColor(int color, int direction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        colorStart = Color.argb(COLOR_START_ALPHA, red,green,blue);
        colorEnd = Color.argb(COLOR_END_ALPHA, red,green,blue);
        linearGradient = null;
        initColor = true;
        this.direction = direction;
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
        // Nothing is drawn until setColor is called, or after clear().
        if(initColor) {
            if(linearGradient == null) {
                // Uses the size at the first draw after setColor and is kept until setColor or
                // clear() runs again.
                linearGradient = direction == DIRECTION_RIGHT_UP
                        ? new LinearGradient(0, getHeight(), getWidth(), 0, colorStart, colorEnd, Shader.TileMode.CLAMP)
                        : new LinearGradient(0, getHeight(), 0, 0, colorStart, colorEnd, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
            }
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
