/*
 * Focus cell for the subscriber grid. It inflates one SubscriberItemLayout as its full-size
 * content and stays unfocusable itself, so focus lands on that content. The cell listens to the
 * content's focus and passes each change to focusChange from its base.
 */
package com.ralsadex.cyberui.subscriber.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.cyberui.subscriber.R;

public class SubscriberGlowLayout extends BlockGlowCellLayout implements View.OnFocusChangeListener {

    private static final String TAG = "SubscriberGlowLayout";

    /**
     * Public so the recycler views can call updateFocus, openEdit and closeEdit on it directly.
     */
    public SubscriberItemLayout contentView;

    public SubscriberGlowLayout(Context context) {
        super(context);
    }

    public SubscriberGlowLayout(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriberGlowLayout(Context context,  AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setNeedBorder(false);
        setNeedChildViewSize(false);
        setNeedFillContent(true);
        setNeedFocus(false);
        // With the cell unfocusable, BaseSubscriberRecyclerView.focusSearch climbs from the
        // focused content to this cell to read its position.
        setFocusable(false);
        setScaleValue(1.04f);
        // Inflated without a parent, so its layout parameters come from the next two lines.
        contentView = (SubscriberItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.subscribe_item,null);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(contentView,contentLayoutParams);
        contentView.setOnFocusChangeListener(this);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus,direction,previouslyFocusedRect);
        Log.i(TAG,"onFocusChanged "+gainFocus);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(TAG,"SubscriberItemLayout onFocusChange "+hasFocus);
        focusChange(hasFocus);
    }
}
