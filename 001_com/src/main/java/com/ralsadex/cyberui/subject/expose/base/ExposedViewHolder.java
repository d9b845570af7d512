/*
 * Gives each RecyclerView row its own ViewReportManager and stores it on the item view's tag under
 * R.id.view_report, where ExposeScrollReporter looks it up while scrolling. Each onBind asks the
 * page context for the bean to report, and without IExposedContext the bean is null and uploads
 * are skipped.
 */
package com.ralsadex.cyberui.subject.expose.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.subject.R;
import com.ralsadex.cyberui.subject.expose.impl.ViewReportManager;

public class ExposedViewHolder<T> extends RecyclerView.ViewHolder {
    protected ViewReportManager viewReportManager;

    public ExposedViewHolder(View itemView) {
        super(itemView);
        viewReportManager = new ViewReportManager();
        itemView.setTag(R.id.view_report, viewReportManager);
    }

    protected void onBind(T dataBean) {
        setExposedData(dataBean);
    }

    private void setExposedData(Object dataBean) {
        if (itemView.getContext() instanceof IExposedContext) {
            // The position is read once, here at bind time, and passed as text.
            viewReportManager.setExposedBean(((IExposedContext) itemView.getContext()).getExposedBean(dataBean, String.valueOf(getAdapterPosition())));
        } else {
            // 页面未实现曝光接口时,上报Bean置空
            viewReportManager.setExposedBean(null);
        }
    }

    protected  <T extends View> T findViewById(int id) {
        return this.itemView.findViewById(id);
    }
}
