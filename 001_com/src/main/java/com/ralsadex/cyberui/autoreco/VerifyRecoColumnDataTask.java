/*
 * Background task that fetches fresh recommended-column data for one page and applies it on
 * completion. doInBackground hands the page's main tab name and recommended columns to
 * PlaceHolderRecoColumnRepo.loadRecCols; onSuccess matches each returned column to the page's
 * columns by id and passes each match to PlaceHolderColumnUtil. It then clears its entry in
 * PlaceHolderRecoColumnManager and drops the page.
 */
package com.ralsadex.cyberui.autoreco;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.ClassifyBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.RecommendColumn;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.util.List;

public class VerifyRecoColumnDataTask extends ThreadUtils.SimpleTask<ClassifyBean> {

    private static final String TAG = VerifyRecoColumnDataTask.class.getSimpleName();
    /**
     * Cleared at the end of onSuccess, so the finished task no longer holds the page.
     */
    private PageBean pageBean;

    public VerifyRecoColumnDataTask(PageBean pageBean) {
        this.pageBean = pageBean;
    }

    @Override
    public ClassifyBean doInBackground() {
        if (pageBean == null) {
            return null;
        }
        return PlaceHolderRecoColumnRepo.loadRecCols(pageBean.getMainKeyTabName(), pageBean.getRecommendColumns());
    }

    @Override
    public void onSuccess(ClassifyBean classifyBean) {
        Logger.d(TAG, "onSuccess: pageBean " + pageBean + ",classifyBean " + classifyBean + " size: " + (classifyBean != null && classifyBean.getColumn_list() != null ? classifyBean.getColumn_list().size() : "0"));
        if (classifyBean != null && classifyBean.getColumn_list() != null && !classifyBean.getColumn_list().isEmpty() && pageBean != null) {
            List<RecommendColumn> recommendColumns = pageBean.getRecommendColumns();
            if (recommendColumns != null && !recommendColumns.isEmpty()) {
                // Every returned column is compared with every page column, so an id shared by two
                // page columns updates both, and returned columns with no match are ignored.
                for (ColumnsTabBean newColumn : classifyBean.getColumn_list()) {
                    for (RecommendColumn recommendColumn : recommendColumns) {
                        if (recommendColumn.getColumnsTabBean() == null) {
                            continue;
                        }
                        Logger.i(TAG, "newColumn id: " +  newColumn.getId() + ", recommendColumnId: " + recommendColumn.getColumnsTabBean().getId());
                        if (newColumn.getId() == recommendColumn.getColumnsTabBean().getId()) {
                            Logger.d(TAG, "onSuccess: recommendColumn.getColumnsTabBean().getLayoutType " + recommendColumn.getColumnsTabBean().getLayoutType());

                            // The title is always passed on; replaceColumnTitle itself decides
                            // whether the header changes.
                            PlaceHolderColumnUtil.replaceColumnTitle(newColumn, recommendColumn, pageBean);

                            // layout type 1 keeps its blocks
                            if (recommendColumn.getColumnsTabBean().getLayoutType() != 1) {
                                PlaceHolderColumnUtil.replaceColumnBlock(newColumn, recommendColumn);
                            }
                        }
                    }
                }
            }
        }

        // Removing the manager entry allows requestNewRecommendColumn to start a new check for
        // this tab; this happens even when the reply was null or empty.
        if (pageBean != null) {
            PlaceHolderRecoColumnManager.removeTask(pageBean.getMainKeyTabName());
            pageBean = null;
        }
    }
}
