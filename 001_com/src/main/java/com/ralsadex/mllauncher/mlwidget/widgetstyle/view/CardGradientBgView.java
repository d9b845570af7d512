/*
 * Fills its bounds with a rounded rectangle in one flat, translucent tint, drawn only after
 * setColor has been called.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.mllauncher.mlwidget.R;

/**
 * 卡片透明背景view
 */
public class CardGradientBgView extends View {
    private Paint paint;
    private LinearGradient linearGradient;
    private boolean initColor = false;
    private int r;
    private static final int COLOR_START_ALPHA = 51; // (255*0.2)
    private static final int COLOR_END_ALPHA = 89; // (255*0.35)
    private static final int COLOR_ALPHA = 64; // (255*0.25)
    private int colorStart;
    private int colorEnd;

    public CardGradientBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Corner radius in pixels, read once from the normal_corner dimension resource.
        r = getResources().getDimensionPixelSize(R.dimen.normal_corner);
    }

    /**
     * The argument's alpha is replaced with 64 and the result becomes the paint's solid color, so
     * 0xFF336699 is drawn as 0x40336699. No shader is ever set here, so the fill is flat.
     */
    public void setColor(int color) {
        int colorEnd = Color.argb(COLOR_ALPHA,Color.red(color),
                Color.green(color),Color.blue(color));
        this.colorEnd = colorEnd;
        linearGradient = null;
        paint.setColor(colorEnd);
        initColor = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first setColor the view draws nothing, leaving whatever lies behind it
        // visible.
        if(initColor) {
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        }
    }
}
