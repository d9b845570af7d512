package com.ralsadex.mlauncher.subject.listener;

import androidx.leanback.widget.Presenter;

/**
 * Item callbacks for leanback presenters. Only focus changes carry the position.
 */
public interface AdapterListener {

    /**
     *use to definite the focus change form current item to other item
     */
    void onFocusChange(Presenter.ViewHolder holder, Object item, boolean focused, int position);

    /**
     * use to definite click behaviour on each item
     */
    void onClick(Presenter.ViewHolder holder, Object item);

}
