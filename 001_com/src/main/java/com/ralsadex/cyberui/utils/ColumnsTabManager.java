/*
 * Shows or hides the hideable column tabs of type "6" on every page that the launcher model's
 * temporary template manager returns, and reports whether any page has such a tab.
 * checkColumnsTabBeanAdded flips a tab's hide flag on the calling thread and hands the matching
 * row insert or delete to ThreadUtils.post2UIIfNeed.
 */
package com.ralsadex.cyberui.utils;

import android.util.Log;

import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;

import java.util.List;

public class ColumnsTabManager {

    private static final String TAG = "ColumnsTabUtil";

    /**
     * added true shows hidden type-"6" tabs and false hides shown ones. It returns without work
     * when the model, its temporary template manager or the page list is null, and tabs with no
     * rows are skipped and keep their flag.
     */
    public static void checkColumnsTabBeanAdded(final boolean added) {
        Log.v(TAG, "checkColumnsTabBeanAdded");
        LauncherModel model = LauncherApp.getInstance().getLauncherModel();
        if(model != null && model.getTemporaryTemplateManager() != null){
            List<PageBean> pageBeans = null;
            pageBeans = model.getTemporaryTemplateManager().allPageBean();
            if(pageBeans == null){
                return;
            }
            for(final PageBean pageBean : pageBeans){
                if (pageBean != null
                        && pageBean.getHideableColumnsTabBeans()!= null
                        && !pageBean.getHideableColumnsTabBeans().isEmpty()) {
                    for (ColumnsTabBean columnsTabBean : pageBean.getHideableColumnsTabBeans()) {
                        if (columnsTabBean != null && "6".equalsIgnoreCase(
                                columnsTabBean.getColumn_type())) {
                            final List rows = columnsTabBean.getListRows();
                            if (rows != null && !rows.isEmpty()) {
                                Logger.d(TAG, "checkColumnsTabBeanAdded, getListRows.size: "
                                        + rows.size());
                                Logger.d(TAG, "checkColumnsTabBeanAdded,"
                                        + "added: " + added
                                        + ",isHide: " + columnsTabBean
                                        .isHide());
                                // True when isHide equals added: added with a hidden tab, or not
                                // added with a shown tab. Example: added true and isHide false
                                // give !(false ^ true), which is false, so a tab already shown is
                                // left alone.
                                if (!(columnsTabBean.isHide() ^ added)) {
                                    Log.v(TAG, "notify column UI");
                                    // The flag is flipped before the work is posted, so a repeat
                                    // call with the same added value finds the new state and posts
                                    // nothing more for this tab.
                                    columnsTabBean.setHide(!columnsTabBean.isHide());
                                    ThreadUtils.post2UIIfNeed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (added) {
                                                // rows and pageBean are captured when posting, so
                                                // insertColumn or deleteColumn gets this tab's rows
                                                // and its page.
                                                PageBeanUtil.insertColumn(rows,pageBean);
                                            } else {
                                                PageBeanUtil.deleteColumn(rows,pageBean);
                                            }
                                        }
                                    });
                                }
                            }

                        }
                    }
                }
            }
        }
    }
    /**
     * True as soon as any page holds a hideable tab of type "6", whether hidden or not and
     * whatever its rows; false when the model, manager or page list is null or none matches.
     */
    public static boolean hasJDDeviceColunmn() {
        LauncherModel model = LauncherApp.getInstance().getLauncherModel();
        if(model != null && model.getTemporaryTemplateManager() != null){
            List<PageBean> pageBeans = null;
            pageBeans = model.getTemporaryTemplateManager().allPageBean();
            if(pageBeans == null){
                return false;
            }
            for(final PageBean pageBean : pageBeans){
                if (pageBean != null
                        && pageBean.getHideableColumnsTabBeans()!= null && !pageBean.getHideableColumnsTabBeans().isEmpty()) {
                    for(ColumnsTabBean columnsTabBean : pageBean.getHideableColumnsTabBeans()){
                        if(columnsTabBean != null && "6".equalsIgnoreCase(columnsTabBean.getColumn_type())){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
