/*
 * A Leanback presenter that turns one GroupItems row into a BlockLayout holding one BlockView per
 * BlockBean. The first bind of a holder builds the children, sizes the layout to the group's
 * largest width and height, and sets an animation tag when the first bean's tab calls for it.
 * Later binds of a holder that still has children go through checkLayout, which adjusts only
 * geometry that moved by more than 3 px and pushes the new beans. Unbinding clears the tag and
 * removes all children, so the next bind builds the row again. It also passes hidden-state and
 * network changes to the children, and tells the activity when a row's scrolling stops in
 * handsfree state.
 */
package com.ralsadex.cyberui.block.presenter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.util.OnHiddenChanngedCallbackForLeanback;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.OnClickedListener;
import com.ralsadex.cyberui.block.R;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.util.CyberDisplayViewCreator;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.util.HandfreeStateUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;

import java.lang.ref.WeakReference;

public class BlockLayoutPresenter extends Presenter implements OnHiddenChanngedCallbackForLeanback {
    private GroupItems cur_groupitem = null;
    private OnClickedListener mOnClickedListener;
    protected IHomeMainActivity mHomeMainActivity;
    /**
     * One scroll listener is shared by every grid this presenter serves.
     */
    private final RowInnerScrollListener mRowInnerScrollListener = new RowInnerScrollListener(this);

    private static final String TAG = "BlockLayoutPresenter";
    public static final boolean DEBUG = false;


    public BlockLayoutPresenter(GroupItems groupitem){
        cur_groupitem = groupitem;
    }

    public void setHomeMainActivity(IHomeMainActivity activity) {
        mHomeMainActivity = activity;
    }

    protected void setGroupItems(GroupItems cur_groupitem) {
        this.cur_groupitem = cur_groupitem;
    }

    public void registerClickedListener(OnClickedListener onClickedListener) {
        this.mOnClickedListener = onClickedListener;
    }

