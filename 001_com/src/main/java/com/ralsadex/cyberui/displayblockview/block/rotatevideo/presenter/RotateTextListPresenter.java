/*
 * Creates RotateTextItemView cells, binds RotateItemBean items to them, and forwards clicks to the
 * listener kept by RotatePresenter.
 */
package com.ralsadex.cyberui.displayblockview.block.rotatevideo.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyberui.displayblockview.block.rotatevideo.itemviews.RotateTextItemView;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.bean.RotateItemBean;

public class RotateTextListPresenter extends RotatePresenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        RotateTextItemView view = new RotateTextItemView(parent.getContext());
        return new TextListViewHodler(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof RotateItemBean) {
            TextListViewHodler holder = (TextListViewHodler) viewHolder;
            holder.itemLayout.onBind((RotateItemBean) item);
            // Replaced on every bind so a recycled view reports its current item. The listener is
            // looked up at click time, and clicks are dropped while none is set.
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
        // Clears only the title text; the cell keeps its bean until the next bind.
        TextListViewHodler holder = ((TextListViewHodler) viewHolder);
        holder.itemLayout.onUnbind();
    }


    /**
     * Adds the title child once at creation, before any bind. The cell height is set later by
     * onBind from the bean.
     */
    public static class TextListViewHodler extends ViewHolder {
        public RotateTextItemView itemLayout;

        public TextListViewHodler(View view) {
            super(view);
            itemLayout = (RotateTextItemView) view;
            itemLayout.addChildren();
        }
    }
}
