package com.ralsadex.uicompat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A focusable word tag: a rounded pill, white with dark text while focused. */
public class TCLTag extends AppCompatTextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public TCLTag(Context context) {
        this(context, null);
    }

    public TCLTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setGravity(Gravity.CENTER);
        setTextSize(20);
        setPadding(24, 8, 24, 8);
        mBackground.setCornerRadius(100);
        setBackground(mBackground);
        showFocus(false);
    }

    public void setTextContent(String text) {
        setText(text);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showFocus(focused);
    }

    private void showFocus(boolean focused) {
        mBackground.setColor(focused ? 0xFFFFFFFF : 0x1AFFFFFF);
        setTextColor(focused ? 0xFF111111 : 0xB3FFFFFF);
    }
}
