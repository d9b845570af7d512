/*
 * Side menu row whose look is switched through setFocusState. On focus it shows the focused left
 * icon and colors the title with a focus color read once at construction. On unfocus it restores
 * the normal icon and the title color saved at the first focus. setDrawable stores both icons and
 * shows the unfocused one.
 */
package com.ralsadex.cyberui.setting.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.uicompat.TCLItemSmall;

public class TCLSlideMenuItem extends TCLItemSmall {

    private Drawable mFocusDrawable;
    private Drawable mNormalDrawable;
    /**
     * Written only inside setFocusState; see the note there for what 0 means.
     */
    private int mNormalColor;
    private int mFocusColor;
    private static final String TAG = "TCLSlideMenuItem";

    public TCLSlideMenuItem(Context context) {
        this(context, null);
    }

    public TCLSlideMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLSlideMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The row is created disabled, with the base class's focus and border handling turned off.
        setEnabled(false);
        setNeedFocus(false);
        setNeedBorder(false);
        // The focus color is read once here, so later changes to the compat focus color do not
        // reach an existing row.
        mFocusColor = ColorUtil.getCompatTextFocusColor(0);
    }

    public void setDrawable(Drawable focusDrawable, Drawable normalDrawable) {
        this.mFocusDrawable = focusDrawable;
        this.mNormalDrawable = normalDrawable;
        setLeftIconDrawable(mNormalDrawable);
    }

    @Override
    public void setFocusState(boolean isFocus) {
        super.setFocusState(isFocus);
        Log.i(TAG, "setFocusState hasFocus " + isFocus + " title " + getTitle().getText().toString());
        // Clears any transparency on the left icon on every state change, focused or not.
        if (getLeftIcon() != null && getLeftIcon().getAlpha() != 1f) {    // 恢复图标为不透明
            getLeftIcon().setAlpha(1f);
        }
        if (isFocus) {
            // A null focus drawable keeps whatever icon is showing.
            if (mFocusDrawable != null) {
                setLeftIconDrawable(mFocusDrawable);
            }
            if (getTitle() != null) {    // 缓存当前颜色,save normal color
                // The normal color is captured on the first focus only, from the title's unselected
                // color (the row is already selected here); 0 means not yet captured. An unfocus
                // before any focus leaves the title's color as it is.
                if (mNormalColor == 0) {
                    mNormalColor = getTitle().getTextColors().getDefaultColor();
                }
                // The focus color replaces the title's whole color state list with a single color.
                getTitle().setTextColor(mFocusColor);
            }
        } else {
            // A null normal drawable keeps the current icon, which may still be the focused one.
            if (mNormalDrawable != null) {
                setLeftIconDrawable(mNormalDrawable);
            }
            if (getTitle() != null && mNormalColor != 0) {
                getTitle().setTextColor(mNormalColor);
            }
        }

    }


}
