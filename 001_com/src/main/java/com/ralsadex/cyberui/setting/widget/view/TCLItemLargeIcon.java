/*
 * List item that swaps its left icon between a focused and an unfocused drawable as focus moves.
 * setDrawable stores both and shows the unfocused one right away, then onFocusChanged picks one by
 * the new focus state. A null drawable for a state leaves whatever icon is showing when that state
 * is entered.
 */
package com.ralsadex.cyberui.setting.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.ralsadex.uicompat.TCLItemLarge;

public class TCLItemLargeIcon extends TCLItemLarge {

    private static final String TAG = TCLItemLargeIcon.class.getSimpleName();
    private Drawable mFocusDrawable;
    private Drawable mNormalDrawable;

    public TCLItemLargeIcon(Context context) {
        super(context);
    }

    public TCLItemLargeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCLItemLargeIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawable(Drawable focusDrawable, Drawable normalDrawable) {
        this.mFocusDrawable = focusDrawable;
        this.mNormalDrawable = normalDrawable;
        setLeftIconDrawable(mNormalDrawable);
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        Log.v(TAG, "onFocusChanged: hasFocus " + hasFocus);
        // Any transparency set on the icon elsewhere is cleared on every focus change, before the
        // icon is chosen.
        if (getLeftIcon() != null && getLeftIcon().getAlpha() != 1) {    // 恢复图标为不透明
            getLeftIcon().setAlpha(1f);
        }
        if (hasFocus) {
            // Both the stored drawable and the left icon view must exist, otherwise the icon is
            // left as it is.
            if (mFocusDrawable != null && getLeftIcon() != null) {
                getLeftIcon().setImageDrawable(mFocusDrawable);
            }
        } else {
            if (mNormalDrawable != null && getLeftIcon() != null) {
                getLeftIcon().setImageDrawable(mNormalDrawable);
            }
        }
    }


}
