/*
 * Contract for a list presenter: attach it to a RecyclerView first, then forward show, refresh,
 * hide and holder binding to it, and get its item delegates from it.
 */
package com.ss.android.ott.uisdk.longvideo.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface Presenter2 {
    void attach(PresenterArgs args, RecyclerView rv);

    void show();

    void refresh();

    void hide();


    void bindHolder(RecyclerView.ViewHolder holder);

    List<? extends com.ixigua.commonui.view.recyclerview.adapter.ItemViewDelegate> getItems();
}
