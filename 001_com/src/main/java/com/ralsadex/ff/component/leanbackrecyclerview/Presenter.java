package com.ralsadex.ff.component.leanbackrecyclerview;

import android.view.View;
import android.view.ViewGroup;

/**
 * The component library's name for leanback's Presenter, which it hands on to. It names its own
 * ViewHolder, so that {@code Presenter.ViewHolder} is found through this class.
 */
public abstract class Presenter extends androidx.leanback.widget.Presenter {

    public static class ViewHolder extends androidx.leanback.widget.Presenter.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder viewHolder, Object item);

    public abstract void onUnbindViewHolder(ViewHolder viewHolder);

    @Override
    public final void onBindViewHolder(androidx.leanback.widget.Presenter.ViewHolder viewHolder, Object item) {
        onBindViewHolder((ViewHolder) viewHolder, item);
    }

    @Override
    public final void onUnbindViewHolder(androidx.leanback.widget.Presenter.ViewHolder viewHolder) {
        onUnbindViewHolder((ViewHolder) viewHolder);
    }
}
