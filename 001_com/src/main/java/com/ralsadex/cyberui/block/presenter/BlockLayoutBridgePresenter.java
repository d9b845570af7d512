/*
 * Keeps BlockLayoutPresenter's creation and binding as they are, but unbinds differently. Rather
 * than removing the row's children, it calls UnBind on the block layout and keeps the children.
 * Each child's block view is reset: it stops acquiring width and height from the view, shows its
 * default poster drawable and redraws. Because the children stay attached, a later bind of the
 * same holder finds a non-empty layout and takes the parent's in-place update path through
 * checkLayout.
 */
package com.ralsadex.cyberui.block.presenter;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;

public class BlockLayoutBridgePresenter extends BlockLayoutPresenter {

    private static final String TAG = BlockLayoutBridgePresenter.class.getSimpleName();
    public BlockLayoutBridgePresenter(GroupItems groupitem) {
        super(groupitem);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return super.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        super.onBindViewHolder(vh, item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder vh) {
        ViewHolder holder = (ViewHolder) vh;
        if (holder!= null && holder.mBlockLayout != null) {
            holder.mBlockLayout.UnBind();
        }
        int cnt = holder.mBlockLayout.getChildCount();
        for(int i = 0; i < cnt; i++) {
            // Each child must implement IBlockView, or this cast throws.
            IBlockView blockView = (IBlockView) holder.mBlockLayout.getChildAt(i);
            if (blockView == null) continue;
            blockView.getBlockView().setAquireWHFromView(false);
            blockView.getBlockView().setDefaultPosterDrawable();
            blockView.getBlockView().invalidate();
        }
    }

}
