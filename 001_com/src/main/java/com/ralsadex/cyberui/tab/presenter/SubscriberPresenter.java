/*
 * Presenter for the subscribe entry. Each holder wraps a new SubscriberView built with the stored
 * context, and bind and unbind do nothing, so the view shows no data from the item.
 */
package com.ralsadex.cyberui.tab.presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.tab.view.SubscriberView;

/**
 * 订阅分类视图
 */
public class SubscriberPresenter extends Presenter {
    private final Context mContext;

    /**
     * Package-private, so only code in this package, such as the two selectors, can create it.
     */
    SubscriberPresenter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Uses the stored context, not the parent's as the text presenters do.
        SubscriberView view = new SubscriberView(mContext);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
