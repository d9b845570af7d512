/*
 * A frame whose focus listener is always wrapped, so the attached WidgetAppView's title selection
 * follows focus before the caller's own listener runs.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralsadex.mllauncher.mlwidget.CornerGlowFrameLayout;

public class WidgetStyleSmallGroup extends CornerGlowFrameLayout {
    WidgetAppView appView;

    public WidgetStyleSmallGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppView(WidgetAppView appView) {
        this.appView = appView;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        super.setOnFocusChangeListener((v, hasFocus) -> {
            appView.setTitleSelected(hasFocus);
            if (l != null) {
                l.onFocusChange(v, hasFocus);
            }
        });
    }
}
