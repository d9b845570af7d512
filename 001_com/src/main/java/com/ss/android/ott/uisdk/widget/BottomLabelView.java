/*
 * A text view whose background is a single GradientDrawable kept in a field, so the corner setters
 * reshape the band already in place instead of replacing the background.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The label at the bottom of a cover (a score or a note), on a dark band with rounded corners. */
public class BottomLabelView extends AppCompatTextView {
    private final GradientDrawable band = new GradientDrawable();

    public BottomLabelView(Context context) {
        this(context, null);
    }

    public BottomLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        band.setColor(0x99000000);
        setBackground(band);
    }

    public void setLabelTextColor(ColorStateList colors) {
        setTextColor(colors);
    }

    public void setCornerRadius(int radius) {
        band.setCornerRadius(radius);
    }

    public void setCornersRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // GradientDrawable takes eight values, an x and a y radius for each corner, clockwise from
        // the top-left. Each corner here is circular, so (8, 8, 0, 0) rounds only the top two.
        band.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
