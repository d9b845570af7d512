/*
 * Lets a text view scroll its text as a marquee on request. While marquee mode is on, the view
 * reports itself as focused, so the base text view keeps the marquee running without real focus.
 * When the mode is off, the text is ellipsized at the end.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AutoRunTextView extends FontTextView {
    private String TAG = "marquee_AutoRunTextView";
    private boolean marguee = false;
    public AutoRunTextView(Context context) {
        this(context, null);
    }

    public AutoRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * 声明是需要用marquee
     */
    public void setMarquee(boolean marguee){
        Log.v(TAG, "setMarquee =" + marguee);
        this.marguee = marguee;
        if(marguee){
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }else{
            setEllipsize(TextUtils.TruncateAt.END);
        }
        // Replays a focus change with the new flag so the base text view starts or stops the
        // marquee at once; direction 0 and a null rect are passed because no real focus moved.
        onFocusChanged(marguee,0,null);
    }
    @Override
    public boolean isFocused() {
        if(this.marguee){
            return true;
        }
        return super.isFocused();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
