/*
 * Draws up to two bitmaps from the view's top-left corner, with the background first and the
 * second bitmap over it. setBitmaps stores both and requests a redraw; a null bitmap is skipped.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WeatherBgView extends View {

    private Bitmap bgBitmap;
    private Bitmap firstBitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WeatherBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bitmap filtering smooths the result when the canvas scales or transforms the drawing.
        paint.setFilterBitmap(true);
    }

    public void setBitmaps(Bitmap bgBitmap, Bitmap firstBitmap) {
        this.bgBitmap = bgBitmap;
        this.firstBitmap = firstBitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bitmaps are drawn unscaled, and the drawing order puts firstBitmap on top.
        if (bgBitmap != null) {
            canvas.drawBitmap(bgBitmap, 0, 0, paint);
        }
        if (firstBitmap != null) {
            canvas.drawBitmap(firstBitmap, 0, 0, paint);
        }
    }
}
