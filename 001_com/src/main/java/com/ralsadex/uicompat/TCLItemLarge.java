package com.ralsadex.uicompat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A settings row: the small item at full width. Its static helpers give item rows their
 * background: white with rounded corners when focused, none otherwise; the row's place in its
 * list (1 first, 2 middle, 3 last, else alone) picks the rounded corners.
 */
public class TCLItemLarge extends TCLItemSmall {
    private static final int FOCUS_COLOR = 0xFFFFFFFF;
    private static final int DISABLED_FOCUS_COLOR = 0x33FFFFFF;

    public TCLItemLarge(Context context) {
        super(context);
    }

    public TCLItemLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCLItemLarge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setBackgroundSelect(View layout, boolean focused, boolean enabled, int position) {
        layout.setBackground(focused && enabled ? background(layout, FOCUS_COLOR, position) : null);
    }

    /** A row that shows no focus look: only a faint frame while it is focused. */
    public static void setDisableFocusBackgroundSelect(View layout, boolean focused, int position) {
        layout.setBackground(focused ? background(layout, DISABLED_FOCUS_COLOR, position) : null);
    }

    private static GradientDrawable background(View layout, int color, int position) {
        float r = layout.getResources().getDimension(R.dimen.element_corners_size_ui4);
        float top = position == 2 || position == 3 ? 0 : r;
        float bottom = position == 1 || position == 2 ? 0 : r;
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        return d;
    }
}
