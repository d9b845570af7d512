/*
 * Focus color delegate that never touches the label's text color.
 */
package com.ralsadex.cyberui.tab.view;

import android.content.Context;

import com.ralsadex.uicompat.TCLTextView;

public class EmptyFocusColorUpdateDelegate extends FocusColorUpdateDelegate {
    public EmptyFocusColorUpdateDelegate(Context context, ITabView hostView) {
        super(context, hostView);
    }

    /**
     * Empty override, so setSecondFocus and changeStyle calls from the tab views change no color.
     */
    @Override
    protected void updateFocusState(TCLTextView textView, boolean isSecondFocus, boolean isLaidOnTab) {

    }
}
