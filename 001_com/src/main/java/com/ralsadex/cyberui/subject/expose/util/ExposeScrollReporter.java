/*
 * Keeps two position-keyed maps that ItemExposeUtil.onScroll fills, then walks them. Each tracked
 * row more than 90% visible has its pending report reset to fire 1000 ms later, and each row that
 * just left has its pending report cancelled. The ViewReportManager for a row is read from its
 * view's R.id.view_report tag.
 */
package com.ralsadex.cyberui.subject.expose.util;

import com.ralsadex.cyberui.subject.R;
import com.ralsadex.cyberui.subject.expose.impl.ViewReportManager;

import java.util.Collection;
import java.util.TreeMap;

/**
 * 这里对滚动的曝光和消失信息保存,
 */
public class ExposeScrollReporter {
    private final TreeMap<Integer, ItemExposeUtil.ItemInfo> visibleItems;
    private final TreeMap<Integer, ItemExposeUtil.ItemInfo> disappearItems;
    public static final int DURATION_EXPOSE = 1000;
    /**
     * Compared with a 0 to 100 percentage using >, so exactly 90 does not qualify.
     */
    public static final int PERCENTAGE = 90;


    public ExposeScrollReporter() {
        visibleItems = new TreeMap<>();
        disappearItems = new TreeMap<>();
    }

    public TreeMap<Integer, ItemExposeUtil.ItemInfo> getDisappearItems() {
        return disappearItems;
    }

    public TreeMap<Integer, ItemExposeUtil.ItemInfo> getVisibleItems() {
        return visibleItems;
    }


    public void doScrollReport() {
        int loopIndex = 0;
        // 可见区域的处理;
        Collection<ItemExposeUtil.ItemInfo> itemInfoList = visibleItems.values();
        for (ItemExposeUtil.ItemInfo info : itemInfoList) {
            if (null != info && null != info.view) {
                Object tag = info.view.getTag(R.id.view_report);
                if (tag instanceof ViewReportManager) {
                    ViewReportManager reportManager = ((ViewReportManager) tag);
                    // 能滑到这里,先重置定时器
                    reportManager.cancelViewDelayReport();
                    double nowPercentage = info.visiblePercentage;

                    // 可见比例超过阈值则开启延迟上报
                    if (nowPercentage > PERCENTAGE) {
                        // TreeMap values come in ascending position, and loopIndex counts every
                        // tracked row that has a view, not only qualifying ones. With rows at
                        // indexes 0, 1 and 2, index 0 gets FIRST, 1 gets NORMAL and 2 gets LAST. A
                        // lone row gets LAST because that check comes first.
                        if (loopIndex == itemInfoList.size() - 1) {
                            reportManager.setCurrentIndexType(ViewReportManager.INDEXTYPE_LAST);
                        } else if (loopIndex == 0) {
                            reportManager.setCurrentIndexType(ViewReportManager.INDEXTYPE_FIRST);
                        } else {
                            reportManager.setCurrentIndexType(ViewReportManager.INDEXTYPE_NORMAL);
                        }
                        reportManager.doViewDelayReport(DURATION_EXPOSE);
                    }
                }
                loopIndex++;
            }
        }


        // 不可见区域的处理
        Collection<ItemExposeUtil.ItemInfo> uLoadInfoList = disappearItems.values();
        for (ItemExposeUtil.ItemInfo info : uLoadInfoList) {
            if (null != info && null != info.view) {
                Object tag = info.view.getTag(R.id.view_report);
                if (tag instanceof ViewReportManager) {
                    ((ViewReportManager) tag).cancelAllViewEvent();
                }
            }
        }
    }

}
