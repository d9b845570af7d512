/*
 * Starts at most one background check of recommended columns per tab at a time.
 * requestNewRecommendColumn records a VerifyRecoColumnDataTask under the page's main tab name and
 * runs it through ThreadUtils.executeByIo; the task calls removeTask when it finishes, which lets
 * the next request for that tab start a new check.
 */
package com.ralsadex.cyberui.autoreco;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class PlaceHolderRecoColumnManager {

    private static final String TAG = PlaceHolderRecoColumnManager.class.getSimpleName();
    /**
     * Keyed by main tab name; an entry means a check for that tab is still pending, and a page
     * with no recommended columns never adds one.
     */
    private static Map<String,ThreadUtils.SimpleTask> taskMap = new HashMap<>();

    public static void requestNewRecommendColumn(PageBean pageBean) {
        Logger.d(TAG, "requestNewRecommendColumn: pageBean " + pageBean + "recommend columns: " +
                (pageBean != null && pageBean.getRecommendColumns() != null ? pageBean.getRecommendColumns().size() : "0"));
        if (pageBean != null && pageBean.getRecommendColumns() != null && pageBean.getRecommendColumns().size() > 0) {
            if (!taskMap.containsKey(pageBean.getMainKeyTabName())) {
                VerifyRecoColumnDataTask verifyRecoColumnDataTask = new VerifyRecoColumnDataTask(pageBean);
                taskMap.put(pageBean.getMainKeyTabName(),verifyRecoColumnDataTask);
                ThreadUtils.executeByIo(verifyRecoColumnDataTask);
            }
        }
    }

    public static void removeTask(String tabName) {
        if (taskMap != null) {
            taskMap.remove(tabName);
        }
    }
}
