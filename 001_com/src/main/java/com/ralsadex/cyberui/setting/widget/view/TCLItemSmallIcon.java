/*
 * List item that shows a focused or an unfocused drawable as its right icon. Both setDrawable and
 * onFocusChanged go through refreshFocus, which reads the focus state when it is called, so
 * drawables set while the item is already focused show the focused one at once. Unlike the large
 * item, a null drawable is passed straight to setRightIconDrawable.
 */
package com.ralsadex.cyberui.setting.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.ralsadex.uicompat.TCLItemSmall;

public class TCLItemSmallIcon extends TCLItemSmall {

    private static final String TAG = TCLItemSmallIcon.class.getSimpleName();
    private Drawable mFocusDrawable;
    private Drawable mNormalDrawable;

    public TCLItemSmallIcon(Context context) {
        super(context);
    }

    public TCLItemSmallIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCLItemSmallIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawable(Drawable focusDrawable, Drawable normalDrawable) {
        this.mFocusDrawable = focusDrawable;
        this.mNormalDrawable = normalDrawable;
        // Applies the new pair at once, based on the current focus state instead of assuming the
        // item is unfocused.
        refreshFocus();
    }


    private void refreshFocus() {
        // Clears any transparency on the icon each time before the drawable is chosen.
        if (getRightIcon() != null && getRightIcon().getAlpha() != 1) {    // 恢复图标为不透明
            getRightIcon().setAlpha(1f);
        }
        // hasFocus() is also true when a child of this item holds focus.
        boolean hasFocus = hasFocus();
        if (hasFocus) {
            setRightIconDrawable(mFocusDrawable);
        } else {
            setRightIconDrawable(mNormalDrawable);
        }

    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        Log.v(TAG, "onFocusChanged: hasFocus " + hasFocus);
        refreshFocus();
    }


}
