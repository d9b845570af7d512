/*
 * Base holder for long-video rows. It stores the context and item presenter and provides empty
 * lifecycle hooks that DefaultPresenter.dispatchAction calls, which subclasses override as needed.
 * It reports no impression holders and returns null for them.
 */
package com.ss.android.ott.uisdk.longvideo.base.item;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixigua.impression.IImpressionItems;
import com.ixigua.impression.ImpressionItemHolder;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.Refreshable;

import java.util.List;

/**
 * @business_source: adapter管理的基类holder
 */
public abstract class BaseItemHolder extends RecyclerView.ViewHolder
        implements IImpressionItems, Refreshable {


    protected Context context;

    protected boolean attached = false;

    protected ItemPresenter presenter;


    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        return null;
    }

    public void setPresenter(ItemPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * True when at least one of the first two cells is non-null. Later cells are not checked, so a
     * list like [null, null, x] gives false, and a null bean, a null list or an empty list also
     * gives false.
     */
    protected boolean hasCells(CellRef bean){
        if(bean==null) {
            return false;
        }else if(bean.getCells()==null) {
            return false;
        }else if(bean.getCells().size()==0){
            return false;
        }else if(bean.getCells().size()==1){
            return bean.getCells().get(0) !=null;
        }else{
            return bean.getCells().get(0) !=null ||bean.getCells().get(1) !=null;
        }
    }

 
    public void onVisibilityChanged(boolean isVisibleToUser) {
    }


    public void onVisible() {

    }


    public void onHidden() {

    }


    public void onFirstShow() {
    }


    public void onDataChanged() {

    }


    public void onRefreshed() {
    }

    @Override
    public void refresh() {

    }
}
