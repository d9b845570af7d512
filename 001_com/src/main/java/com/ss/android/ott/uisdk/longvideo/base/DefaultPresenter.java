/*
 * Drives the long-video list. attach takes the callback, context, blocks and category from
 * PresenterArgs, plus the RecyclerView, and hands itself to every item delegate so they can reach
 * that shared state. show, refresh and hide each walk the RecyclerView's current children and call
 * the matching lifecycle hook on every BaseItemHolder found. bindHolder separately asks a
 * Refreshable holder to refresh itself. attach must run before those calls can reach any holder,
 * because until then recyclerView is null and dispatch does nothing.
 */
package com.ss.android.ott.uisdk.longvideo.base;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.helper.RecyclerUtils;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemHolder;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.longvideo.base.item.author.FiveAuthorFactory;
import com.ss.android.ott.uisdk.longvideo.base.item.banner.BannerBlockItem;
import com.ss.android.ott.uisdk.longvideo.base.item.banner.BannerCellItem;
import com.ss.android.ott.uisdk.longvideo.base.item.blocktop.BlockTopItem;
import com.ss.android.ott.uisdk.longvideo.base.item.celebrity.SixCelebrityFactory;
import com.ss.android.ott.uisdk.longvideo.base.item.feed.FeedItemDelegate;
import com.ss.android.ott.uisdk.longvideo.base.item.four.FourImageViewTypeFactory;
import com.ss.android.ott.uisdk.longvideo.base.item.label.LabelBlockFactory;
import com.ss.android.ott.uisdk.longvideo.base.item.six.SixBlockFactory;
import com.ss.android.ott.uisdk.longvideo.base.item.three.ThreeImageBlockItem;
import com.ss.android.ott.uisdk.longvideo.base.item.two.LongVideoBlockItem;
import com.ss.android.ott.uisdk.longvideo.base.item.two.TwoImageBlockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @business_source: 长视频presenter，分发view的展示等事件
 */
public class DefaultPresenter implements Presenter2 {
    /**
     * Callback that BlockTopItem passes on to each holder it binds.
     */
    public ItemPresenter itemPresenter;
    public Context context;
    public RecyclerView recyclerView;
    List<CellRef> blocks;
    public String  categoryName;

    @Override
    public void attach(PresenterArgs args, RecyclerView rv) {
        this.recyclerView = rv;
        this.itemPresenter = args.callback;
        this.context = args.context;
        this.blocks = args.blocks;
        this.categoryName = args.categoryName;
        // context is assigned above first because BaseItem.setPresenter copies presenter.context
        // into the item; calling getItems here also builds the cached delegate list.
        for (BaseItem item : getItems()) {
            item.setPresenter(this);
        }
    }

    @Override
    public void show() {
        // Action code 0 maps to onFirstShow in dispatchAction.
        dispatchAction(0);
    }


    @Override
    public void hide() {
        // Action code 4 maps to onHidden in dispatchAction.
        dispatchAction(4);

    }

    @Override
    public void refresh() {
        // Action code 2 maps to onRefreshed in dispatchAction.
        dispatchAction(2);

    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder) {
        // An exception thrown by a holder's refresh is caught and logged, so bindHolder itself
        // never throws from it.
        if (holder instanceof Refreshable) {
            try {
                ((Refreshable) holder).refresh();

            } catch (Exception ex) {
                Log.e("DefaultPresenter", "holder refresh failed", ex);
            }
        }

    }

    private List<BaseItem> items;

    @Override
    public List<BaseItem> getItems() {
        // The list is built once and cached, so every later call returns the same twelve delegate
        // instances, and those keep the presenter that attach set on them.
        if (items == null) {
            List<BaseItem> list = new ArrayList<>();
            list.add(new FeedItemDelegate());
            list.add(new BlockTopItem());
            list.add(new LongVideoBlockItem());
            list.add(new TwoImageBlockItem());
            list.add(new ThreeImageBlockItem());
            list.add(new FourImageViewTypeFactory());
            list.add(new SixBlockFactory());
            list.add(new LabelBlockFactory());
            list.add(new FiveAuthorFactory());
            list.add(new SixCelebrityFactory());
            list.add(new BannerBlockItem());
            list.add(new BannerCellItem());

            items = list;
        }
        return items;
    }

    /**
     * recycle子view的定向分发
     */
    private void dispatchAction(int action) {
        RecyclerView rv = recyclerView;
        // Before attach, or if attach received a null RecyclerView, there is nothing to walk and
        // the action is dropped.
        if (null == rv) {
            return;
        }
        // Only children currently laid out in the RecyclerView are visited, so holders scrolled
        // off-screen or sitting in the recycled pool get no callback.
        int childCount = rv.getChildCount();
        for (int position = 0; position < childCount; position++) {
            View child = rv.getChildAt(position);
            if (child != null) {
                RecyclerView.ViewHolder childViewHolder = RecyclerUtils.findViewHolder(rv, child);
                // Holders of any other type are skipped silently.
                if (childViewHolder instanceof BaseItemHolder) {
                    BaseItemHolder dataViewHolder = (BaseItemHolder) childViewHolder;
                    switch (action) {
                        case 0:
                            dataViewHolder.onFirstShow();
                            break;
                        case 1:
                            dataViewHolder.onDataChanged();
                            break;
                        case 2:
                            dataViewHolder.onRefreshed();
                            break;
                        case 3:
                            dataViewHolder.onVisible();
                            break;
                        case 4:
                            dataViewHolder.onHidden();
                            break;
                        // Any code the switch does not list is ignored.
                        default:
                            break;
                    }
                }
            }
        }
    }
}
