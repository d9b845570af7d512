/*
 * Hosts a TVWindowView inside a clickable cell. The child is recorded when it is added and
 * stretched over the whole cell at layout. The cell then passes its click, description, command
 * click and validity on to that child. Until a TVWindowView is added, a click only plays the
 * animation, the description is null and valid is false.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.widget.Describable;

/**
 * 描述：TV当前源的Cell
 */

public class TVWindowCellLayout extends BaseTVWindowCellLayout implements View.OnClickListener, Describable {
    private static final String TAG = "TVWindowCellLayout";

    public TVWindowCellLayout(Context context) {
        super(context);
    }

    public TVWindowCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVWindowCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        this.setClickable(true);
        this.setOnClickListener(this);
    }

    /**
     * Set in onViewAdded. A later TVWindowView child replaces the earlier reference.
     */
    private TVWindowView tvWindowView;

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof TVWindowView) {
            tvWindowView = (TVWindowView) child;
        }
    }

    /**
     * Gives each TVWindowView child the full width and height of this cell, replacing the
     * base layout for those children.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof TVWindowView) {
                // Coordinates are relative to this cell, so the child spans 0 to r-l across and 0
                // to b-t down. Example: a cell laid out from left 100 to right 500 gives its
                // window a width of 400.
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click animation plays even when no window view is present.
        BlockAnimUtil.showClickAnimation(this);

        if (tvWindowView != null) {
            tvWindowView.onClick(tvWindowView);
        }
    }

    @Override
    public String description() {
        return tvWindowView != null ? tvWindowView.description() : null;
    }

    @Override
    public String[] multiExplanation() {
        return null;
    }

    @Override
    public void click(String cmd) {
        if (tvWindowView != null) {
            tvWindowView.click(cmd);
        }
    }

    @Override
    public boolean valid() {
        return tvWindowView != null ? tvWindowView.valid() : false;
    }

    @Override
    protected boolean isSmallBorderRadius() {
        return true;
    }
}
