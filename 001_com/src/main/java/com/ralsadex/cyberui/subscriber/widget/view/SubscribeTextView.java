/*
 * Text view that keeps the last sizes passed to onSizeChanged and replays them on every
 * setTextColor call. This makes the size-change handling in its base run again after a color
 * change.
 */
package com.ralsadex.cyberui.subscriber.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.uicompat.TCLTextView;

public class SubscribeTextView extends TCLTextView {

    private int w;
    private int h;
    private int oldW;
    private int oldH;

    public SubscribeTextView(Context context){
        super(context);
    }

    public SubscribeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeTextView(Context context,
                             AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.w = w;
        this.h = h;
        this.oldW = oldW;
        this.oldH = oldH;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Before the first layout all four stored values are 0, so the replay reports a zero size.
        onSizeChanged(w, h, oldW, oldH);
    }
}
