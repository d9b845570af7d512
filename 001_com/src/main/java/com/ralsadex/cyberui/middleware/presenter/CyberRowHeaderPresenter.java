/*
 * Row header presenter that, after the base binding, adjusts the title padding for rows whose
 * header is a WrapperHeaderItem with a non-empty name.
 */
package com.ralsadex.cyberui.middleware.presenter;

import android.text.TextUtils;

import androidx.leanback.WrapperHeaderItem;
import androidx.leanback.WrapperRowHeaderPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;

public class CyberRowHeaderPresenter extends WrapperRowHeaderPresenter {

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        super.onBindViewHolder(holder, item);
        // A null item gives no header, which skips the padding step.
        HeaderItem headerItem = item == null ? null : ((Row) item).getHeaderItem();

        if (holder instanceof WrapperViewHolder && headerItem instanceof WrapperHeaderItem) {
            WrapperHeaderItem wrapperHeaderItem = (WrapperHeaderItem) headerItem;
            WrapperViewHolder ruiViewHolder = (WrapperViewHolder) holder;
            if (!TextUtils.isEmpty(headerItem.getName())) {
                // Keeps the left padding and sets top to 53 and right to 0; the bottom is 80 for
                // header id -1000 and 40 for any other id.
                ruiViewHolder.mWrapperTitleView.setPadding(ruiViewHolder.mWrapperTitleView.getPaddingLeft(), 53, 0, wrapperHeaderItem.getId() == -1000L ? 80 : 40);
            }
        }
    }


}
