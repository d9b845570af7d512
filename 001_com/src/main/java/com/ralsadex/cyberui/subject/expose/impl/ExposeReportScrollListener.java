/*
 * On every scroll of an IBlockList, refreshes one reporter's visible and disappeared row maps,
 * then schedules or cancels each row's exposure report.
 */
package com.ralsadex.cyberui.subject.expose.impl;

import com.ralsadex.cyberui.core.base.widget.view.recyclerview.IBlockList;
import com.ralsadex.cyberui.subject.expose.util.ExposeScrollReporter;
import com.ralsadex.cyberui.subject.expose.util.ItemExposeUtil;

/**
 * 这里是实现滚动接口的逻辑
 */
public class ExposeReportScrollListener implements IBlockList.OnScrollListener {
    private final ExposeScrollReporter reporter = new ExposeScrollReporter();

    @Override
    public void onScrollStateChanged(IBlockList view, int scrollState) {
    }

    @Override
    public void onScroll(IBlockList view, int firstVisibleItem, int visibleItemCount) {
        // 滚动时处理可见区域和消失区域
        ItemExposeUtil.onScroll(view.getView(), reporter.getVisibleItems(), reporter.getDisappearItems(), 0);

        reporter.doScrollReport();
    }
}
