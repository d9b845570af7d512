/*
 * Text-only tab item on a navigation item that recolors its label through the focus color delegate
 * when second focus or the laid-on-tab flag changes. changeStyle updates only when the flag
 * changes, while setIsLaidOnTab always stores and reapplies it. The second-focus enable flag is
 * only stored and returned here.
 */
package com.ralsadex.cyberui.tab.view;

import android.content.Context;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.uicompat.TCLNavigationItem;
import com.ralsadex.uicompat.TCLTextView;

public class TabTextView extends TCLNavigationItem implements ITabView {

    private boolean isSecondFocusEnable;
    private final FocusColorUpdateDelegate mFocusColorUpdateDelegate;

    private boolean mIsLaidOnTab;

    public TabTextView(Context context) {
        super(context);
        mFocusColorUpdateDelegate = getFocusColorUpdateDelegate(context);
    }

    public void setSecondFocusEnable(boolean enable) {
        this.isSecondFocusEnable = enable;
    }

    public boolean isSecondFocusEnable() {
        return isSecondFocusEnable;
    }

    /**
     * Sets the item's middle focus, then colors the label using the current laid-on-tab flag.
     */
    @Override
    public void setSecondFocus(boolean isSecondFocus) {
        setMiddleFocusStatus(isSecondFocus);

        TCLTextView tclTextView = getTextView();
        mFocusColorUpdateDelegate.updateFocusState(tclTextView, isSecondFocus, mIsLaidOnTab);
    }

    @Override
    public void changeStyle(boolean isLaidOnTab) {
        if (mIsLaidOnTab != isLaidOnTab) {
            Logger.d(TAG, "mIsLaidOnTab != isFocusLaidOnTabView");
            mIsLaidOnTab = isLaidOnTab;
            update(isLaidOnTab);
        }
    }

    /**
     * Passes isActivated() as the second-focus flag, so an activated item gets the middle-focus
     * color while the host is unfocused. Skips a null text view.
     */
    private void update(boolean isFocusLaidOnTabView) {
        TCLTextView tclTextView = getTextView();
        if (tclTextView != null) {
            mFocusColorUpdateDelegate.updateFocusState(tclTextView, isActivated(), isFocusLaidOnTabView);
        }
    }

    /**
     * Unlike changeStyle, reapplies the color even when the value is unchanged.
     */
    public void setIsLaidOnTab(boolean isFocusLaidOnTabView) {
        mIsLaidOnTab = isFocusLaidOnTabView;
        update(isFocusLaidOnTabView);
    }

    public boolean isLaidOnTab() {
        return mIsLaidOnTab;
    }

}
