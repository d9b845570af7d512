/*
 * Reuses the WidgetStyle3 card unchanged except for a different VIP background drawable and no
 * child focus handling.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.mllauncher.mlwidget.R;

public class WidgetStyle16 extends WidgetStyle3 {

    public WidgetStyle16(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getVipBg() {
        return R.drawable.ml_widget_bg_widget_user_center_vip_middle;
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }
}
