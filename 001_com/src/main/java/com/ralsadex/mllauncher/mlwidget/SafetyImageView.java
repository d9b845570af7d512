/*
 * An image view whose onDraw catches any Exception from the superclass drawing and logs a fixed
 * message. A failing draw then leaves that frame without the image instead of letting the
 * exception leave the draw pass.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralsadex.cyberui.middleware.util.Logger;

public class SafetyImageView extends AppCompatImageView {

    public SafetyImageView(Context context) {
        super(context);
    }

    public SafetyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafetyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Logger.i("SafetyImageView", "onDraw error");
        }
    }
}
