/*
 * Configures the shared glow cell base for icon-style cells. After the base init runs, it sets the
 * icon glow type, passes false to the focus and child-size options, sets a scale value of 1.0 and
 * uses the compat border colour. These calls come after super.init, so they replace whatever the
 * base set there.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.ff.component.animer.glow.view.GlowParam;

public class CircleCellGlowLayout extends BlockGlowCellLayout {
    private static final String TAG = "CircleCellGlowLayout";

    public CircleCellGlowLayout(Context context) {
        super(context);
    }

    public CircleCellGlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCellGlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        Log.i(TAG, "init setBlurShape 1");
        setGlowTypeParam(GlowParam.Icon);
        setNeedFocus(false);
        setNeedChildViewSize(false);
        setScaleValue(1.0f);
        setBorderColor(ColorUtil.getCompatBorderColor());
    }
}
