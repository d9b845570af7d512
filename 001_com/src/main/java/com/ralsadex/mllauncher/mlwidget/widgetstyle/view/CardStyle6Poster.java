/*
 * Layers three poster bitmaps and a shadow at fixed pixel offsets, with the back poster faintest
 * and the front one opaque. onDraw returns early until poster1, poster2, poster3 and the shadow
 * are all set, and clear empties them all.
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
public class CardStyle6Poster extends View {

    private Paint paint;
    private Bitmap poster1, poster2, poster3;
    private Bitmap shadow1;


    public CardStyle6Poster(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }

    public void clear() {
        poster1 = null;
        poster2 = null;
        poster3 = null;
        shadow1 = null;
        invalidate();
    }

    public void setPoster1(Bitmap poster1) {
        this.poster1 = poster1;
        // Setting poster1 also decodes the shadow, so a redraw after clear depends on this setter
        // running again.
        shadow1 = BitmapFactory.decodeResource(getResources(), R.drawable.ml_widget_bg_shadow_small_poster);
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if(poster1 == null || shadow1 == null || poster2 == null || poster3 == null) {
            return;
        }
        // Alpha is 102 for poster3 and 178 for poster2. The paint keeps its alpha between draws,
        // so each layer's value is set just before that layer is drawn.
        paint.setAlpha((int) (0.4 * 255));
        canvas.drawBitmap(poster3, 115, 80, paint);
        paint.setAlpha((int) (0.7 * 255));
        canvas.drawBitmap(poster2, 179, 56, paint);

        paint.setAlpha(255);
        canvas.drawBitmap(shadow1, 219, -8, paint);
        canvas.drawBitmap(poster1, 259, 32, paint);

    }
}