    public void unRegisterClickedListener() {
        this.mOnClickedListener = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // onCreateViewHolder runs once per holder, often with the same parent, so removing the
        // listener before adding it keeps it from being registered twice.
        if (parent instanceof HorizontalGridView) {
            ((HorizontalGridView) parent).removeOnScrollListener(mRowInnerScrollListener);
            ((HorizontalGridView) parent).addOnScrollListener(mRowInnerScrollListener);
        }
        Log.v(TAG, "onCreateViewHolder");
        ViewHolder holder = new ViewHolder(new BlockLayout(parent.getContext()));
        holder.getBlockLayout().setHomeMainActivity(mHomeMainActivity);
        holder.mInitialized = false;
        return holder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        Log.v(TAG, "onBindViewHolder");
        ViewHolder holder = (ViewHolder) vh;
        GroupItems one_groupitem = (GroupItems)item;
        // A layout that already has children is only updated in place
        if (holder.mBlockLayout.getChildCount() > 0) {
            checkLayout(vh,item);
            return;
        }
        setVenusAnimTag(holder.mBlockLayout, one_groupitem);
        // The layout takes the group's largest width and height, not the sum of its children.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(one_groupitem.getmMaxWidth(), one_groupitem.getmMaxHeight());
        holder.mBlockLayout.setLayoutParams(layoutParams);
        int itemsSize = one_groupitem.getItemCount();
        // For each bean: create the view, set the layout as its change listener, apply params
        // built from the bean, add it, then call onBind once it is attached. The click listener
        // may be null if none is registered.
        for (int i = 0; i < itemsSize; i++) {
            BlockBean bean = one_groupitem.mItems.get(i);
            BlockView view = CyberDisplayViewCreator.createBlockView(holder.getBlockLayout().getContext(), mHomeMainActivity , bean);
            view.setChangeListener(holder.getBlockLayout());
            BaseBlockView.LayoutParams p = view.generateLayoutParams(bean);
            view.setLayoutParams(p);
            // If several children need padding, the last one's padding wins.
            if (view.needChildPadding()) {
                holder.getBlockLayout().setChildPadding(p.getPadding());
            }
            holder.getBlockLayout().addView(view);
            view.onBind();
            view.addOnClickListener(mOnClickedListener);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder vh) {
        Log.v(TAG, "onUnbindViewHolder");
        ViewHolder holder = (ViewHolder) vh;
        // setVenusAnimTag only ever sets the tag, never clears it, so it has to be cleared here
        // before the holder is reused for another group.
        holder.getBlockLayout().setTag(R.id.tag_blocklayout_anim, null);
        holder.getBlockLayout().UnBind();
        holder.getBlockLayout().removeAllViews();
    }

    /**
     * Only the first bean's tab decides; the tag is set when that tab is a ColumnsTabBean with
     * layout type 1.
     */
    private void setVenusAnimTag(BlockLayout blockLayout, GroupItems one_groupitem) {
        int itemsSize = one_groupitem.mItems.size();
        if (itemsSize > 0) {
            BlockBean bean = one_groupitem.mItems.get(0);
            if ((bean.getmTab() instanceof ColumnsTabBean) &&
                    (((ColumnsTabBean) bean.getmTab()).getLayoutType() == 1)) {
                blockLayout.setTag(R.id.tag_blocklayout_anim, Boolean.valueOf(true));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(Presenter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Log.v(TAG, "onViewDetachedFromWindow");
    }


    /**
     * Holds the BlockLayout built for a holder; mBlockLayout is fixed at construction.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        ItemBridgeAdapter mItemBridgeAdapter;
        boolean mInitialized;

        public ViewHolder(BlockLayout blocklayout) {
            super(blocklayout);
            mBlockLayout = blocklayout;
        }

        public BlockLayout getBlockLayout() {
            return mBlockLayout;
        }

        public final BlockLayout mBlockLayout ;
    }

    @Override
    public void onHiddenChanged(Presenter.ViewHolder holder, boolean hidden) {
        if(holder instanceof ViewHolder) {
            BlockLayout blockLayout = ((ViewHolder) holder).getBlockLayout();
            Log.v(TAG, "blocklayout:" + blockLayout);
            if (blockLayout != null) {
                blockLayout.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * Used to update the view according to the network state
     */
    public void onNetworkChanged(boolean connected, Presenter.ViewHolder holder){
        // Assumes the holder came from this presenter; children that aren't IBlockView are
        // skipped.
        BlockLayout blockLayout = ((ViewHolder) holder).getBlockLayout();
        int childCount = blockLayout.getChildCount();

        Logger.v(TAG, "onNetWorkChanged connect:"+connected+ "childCount:"+childCount);
        for (int i = 0; i < childCount; i++){
            View childView = blockLayout.getChildAt(i);
            if(childView instanceof IBlockView){
                ((IBlockView)childView).getBlockView().onNetworkStateChanged(connected);
            }
        }
    }

    /**
     * Walks the existing children in order against the group's beans and stops at the first child
     * index that has no bean. Every child still in range gets its bean, a data-changed call and
     * the click listener, whether or not its geometry moved.
     */
    private boolean checkLayout(Presenter.ViewHolder holder, Object item) {
        ViewHolder vh = (ViewHolder) holder;
        GroupItems one_groupitem = (GroupItems)item;
        if (vh.mBlockLayout.getChildCount() <= 0) return false;
        boolean changed = false;
        for (int i = 0; i <  vh.mBlockLayout.getChildCount(); i++) {
            // Each child is handled in its own try block, so an exception on one child doesn't
            // stop the ones after it.
            try {
                if (i >= one_groupitem.mItems.size()) return false;
                BlockBean bean = one_groupitem.mItems.get(i);
                IBlockView blockView = ((IBlockView)vh.mBlockLayout.getChildeView(i));
                if (blockView.getBlockView().getBaseLayoutParams() != null) {
                    // Example: a bean width of 300 against a stored width of 302 gives 2, which is
                    // left alone, while 305 gives 5 and triggers setup from the bean.
                    int changedW = Math.abs((int)bean.width() - blockView.getBlockView().getBaseLayoutParams().width());
                    int changedH = Math.abs((int)bean.height() - blockView.getBlockView().getBaseLayoutParams().height());
                    int changedL = Math.abs(bean.left() - blockView.getBlockView().getBaseLayoutParams().left());
                    int changedT = Math.abs(bean.top() - blockView.getBlockView().getBaseLayoutParams().top());

                    // Only differences of more than 3 px trigger a relayout
                    if (changedW > 3 || changedH > 3 || changedL > 3 || changedT > 3) {
                        blockView.getBlockView().getBaseLayoutParams().setup(bean, blockView.getBlockView().getFocusPadding());
                        // The first size change also resizes the whole block layout to the group's
                        // largest width and height; later changes in the same pass skip this
                        // because changed is already true.
                        if ((changedW > 3 || changedH > 3) && !changed) {
                            changed = true;
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vh.mBlockLayout.getLayoutParams();
                            layoutParams.width = one_groupitem.getmMaxWidth();
                            layoutParams.height = one_groupitem.getmMaxHeight();
                            vh.mBlockLayout.setLayoutParams(layoutParams);
                        }
                        blockView.getBlockView().setLayoutParams(blockView.getBlockView().getBaseLayoutParams());
                        changed = true;
                    }
                }
                blockView.getBlockView().getBlockView().setBlockBean(bean);
                blockView.getBlockView().getBlockView().onBlockDataChanged();

                blockView.getBlockView().getBlockView().addOnClickListener(mOnClickedListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public String getPresenterType() {
        return "block";
    }

    /**
     * Holds the presenter weakly, so the grid's listener list doesn't keep the presenter
     * reachable.
     */
    private static class RowInnerScrollListener extends RecyclerView.OnScrollListener {
        WeakReference<BlockLayoutPresenter> weakReference;
        public RowInnerScrollListener(BlockLayoutPresenter presenter){
            weakReference = new WeakReference<>(presenter);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The activity is notified only when all hold: handsfree state is on, scrolling has
            // settled to idle, the presenter still exists, and the activity implements
            // IScrollNotifier.
            if(HandfreeStateUtil.getHandfreeState() && newState == RecyclerView.SCROLL_STATE_IDLE && weakReference.get() != null) {
                IHomeMainActivity activity = weakReference.get().mHomeMainActivity;
                if (activity instanceof IScrollNotifier) {
                    ((IScrollNotifier) activity).onRowScrolledStateChanged();
                }
            }
        }
    }

}
