package com.tencent.ads.view.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Stand-in for the ad SDK's scrolling text (the ad SDK can't be had): a text view that is always focused, so its marquee runs. */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(View owner, Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
