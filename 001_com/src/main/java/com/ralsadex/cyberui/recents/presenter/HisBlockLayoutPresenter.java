/*
 * Builds or refreshes the row of block views for one GroupItems entry inside the holder's block
 * layout. When the number of child views does not match the group's item list, or the layout has
 * no children yet, every child is thrown away and recreated from the BlockBeans. Each new view
 * gets its layout params, focus and decoration flags, is added, and is then bound. Otherwise the
 * existing children are kept, and each one is handed the bean at its own index and told to refresh
 * itself.
 */
package com.ralsadex.cyberui.recents.presenter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.block.util.CyberDisplayViewCreator;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;

public class HisBlockLayoutPresenter extends BlockLayoutPresenter {

    private static String TAG = HisBlockLayoutPresenter.class.getSimpleName();

    public HisBlockLayoutPresenter(GroupItems config) {
        super(config);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ViewHolder holder = (ViewHolder) viewHolder;
        GroupItems table = (GroupItems)item;
        Log.v(TAG, "onBindViewHolder" + table.getItemCount());

        // Rebuild rule: for example, 3 children against 4 items, or 0 children at all, forces a
        // full rebuild. Equal non-zero counts take the cheaper in-place refresh below.
        if(holder.mBlockLayout.getChildCount() != table.mItems.size() || holder.mBlockLayout.getChildCount() <= 0){
            // The layout is sized to the group's maximum width and height before children are
            // added, so the children are measured against the new bounds.
            FrameLayout.LayoutParams frameLayouParams =
                    new FrameLayout.LayoutParams(table.getmMaxWidth(), table.getmMaxHeight());
            holder.mBlockLayout.setLayoutParams(frameLayouParams);
            holder.mBlockLayout.removeAllViews();
            for (int i = 0; i < table.getItemCount(); i++) {
                BlockBean tabBean = table.mItems.get(i);
                BlockView view = CyberDisplayViewCreator.createBlockView(holder.mBlockLayout.getContext(), null, tabBean);

                BaseBlockView.LayoutParams layoutParams1 = new BaseBlockView.LayoutParams();
                layoutParams1.setup(tabBean, view.getFocusPadding());
                view.setLayoutParams(layoutParams1);

                // Empty-content blocks keep only their layout params: no focus, border, shimmer or
                // padding is set up for them.
                if (!view.isEmptyContentBlockView()) {
                    view.setNeedChildViewSize(false);
                    view.setBorderCircleRadius(4);
                    view.setLayoutParams(layoutParams1);
                    view.setFocusable(true);
                    view.setNeedShimmerView(true);
                    // Do not set border to self adaption block view.
                    if (view.isSelf()) {
                        view.setNeedBorder(false);
                        view.setNeedGlowAnim(false);
                        view.setNeedShimmerView(false);
                    }

                    if (view.needChildPadding()) {
                        // The layout holds a single child padding, so a later view that also needs
                        // padding overwrites the value set by an earlier one.
                        holder.mBlockLayout.setChildPadding(layoutParams1.getPadding());
                    }
                    view.setBackgroundColor(Color.TRANSPARENT);
                    // This line fixes the final shimmer flag, which overrides the true set above.
                    // Self-adapting views end without shimmer, and all others keep it.
                    view.setNeedShimmerView(!view.isSelf());
                }
                holder.mBlockLayout.addView(view);
                // onBind runs only after the view has been attached to the layout.
                view.onBind();
            }
        }else {
            // Child and item counts are equal in this branch, so index i pairs child i with
            // mItems[i] without going out of range.
            for (int i = 0; i < holder.mBlockLayout.getChildCount(); i++) {
                BlockBean tabBean2 = table.mItems.get(i);


                String tab = TabBeanUtil.getStringTitle(tabBean2.getmTab());
                Log.d(TAG, "onAPPRENN....onBindViewHolder tabbean count:"+tabBean2.getmTab().getBlocks().size()+",,tab name:"+tab );
                Log.d(TAG, "onAPPRENN....onBindViewHolder tabbean count:"+tabBean2.getDisplayType());
                Log.d(TAG, "onAPPRENN....onBindViewHolder :::::"+tabBean2.getRect());
                View childeView = holder.mBlockLayout.getChildeView(i);
                if(childeView!=null) Log.d(TAG, "onAPPRENN....onBindViewHolder :::::"+childeView.getLeft()+"...."+childeView.getRight());
                // Only children that implement IBlockView and expose a block view get the new
                // bean. Any other child is left as it was.
                if(childeView != null&&childeView instanceof IBlockView) {

                    if(((IBlockView) childeView).getBlockView() != null){
                        ((IBlockView) childeView).getBlockView().setBlockBean(tabBean2);
                        ((IBlockView) childeView).getBlockView().onMainActivityResumeChangView();
                    }

                }
            }
        }

    }

}
