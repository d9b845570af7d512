/*
 * A tab tag that logs its focus changes and can switch its text to the vip color set.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.tab.view.TCLTabTag;

public class TCLColumnTabItem extends TCLTabTag {
    private static final String TAG = "TCLColumnTabItem";

    public TCLColumnTabItem(Context context) {
        super(context);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Log.d(TAG, "onFocusChange focused " + focused);
    }

    public void generateColor(String color) {
        Log.d(TAG, "generateColor: " + color);
        // The vip color applies only when the text view exists, the value equals "vip" ignoring
        // case, and theme 5 is active; any other value leaves the text color unchanged.
        if (getTextView() != null && "vip".equalsIgnoreCase(color) && ThemeUtils.isTheme5()) {
            getTextView().setTextColor(getContext().getResources().getColorStateList(R.color.tab_vip_text_color));
        }
    }
}
