package com.tencent.tads.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the ad SDK's landing-page title bar (the ad SDK can't be had): an empty bar. */
public class CommonLPTitleBar extends FrameLayout {
    public CommonLPTitleBar(Context context) {
        super(context);
    }
}
