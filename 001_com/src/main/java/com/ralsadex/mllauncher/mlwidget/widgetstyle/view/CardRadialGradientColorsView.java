/*
 * Paints a circle filled with a radial gradient, centered horizontally at y = 134, whose radius
 * reaches the bottom corners so the circle covers the lower part of the view. The view stays blank
 * until setColors is called.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 从中间到四周的渐变
 */
public class CardRadialGradientColorsView extends View {
    private Paint paint;
    private RadialGradient radialGradient;
    private boolean initColor = false;
    private int r;
    private int colorStart;
    private int colorEnd;


    public CardRadialGradientColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The first argument becomes the edge color and the second becomes the center color.
     */
    public void setColors(int colorEnd, int colorStart) {
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
        radialGradient = null;
        initColor = true;
        invalidate();
    }

    public void clear() {
        radialGradient = null;
        initColor = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(initColor) {
            if(radialGradient == null) {
                // 半径为圆心(宽度中点, 134)到底部角的距离
                r = (int) Math.sqrt((getHeight()-134)*(getHeight()-134)+(getWidth()*0.5)*(getWidth()*0.5));
                // For example, a 400 x 300 view gives sqrt(166² + 200²) = sqrt(67556) ≈ 259.9,
                // which truncates to r = 259.
                radialGradient = new RadialGradient(getWidth()/2,134, r, colorStart, colorEnd, Shader.TileMode.CLAMP);
                paint.setShader(radialGradient);
            }
            // The circle uses the shader's center and radius, so the edge color falls on its rim.
            canvas.drawCircle(getWidth()/2,134, r,paint);
        }
    }
}
