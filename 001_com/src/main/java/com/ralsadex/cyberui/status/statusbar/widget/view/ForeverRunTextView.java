/*
 * Extends AutoRunTextView, clears its padding and ignores window focus changes, while the
 * single-argument constructor delegates with null attributes.
 */
package com.ralsadex.cyberui.status.statusbar.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;

public class ForeverRunTextView extends AutoRunTextView {

    private String TAG = "ForeverRunTextView";

    public ForeverRunTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0);
    }

    public ForeverRunTextView(final Context context) {
        this(context, null);
    }

    /**
     * Does not call super, so the parent's window-focus handling never runs for this view.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        //去掉系统自带的获取焦点的功能，
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
    }

}
