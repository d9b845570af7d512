/*
 * Base delegate for long-video list items. setPresenter stores the owning presenter and copies its
 * context, so context stays null until DefaultPresenter.attach has run.
 */
package com.ss.android.ott.uisdk.longvideo.base.item;

import android.content.Context;

import com.ixigua.commonui.view.recyclerview.adapter.ItemViewDelegate;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.DefaultPresenter;

/**
 * 长视频ui的基类item
 */
public abstract class BaseItem<VH extends BaseItemHolder> extends ItemViewDelegate<CellRef,VH> {

    public void setPresenter(DefaultPresenter presenter) {
        this.presenter = presenter;
        this.context = presenter.context;
    }

    protected DefaultPresenter presenter;
    protected Context context;

}
