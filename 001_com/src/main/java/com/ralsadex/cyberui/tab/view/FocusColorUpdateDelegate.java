/*
 * Picks a text color for a tab label from the host tab's focus state and applies it. Tab views get
 * one instance each through ITabView. They call updateFocusState when focus, second focus or the
 * laid-on-tab flag changes. Colors are resolved from resources through the Context stored at
 * construction.
 */
package com.ralsadex.cyberui.tab.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.ralsadex.cyberui.tab.R;
import com.ralsadex.uicompat.TCLTextView;

public class FocusColorUpdateDelegate {
    private Context mContext;
    private ITabView mHostView;

    public FocusColorUpdateDelegate(Context context, ITabView hostView) {
        mContext = context;
        mHostView = hostView;
    }

    /**
     * Priority: host focus gives the full-focus color. Otherwise second focus gives the
     * middle-focus color, and failing that, isLaidOnTab chooses between the two white shades. A
     * null text view or host means no change.
     */
    protected void updateFocusState(TCLTextView textView, boolean isSecondFocus, boolean isLaidOnTab) {
        if (textView != null && mHostView != null) {
            if (mHostView.hasFocus()) {
                textView.setTextColor(getColor(R.color.element_tcl_navigation_item_text_full_focus_color));
            } else {
                if (isSecondFocus) {
                    textView.setTextColor(getColor(R.color.element_tcl_navigation_item_text_middle_focus_color));
                } else {
                    textView.setTextColor(getColor(isLaidOnTab ? R.color.white_e6ffffff : R.color.white_70ffffff));
                }
            }
        }
    }

    /**
     * Resolves a color resource id to an ARGB int through the Context given at construction.
     */
    private int getColor(int colorId) {
        return ContextCompat.getColor(mContext, colorId);
    }
}
