/*
 * Composites five poster bitmaps and a shadow into a layered fan at fixed pixel positions, fainter
 * toward the outside and opaque in the middle. Each setter stores one bitmap and invalidates.
 * onDraw paints nothing until all six bitmaps are present, and clear empties them all.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.mllauncher.mlwidget.R;

/**
 * 类似分层海报
 */
public class CardStyle13Poster extends View {

    private Paint paint;
    private Bitmap poster1, poster2, poster3, poster4, poster5;
    private Bitmap shadow1;


    public CardStyle13Poster(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }

    public void clear() {
        poster1 = null;
        poster2 = null;
        poster3 = null;
        poster4 = null;
        poster5 = null;
        shadow1 = null;
        invalidate();
    }

    public void setPoster1(Bitmap poster1) {
        this.poster1 = poster1;
        // The shadow is decoded only here, so after clear nothing is drawn again until setPoster1
        // runs, whatever the other setters supply.
        shadow1 = BitmapFactory.decodeResource(getResources(), R.drawable.ml_widget_bg_shadow_middle_poster);
        invalidate();
    }

    public void setPoster2(Bitmap poster2) {
        this.poster2 = poster2;
        invalidate();
    }

    public void setPoster3(Bitmap poster3) {
        this.poster3 = poster3;
        invalidate();
    }

    public void setPoster4(Bitmap poster4) {
        this.poster4 = poster4;
        invalidate();
    }

    public void setPoster5(Bitmap poster5) {
        this.poster5 = poster5;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if(poster1 == null || shadow1 == null || poster2 == null || poster3 == null || poster4 == null || poster5 == null) {
            return;
        }
        // (int)(0.4 * 255) is 102. The outer pair at y = 72 is drawn first so that later layers
        // cover it.
        paint.setAlpha((int) (0.4 * 255));
        canvas.drawBitmap(poster5, 745, 72, paint);
        canvas.drawBitmap(poster4, 229, 72, paint);
        // (int)(0.7 * 255) truncates 178.5 to 178 for the inner pair at y = 48.
        paint.setAlpha((int) (0.7 * 255));
        canvas.drawBitmap(poster2, 349, 48, paint);
        canvas.drawBitmap(poster3, 607, 48, paint);
        paint.setAlpha(255);
        // The shadow and then poster1 are drawn last at full opacity, so the middle poster sits on
        // top. The shadow starts 19 pixels above the top edge.
        canvas.drawBitmap(shadow1, 426, -19, paint);
        canvas.drawBitmap(poster1, 469, 24, paint);
    }
}
