/*
 * Builds a focusable tab from a full-size white rounded background view and a centred text view,
 * whose text comes from android:text in the layout. Every change of focus, selection, select-focus
 * or middle-focus runs refresh, which picks one of three looks. If breathing is turned on before
 * attach, a glow mask is added on attach and is told of each focus change.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.uicompat.mask.MaskUtils;

/**
 * A tab of a navigation bar. Focused (or selected, with select-focus on) it shows a white rounded
 * background and dark text; the selected tab of an unfocused bar ("middle focus") shows its text
 * in the middle-focus colour; other tabs show dimmed text.
 */
public class TCLNavigationItem extends FrameLayout {
    private static final int NORMAL_TEXT_COLOR = 0x99FFFFFF;

    private final View mBackgroundLayout;
    private final TCLTextView mTextView;
    private boolean mSelectFocus;
    private boolean mMiddleFocus;
    private boolean mNeedBreath;
    private AllCellsGlowLayout mMask;

    public TCLNavigationItem(Context context) {
        this(context, null);
    }

    public TCLNavigationItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLNavigationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        // The minimum height comes from resources, so tabs keep at least that height whatever
        // their text.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.element_tcl_navigation_item_min_height));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(getResources().getDimension(R.dimen.element_corners_size_ui4));
        mBackgroundLayout = new View(context);
        mBackgroundLayout.setBackground(background);
        addView(mBackgroundLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextView = new TCLTextView(context);
        mTextView.setTextSize(24);
        mTextView.setPadding(24, 8, 24, 8);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A layout gives the item's word as android:text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // With no android:text the item starts empty; setTextContent can fill it later.
        mTextView.setText(a.getText(0));
        a.recycle();
        // Applies the look before any focus or selection event arrives.
        refresh();
    }

    public View getBackgroundLayout() {
        return mBackgroundLayout;
    }

    public TCLTextView getTextView() {
        return mTextView;
    }

    public void setTextContent(String text) {
        mTextView.setText(text);
    }

    /** With select-focus on, the selected tab looks focused. */
    public void setSelectFocus(boolean selectFocus) {
        mSelectFocus = selectFocus;
        refresh();
    }

    public void setMiddleFocusStatus(boolean middleFocus) {
        mMiddleFocus = middleFocus;
        refresh();
    }

    /** With breathing on, the item wears the focus glow (as a breathing TCLButton does) from its next attach. */
    public void setNeedBreath(boolean needBreath) {
        // Only onAttachedToWindow reads this, so turning it on after attach has no effect until
        // the item is attached again.
        mNeedBreath = needBreath;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a re-attach from adding a second mask, and a tab whose parent is
        // already a glow layout gets none.
        if (mNeedBreath && mMask == null && !(getParent() instanceof AllCellsGlowLayout)) {
            mMask = MaskUtils.addButtonMask(getContext(), this, isFocused(), 1f);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // A mask exists only when breathing was on at attach time.
        if (mMask != null) {
            mMask.focusChange(gainFocus);
        }
        refresh();
    }

    private void refresh() {
        // Focused, or selected while select-focus is on, counts as full and gives the white
        // background and the full-focus text colour.
        boolean full = isFocused() || (mSelectFocus && isSelected());
        mBackgroundLayout.setVisibility(full ? VISIBLE : INVISIBLE);
        mTextView.setTextColor(getResources().getColor(full ? R.color.element_tcl_navigation_item_text_full_focus_color
                : R.color.element_tcl_navigation_item_text_middle_focus_color, null));
        // When the tab is not full and middle focus is off, the dimmed white replaces the
        // middle-focus colour set just above. With middle focus on, a tab that is not full keeps
        // the middle-focus colour, whether or not it is selected.
        if (!full && !mMiddleFocus) {
            mTextView.setTextColor(NORMAL_TEXT_COLOR);
        }
    }
}
