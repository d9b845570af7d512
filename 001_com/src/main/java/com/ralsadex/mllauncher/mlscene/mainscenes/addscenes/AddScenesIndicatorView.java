/*
 * Draws a row of page dots centred in the view, with the current page drawn as a wider rounded
 * bar. Nothing is drawn until both setMaxCount and setCurrentIndex have been called with
 * non-negative values.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.addscenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AddScenesIndicatorView extends View {

    private static final int SELECTED_SIZE = 24;
    private static final int R = 4;
    private static final int MARGIN_NORMAL = 8;
    private static final int NORMAL_SIZE = 8;

    private int realWidth;
    private int maxCount;
    private int currentIndex;
    private Paint normalPaint;
    private Paint selectedPaint;

    public AddScenesIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // -1 in either field suppresses drawing in onDraw.
        maxCount = -1;
        currentIndex = -1;
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(0xFFF0F0F2);
        // Alpha 102 and 230 of 255 make the plain dots about 40% opaque and the selected bar about
        // 90%.
        normalPaint.setAlpha(102);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xFFF0F0F2);
        selectedPaint.setAlpha(230);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // Every slot is as wide as the bar: for 5 pages, 5 * 24 + 4 * 8 = 152. This does not
        // redraw, and only setCurrentIndex invalidates.
        this.realWidth = maxCount * SELECTED_SIZE + (maxCount - 1) * MARGIN_NORMAL;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxCount < 0 || currentIndex < 0) {
            return;
        }
        for (int i = 0; i < maxCount; i++) {
            // Slots start every 32 pixels, shifted so the row is centred; with a width of 200 and
            // 5 pages, slot 0 starts at (200 - 152) / 2 = 24.
            int left = i * (SELECTED_SIZE + MARGIN_NORMAL) + (getWidth() - realWidth) / 2;
            if (i == currentIndex) {
                canvas.drawRoundRect(left, 0, left + SELECTED_SIZE, NORMAL_SIZE, R, R, selectedPaint);
            } else {
                // A circle of radius 4 centred at left + 12 sits in the middle of the 24-wide
                // slot.
                canvas.drawCircle(left + MARGIN_NORMAL + R, R, R, normalPaint);
            }
        }
    }
}
