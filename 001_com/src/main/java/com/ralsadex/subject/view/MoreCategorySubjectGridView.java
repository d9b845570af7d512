/*
 * GridView that drives its own Scroller: each computeScroll applies the scroller's current
 * vertical offset while the scroller is still animating.
 */
package com.ralsadex.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;
import android.widget.Scroller;

public class MoreCategorySubjectGridView extends GridView {
    private static final String TAG = "SUB.moreCat.grid";
    private Scroller mScroller = null;

    public MoreCategorySubjectGridView(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public MoreCategorySubjectGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {

        Log.d(TAG, "computeScroll currY:" + mScroller.getCurrY());
        // computeScrollOffset is true only while an animation runs. postInvalidate schedules
        // another frame, which calls computeScroll again, so the scroll advances once per frame
        // until it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();

    }

}
