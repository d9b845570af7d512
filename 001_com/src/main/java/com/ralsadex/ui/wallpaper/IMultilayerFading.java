/*
 * Contract for a layered fade: it is given a LayerDrawable and, when the animation ends, is told
 * the current drawable and the one to recycle.
 */
package com.ralsadex.ui.wallpaper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public interface IMultilayerFading {

    void onAnimEnd(Drawable current, Drawable recycle);

    void setDrawable(LayerDrawable drawable);
}
