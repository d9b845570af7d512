package com.ralsadex.mlauncher.apps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An app tile of the all-apps grid. The last app of a group (the one right before the next
 * group's header) keeps the focus on RIGHT, so the focus does not jump over the header into the
 * next group.
 */
public class FocusSearchWidget extends FrameLayout {
    private boolean mIsLast;

    public FocusSearchWidget(Context context) {
        super(context);
    }

    public FocusSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusSearchWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLast(boolean isLast) {
        mIsLast = isLast;
    }

    @Override
    public View focusSearch(int direction) {
        if (mIsLast && direction == View.FOCUS_RIGHT) {
            return this;
        }
        return super.focusSearch(direction);
    }
}
