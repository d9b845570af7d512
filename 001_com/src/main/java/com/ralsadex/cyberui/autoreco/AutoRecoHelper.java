/*
 * Fetches a recommended column from the server for a clicked resource and prepares it for
 * insertion into a page. acquireRecommendColumn runs from the controller's background task. It
 * returns null when page data is missing, the request fails, or the response fails check().
 * makeupColumnsTabBean then links the column's blocks to the page, builds group items, and creates
 * list rows starting at the given index.
 */
package com.ralsadex.cyberui.autoreco;

import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.cyberui.autoreco.bean.AutoRecoColumn;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.List;
import java.util.Map;

public class AutoRecoHelper {
    private String TAG = AutoRecoHelper.class.getSimpleName();


    /**
     * 从接口获取数据，并且判空
     *
     * @param blockBean 用于获取当前的tabName
     * @param id        推荐专用 id
     * @param vid       推荐专用 vid
     */
    public ColumnsTabBean acquireRecommendColumn(BlockBean blockBean, long id, String vid, String licence_id) {

        // A null bean or page yields null, as does any exception while requesting or parsing.
        if (blockBean == null) {
            return null;
        }

        PageBean pageBean = blockBean.getPageBean();

        if (pageBean == null) {
            return null;
        }

        try {
            AutoRecoColumn mRecoColumnEntity = getRecommendDataFormServer(pageBean.getMainKeyTabName(), id, vid, licence_id);
            if (mRecoColumnEntity != null && mRecoColumnEntity.check()) {
                return mRecoColumnEntity.getColumn();
            }
        } catch (Exception e) {
            Logger.v(TAG, Logger.getStackTraceString(e));
        }
        return null;
    }

    private AutoRecoColumn getRecommendDataFormServer(String title, long id, String vid, String licence_id) {
        // The tab title, recommendation id, vid and licence id are sent as the form body of a
        // synchronous POST. A null response yields null; otherwise the JSON is parsed into
        // AutoRecoColumn.
        Map<String, String> mResquset = GenerateHttpUrlManager.getAutoRecoColumnFormBody(title, id, vid, licence_id);
        String mRes = HttpUtils.postHttpSync(mResquset, Const.ServerUrl.GET_AUTO_RECCOLUMN_BY_CLICKED, null);
        Logger.v(TAG, "acquireRecommendData mRes: " + mRes);
        if (mRes != null) {
            return GsonFormatUtil.getResultFromJsonString(mRes, AutoRecoColumn.class);
        }
        return null;
    }

    /**
     * 正式清洗获取到的column数据，执行归一化
     *
     * @param mRootColumnTab 数据，如果是二层，内部为 mTabItems；如果是一层，内部为四个 blocks
     */

    public ColumnsTabBean makeupColumnsTabBean(PageBean pageBean, PresenterSelector presenterSelector, ColumnsTabBean mRootColumnTab, int insertedIndex) {

        // Missing input returns null, and the caller then inserts nothing.
        if (pageBean == null || presenterSelector == null || mRootColumnTab == null) {
            Logger.v(TAG, "makeupColumnsTabBean params invalid");
            return null;
        }
        //判断是否是二层
        ColumnsTabBean mColumnsTab = null;
        // A second-level tab with layout type 1 is not inserted.
        if (mRootColumnTab.isSecondTab() && mRootColumnTab.getLayoutType() == 1) {
            //如为L3，忽略
            return null;
        } else if (mRootColumnTab != null && mRootColumnTab.isSecondTab()) {
            //如果是二层
            List<ColumnsTabBean> mTabItems = mRootColumnTab.getSubcolumn();
            // Only the first sub-column is prepared. An empty subcolumn list makes get(0) throw,
            // and the controller's background step catches that exception.
            Logger.v(TAG, "secondTabBeans size:" + mTabItems.size());
            mColumnsTab = mTabItems.get(0);

            boolean isHasInsert = false;
            int size = mColumnsTab.blocks.size();
            Logger.v(TAG, "blockssize:" + size);
            for (int m = 0; m < size; m++) {
                ColumnsBlockBean columnsBlockBean = mColumnsTab.blocks.get(m);
                Logger.v(TAG, "columnsblockbean:" + columnsBlockBean);
                if (columnsBlockBean != null) {
                    // Each block is pointed back at its owning tab and at the page it is being
                    // inserted into.
                    columnsBlockBean.setColumnsTabBean(mColumnsTab);
                    columnsBlockBean.setPageBean(pageBean);
                    // A single block with the rechange display type marks the whole column as a
                    // rechange column.
                    if (columnsBlockBean.getDisplayType() == BlockConfig.DISPLAY_TYPE_RECHANGE) {
                        isHasInsert = true;
                    }
                }
            }
            mRootColumnTab.setIsRechangeColumn(isHasInsert);
            mRootColumnTab.setMainKeyName(pageBean.getMainKeyTabName());
            // Title group items are built on the root tab, not on the sub-column.
            ColumnsTabBeanUtil.createTitleGroupItems(mRootColumnTab);
        } else if (mRootColumnTab != null && mRootColumnTab.blocks != null) {
            //如果是一层
            boolean isHasInsert = false;
            int size = mRootColumnTab.blocks.size();
            for (int m = 0; m < size; m++) {
                ColumnsBlockBean columnsBlockBean = mRootColumnTab.blocks.get(m);
                if (columnsBlockBean != null) {
                    columnsBlockBean.setColumnsTabBean(mRootColumnTab);
                    columnsBlockBean.setPageBean(pageBean);
                    if (columnsBlockBean.getDisplayType() == BlockConfig.DISPLAY_TYPE_RECHANGE) {
                        isHasInsert = true;
                    }
                }
            }
            mRootColumnTab.setIsRechangeColumn(isHasInsert);
            // 创建main组items
            mRootColumnTab.createGroupItems();
        }
        // Also runs when the tab is neither second-level nor has blocks.
        ColumnsTabBeanUtil.makeupData(mRootColumnTab);
        //创建listrow
        ColumnsTabBeanUtil.createListRows(pageBean.getMainKeyTabName(), insertedIndex, presenterSelector, mRootColumnTab);
        return mRootColumnTab;
    }

}
