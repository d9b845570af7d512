/*
 * A Leanback presenter that creates poster cells, binds RotateItemBean items to them, and forwards
 * clicks to the listener kept by RotatePresenter.
 */
package com.ralsadex.cyberui.displayblockview.block.rotatevideo.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyberui.displayblockview.block.rotatevideo.itemviews.RotatePosterItemView;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.bean.RotateItemBean;

public class RotatePosterListPresenter extends RotatePresenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        RotatePosterItemView view = new RotatePosterItemView(parent.getContext());
        return new PosterItemViewHodler(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items of other types are ignored and the view is left as it was.
        if (item instanceof RotateItemBean) {
            PosterItemViewHodler holder = (PosterItemViewHodler) viewHolder;
            holder.itemLayout.onBind((RotateItemBean) item);
            // Each bind replaces the click listener so clicks report the current item. The
            // presenter listener is read at click time, so one set later still applies, and a
            // click with no listener is dropped.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemViewClickedListener() != null) {
                        getItemViewClickedListener().onItemClicked(viewHolder, item, null, null);
                    }
                }
            });
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        PosterItemViewHodler holder = ((PosterItemViewHodler) viewHolder);
        holder.itemLayout.onUnbind();
    }

    /**
     * Prepares the view once when the holder is created, setting its layout params and adding its
     * children before any bind.
     */
    public class PosterItemViewHodler extends ViewHolder {
        public RotatePosterItemView itemLayout;

        public PosterItemViewHodler(View view) {
            super(view);
            itemLayout = (RotatePosterItemView) view;
            itemLayout.setLayoutParams();
            itemLayout.addChildren();
        }
    }

}
