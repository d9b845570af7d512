/*
 * Builds a FrameLayout whose GradientDrawable background and centred TextView are made in code,
 * and repaints both on each focus change through showFocus.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsadex.cyberui.middleware.R;

/**
 * The refresh button at the left edge of the home screen: a rounded tab with the word, light
 * while focused.
 */
public class RefreshContentLeftBtLayout extends FrameLayout {
    private final GradientDrawable mBackground = new GradientDrawable();
    private final TextView mText;

    public RefreshContentLeftBtLayout(Context context) {
        super(context);
        // Radii come in pairs, in the order top-left, top-right, bottom-right, bottom-left. Only
        // the right corners are rounded, by 48 px, so the tab is square against the left edge.
        mBackground.setCornerRadii(new float[]{0, 0, 48, 48, 48, 48, 0, 0});
        setBackground(mBackground);
        mText = new TextView(context);
        mText.setText(R.string.refresh_content);
        mText.setTextSize(22);
        mText.setPadding(32, 16, 32, 16);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Sets the unfocused colours at once, since onFocusChanged runs only on a later change.
        showFocus(false);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        showFocus(gainFocus);
    }

    private void showFocus(boolean focused) {
        mBackground.setColor(focused ? 0xFFFFFFFF : 0x33FFFFFF);
        mText.setTextColor(focused ? 0xFF111111 : 0xE6FFFFFF);
    }
}
