/*
 * Centres the left compound drawable and the text together as one block by shifting the canvas
 * before the normal TextView drawing.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ralsadex.cyberui.middleware.widget.FontTextView;

public class DrawableCenterTextView extends FontTextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 is the left drawable; without one the view draws unchanged. Example: width 200,
        // text 80, drawable 24 and padding 8 give a 112-wide block and a shift of (200 - 112) / 2
        // = 44.
        Drawable[] drawables = this.getCompoundDrawables();
        if ((drawables != null) && (drawables[0] != null)) {
            float textWidth = this.getPaint()
                    .measureText(this.getText().toString());
            int drawablePadding = this.getCompoundDrawablePadding();
            int drawableWidth = drawables[0].getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
