package com.ralsadex.cyberui.subject.base.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

/**
 * The topic pages' poster grid: the page moves its focus frame itself and scrolls the grid one row
 * at a time.
 */
public class HighlightsGridView extends GridView {

    public HighlightsGridView(Context context) {
        super(context);
    }

    public HighlightsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls one row (a row's height and the spacing) down for DPAD_DOWN or up for DPAD_UP, in
     * duration ms.
     */
    public void smoothScrollToPosititon(int keyCode, int duration) {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int row = first.getHeight() + getVerticalSpacing();
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            smoothScrollBy(row, duration);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            smoothScrollBy(-row, duration);
        }
    }
}
