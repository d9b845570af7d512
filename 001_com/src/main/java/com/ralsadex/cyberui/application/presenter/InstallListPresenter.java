/*
 * Creates InstallNecessaryItemView cards wrapped in InstallListViewHolder. Binding hands each
 * ShortcutsBean to the holder's initView together with this presenter, and unbinding calls
 * unBindHolder.
 */
package com.ralsadex.cyberui.application.presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.application.bean.InstallListBean;
import com.ralsadex.cyberui.application.widget.InstallListViewHolder;
import com.ralsadex.cyberui.application.widget.InstallNecessaryItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 必装列表Presenter
 */
public class InstallListPresenter extends Presenter {
    private final Context context;
    public List<Integer> resourceArray;

    public InstallListPresenter(Context context) {
        this.context = context;
        // Starts empty; this class never fills the list.
        resourceArray = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        InstallNecessaryItemView itemView = new InstallNecessaryItemView(context);
        return new InstallListViewHolder(itemView,context);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items of any other type are skipped, so the holder keeps whatever it showed before.
        if(!(item instanceof InstallListBean.ShortcutsBean)){
            return;
        }
        if(viewHolder instanceof InstallListViewHolder){
            InstallListViewHolder holder = (InstallListViewHolder) viewHolder;
            holder.initView(this,(InstallListBean.ShortcutsBean) item);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        if(viewHolder instanceof InstallListViewHolder){
            InstallListViewHolder holder = (InstallListViewHolder) viewHolder;
            holder.unBindHolder();
        }
    }
}
