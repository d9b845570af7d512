/*
 * Leanback row-header presenter that inflates a one-title header view for app-management rows and
 * shows the row's header name. It hides the title when the row or its header item is null.
 */
package com.ralsadex.cyberui.application.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.ralsadex.cyberui.application.R;

public class AppManagementHeaderPresenter extends RowHeaderPresenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // With a null root, the inflater builds no layout params from the layout's root element,
        // so the row container decides the header's size.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_management_header, null);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder holder, Object item) {
        AppViewHolder vh = (AppViewHolder) holder;
        ListRow row = (ListRow) item;
        // The view holder is reused across rows, so both branches set visibility; otherwise a
        // hidden title could stay hidden for a later named row.
        if (row != null && row.getHeaderItem() != null) {
            vh.appHeaderTitle.setText(row.getHeaderItem().getName());
            vh.appHeaderTitle.setVisibility(View.VISIBLE);
        } else {
            vh.appHeaderTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        super.onUnbindViewHolder(holder);
    }


    /**
     * Looks the title view up once at creation so each bind only sets text and visibility.
     */
    public static class AppViewHolder extends RowHeaderPresenter.ViewHolder {
        private TextView appHeaderTitle;
        public AppViewHolder(View view) {
            super(view);
            appHeaderTitle = (TextView) view.findViewById(R.id.app_header_title);
        }
    }
}
