package com.tencent.ads.view.ui;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** Stand-in for the ad SDK's icon span (the ad SDK can't be had): the icon inside the text, on its baseline. */
public class TrueViewIconSpan extends ImageSpan {

    public TrueViewIconSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_BASELINE);
    }
}
