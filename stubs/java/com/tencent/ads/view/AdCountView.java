package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ads.utility.Utils;

/** Stand-in for the video ad SDK's countdown before a mid-roll (the ad SDK can't be had): the seconds left, in the top right corner. */
public class AdCountView extends TextView {

    public AdCountView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x88000000);
    }

    public void attachTo(ViewGroup parent) {
        Utils.removeView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        parent.addView(this, lp);
    }

    /** Milliseconds left. */
    public void setCountDown(int millis) {
        setText(String.valueOf((millis + 999) / 1000));
    }

    public void close() {
        Utils.removeView(this);
    }
}
