/*
 * Presenter for a placeholder item that takes up horizontal space but cannot take focus and shows
 * no data.
 */
package com.ralsadex.cyberui.application.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.application.R;

public class AppRecommendEmptyItemPresenter extends Presenter {

    /**
     * Width in pixels passed to the view's layout params; 0 or less keeps the width from the
     * layout file.
     */
    private int itemWidth = 0;

    public AppRecommendEmptyItemPresenter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public static class Holder extends Presenter.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_reco_empty_presenter_layout, parent, false);
        // A positive width overrides the inflated params with a fixed width and full parent
        // height.
        if (itemWidth > 0) {
            view.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Focus moving along the row passes over this placeholder.
        view.setFocusable(false);
        return new Holder(view);
    }

    /**
     * Nothing to bind, because the view never depends on the item.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {

    }
}
