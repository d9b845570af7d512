/*
 * Builds a focusable tab entry for a navigation bar. Every constructor funnels into init, which
 * inflates the item layout into this RelativeLayout, caches its text view and applies an optional
 * text attribute from XML. Callers then style or read that text through getTextView and drive the
 * middle-focus look through setMiddleFocusStatus.
 */
package com.ralsadex.mlauncher.subject.toplist.view.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.uicompat.TCLTextView;

public class TabNavigationItem extends RelativeLayout {
    private TCLTextView mTvText;

    public TabNavigationItem(Context context) {
        super(context);
        init(context, null);
    }

    public TabNavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabNavigationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Maps the middle-focus flag onto the view's activated state, so activated-state selectors in
     * the inflated layout can restyle the item without touching focus.
     */
    public void setMiddleFocusStatus(boolean focus)
    {
        setActivated(focus);
    }


    private void init(Context context, AttributeSet attrs) {
        //不裁剪子控件
        setClipChildren(false);
        //设置控件可以被选择
        setFocusable(true);
        //设置最小高度
        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.element_tcl_navigation_item_min_height));
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.ml_subject_tcl_layout_navigation_item, this, true);
        mTvText = rootView.findViewById(R.id.tv_element_navigation_item_text);
        // With null attrs (the one-argument constructor) the array holds no values, getString
        // returns null and the layout's own text is kept; recycle must follow to return the array
        // to the framework.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TCLNavigationItem);
        String text = typedArray.getString(R.styleable.TCLNavigationItem_ElementTextContent);
        if(!TextUtils.isEmpty(text))
            mTvText.setText(text);
        typedArray.recycle();
    }

    public TCLTextView getTextView()
    {
        return mTvText;
    }
}
