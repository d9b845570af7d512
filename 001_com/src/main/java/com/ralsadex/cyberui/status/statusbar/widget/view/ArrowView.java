/*
 * Provides one shared status-bar arrow icon: a 22x22 view with a drawable background, vertically
 * centred in a LinearLayout and hidden until a caller makes it visible.
 */
package com.ralsadex.cyberui.status.statusbar.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_U;

public class ArrowView extends StatItemView_U {
    private static ArrowView mArrowView;

    protected ArrowView(Context context) {
        super(context);
        // The params object is changed after setLayoutParams, but the view keeps that same
        // instance, so the margin and gravity still apply at the next layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(22, 22);
        setLayoutParams(layoutParams);
        layoutParams.rightMargin = 3;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        Drawable bg = context.getResources().getDrawable(R.drawable.statusbar_toast_openview_normal);
        setBackground(bg);
        setVisibility(View.GONE);
    }

    public static ArrowView getInstance(Context context) {
        // Only the first call's context builds the view, and later contexts are ignored.
        if (mArrowView == null) {
            synchronized (ArrowView.class) {
                if (mArrowView == null) {
                    mArrowView = new ArrowView(context);
                }
            }
        }
        return mArrowView;
    }

    @Override
    protected void installIntentFilter() {

    }

}
