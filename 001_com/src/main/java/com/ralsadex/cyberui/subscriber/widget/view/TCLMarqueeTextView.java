/*
 * Shows text as a scrolling marquee while the view is visible and cuts it with an end ellipsis
 * otherwise. setVisibility drives setMarquee, which stores the flag that isFocused reads.
 */
package com.ralsadex.cyberui.subscriber.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralsadex.uicompat.TCLTextView;

public class TCLMarqueeTextView extends TCLTextView {
    private static final String TAG = TCLMarqueeTextView.class.getSimpleName();
    /**
     * While true, isFocused reports focus even without real focus, so the marquee keeps running.
     */
    private boolean marquee;

    public TCLMarqueeTextView(Context context) {
        super(context);
    }

    public TCLMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCLMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMarquee(boolean marquee) {
        Log.v(TAG, "setMarquee = " + marquee);
        this.marquee = marquee;
        if (marquee) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        // Sends a focus change with no direction or rect, so the text view starts or stops its
        // marquee now.
        onFocusChanged(marquee, 0, null);
    }

    public boolean isFocused() {
        Log.v(TAG, "isFocused marquee " + marquee);
        if (marquee)
            return true;
        return super.isFocused();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both turn the marquee off.
        if(visibility == View.VISIBLE){
            setMarquee(true);
        }else{
            setMarquee(false);
        }
    }
}
