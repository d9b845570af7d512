/*
 * Loads one page of recommendation columns from the server and turns them into list rows on a
 * PageBean. requestData runs requestColumns on an IO thread and puts its result into
 * mutableRecommendTabData. requestColumns sends the page index and device fields, drops bad
 * columns and numbers the rest. It then links each column's blocks back to column and page, builds
 * rows with the lazily created presenter selector, and advances the PageBean's counters and
 * hasNext. Null is published when there is no next page, or when the response is empty, unparsable
 * or has no valid columns.
 */
package com.ralsadex.cyberui.application.management;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.application.utils.WorkerThread;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenterSelector;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.templatedata.templatebean.ClassifyBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecommendTabViewModel extends ViewModel {

    private static final String TAG = RecommendTabViewModel.class.getSimpleName();
    private static final String RECOMMEND_TAB_NAME = "推荐";
    private static final String RECOMMEND_TAB_TYPE = "3";
    /**
     * Gets the PageBean that was passed in, now with more rows, or null.
     */
    public final MutableLiveData<PageBean> mutableRecommendTabData = new MutableLiveData<PageBean>();

    /**
     * Created on first use and reused for every page, so all rows share one selector.
     */
    BlockLayoutPresenterSelector mPresenterSelector;

    public void requestData(PageBean pageBean) {
        ThreadUtils.executeByIo(new WorkerThread<PageBean>() {
            @Override
            public PageBean doInBackground() {
                return requestColumns(pageBean);
            }

            @Override
            public void onSuccess(PageBean result) {
                super.onSuccess(result);
                // Same main-thread rule for setValue as any LiveData; null results are set too.
                mutableRecommendTabData.setValue(result);
            }
        });
    }

    private PageBean requestColumns(PageBean pageBean) {
        // A null page is replaced with a fresh PageBean, which must still pass the hasNext check
        // below.
        if(pageBean == null) {
            pageBean = new PageBean();
        }
        // Stops paging once an earlier response reported no next page; no request is sent.
        if (!pageBean.getHasNext()) {
            Log.i(TAG, "not have next column data,so return");
            return null;
        }

        BlockLayoutPresenterSelector blockLayoutPresenterSelector = getBlockLayoutPresenterSelector();
        Map<String, String> requestFormBodyColumn = getRequestColumnsFormBody(pageBean);
        String columnsResponse;
        ClassifyBean classifyBean = null;
        // Network or parse failures are logged and leave classifyBean null, which is handled just
        // below.
        try {
            columnsResponse = HttpUtils.postHttpSync(requestFormBodyColumn, Const.ServerUrl.GET_COLUMNS, null);
            if (TextUtils.isEmpty(columnsResponse)) {
                Log.i(TAG, "request columns result is empty,so return");
                return null;
            }
            classifyBean = GsonFormatUtil.getResultFromJsonString(columnsResponse, ClassifyBean.class);
        } catch (Exception e) {
            Log.i(TAG, "request columns error: " + e);
            e.printStackTrace();
        }

        if (classifyBean == null) {
            Log.v(TAG, "classifyBean is null");
            return null;
        }

        // Read before filtering; totalSize only decides whether the request index advances.
        boolean haveNext = classifyBean.getHasNext();
        int totalSize = classifyBean.getTotalSize();

        Log.v(TAG, "have next: " + haveNext + " == total size is: " + totalSize);

        // This is the bean's own list, so removals below also change classifyBean.columns, which
        // keeps the index lookup further down aligned.
        List<ColumnsTabBean> columnTabBeanList = classifyBean.columns;
        if (columnTabBeanList == null || columnTabBeanList.size() == 0) {
            Log.v(TAG, "columnTabBeanList is null,so return");
            return null;
        }

        // Drops null columns and columns whose check() fails, using the iterator so the list can be changed while
        // walking it.
        Iterator<ColumnsTabBean> columnsIterator = columnTabBeanList.iterator();
        while (columnsIterator.hasNext()) {
            ColumnsTabBean columnsTabBean = columnsIterator.next();
            if (columnsTabBean == null || !columnsTabBean.check()) {
                columnsIterator.remove();
                Log.v(TAG, "ColumnsTabBean data error id:" + (columnsTabBean == null ? null : columnsTabBean.getId()));
            }
        }

        if (columnTabBeanList.size() == 0) {
            Log.v(TAG, "columnTabBeanList is zero,so return");
            return null;
        }

        int classifyBeanSize = columnTabBeanList.size();
        Log.v(TAG, "classifyBean:" + classifyBean + ",,,,classifyBean.size:" + classifyBeanSize);
        // Example: with mColumnsPosition at 4 and three valid columns, they get positions 4, 5 and
        // 6, and the counter ends at 7, ready for the next page.
        for (int i = 0; i < classifyBeanSize; i++) {
            ColumnsTabBean columnsTabBean = columnTabBeanList.get(i);
            columnsTabBean.setPosition(pageBean.mColumnsPosition);
            pageBean.mColumnsPosition++;
            if (columnsTabBean.blocks != null) {
                List<ColumnsBlockBean> blocks = columnsTabBean.blocks;
                int columnsBlockBeanSize = blocks.size();
                Log.v(TAG, "blocks size:" + columnsBlockBeanSize);
                for (int y = 0; y < columnsBlockBeanSize; y++) {
                    // Reads the same list as blocks, since classifyBean.columns is
                    // columnTabBeanList; null blocks are skipped.
                    ColumnsBlockBean columnsBlockBean = classifyBean.columns.get(i).blocks.get(y);
                    if (null != columnsBlockBean) {
                        columnsBlockBean.setColumnsTabBean(columnsTabBean);
                        columnsBlockBean.setPageBean(pageBean);
                    }
                }
                // Runs after every block has its column and page set; the resulting group count
                // later feeds mColumnsCount.
                columnsTabBean.createGroupItems();
                int groupCount = columnsTabBean.getGroupCount();
                Log.v(TAG, "classifyBean.columns.group:" + groupCount);
            }
            ColumnsTabBeanUtil.makeupData(columnsTabBean);
            // The starting row index counts the page's existing rows plus those PageBeanUtil
            // reports as hidden, so rows from a new page continue after the earlier ones.
            ColumnsTabBeanUtil.createListRows(pageBean.getMainKeyTabName(), pageBean.getListRowsCount() + PageBeanUtil.getHideListRowCount(pageBean),
                                              blockLayoutPresenterSelector, columnsTabBean);
            // mColumnsCount sums group counts across every page loaded into this PageBean.
            pageBean.mColumnsCount += columnsTabBean.getGroupCount();
            pageBean.addListRows(columnsTabBean.getListRows());

        }
        int requestIndex = pageBean.getTabRequestIndex();
        // The page index moves only when the server reports items; with totalSize 0, the next call
        // sends the same page_no again.
        if (totalSize > 0) {
            requestIndex = requestIndex + 1;
            pageBean.setTabRequestIndex(requestIndex);
        }
        //跟随服务器分页
        pageBean.setHasNext(haveNext);

        return pageBean;
    }

    public BlockLayoutPresenterSelector getBlockLayoutPresenterSelector() {
        if (mPresenterSelector == null) {
            mPresenterSelector = new BlockLayoutPresenterSelector();
        }
        return mPresenterSelector;
    }

    private Map<String, String> getRequestColumnsFormBody(PageBean pageBean) {
        Map<String, String> map = new HashMap<>();
        PlatformInfo info = PlatformInfo.getInstance();
        Log.i(TAG, "areaId = " + info.areaId);
        if(!TextUtils.isEmpty(info.areaId)){
            map.put("client_type", info.client_type + "_" + info.areaId);
        }else{
            map.put("client_type", info.client_type);
        }
        map.put("dnum", info.dnum);
        map.put("language", info.language);
        map.put("resolution", info.resolution);
        map.put("app_version", info.app_version);
        map.put("sys_version", info.sys_version);
        map.put("project_id", info.getProjectIdString());
        map.put("launcher_id", info.launcher_id);
        map.put("mac", info.mac);
        map.put("tab_type", RECOMMEND_TAB_TYPE);
        map.put("zone", info.areazone);
        map.put("tab_name", RECOMMEND_TAB_NAME);
        // Ten columns per page are requested.
        int columnCount = 10;
        map.put("page_size", "" + columnCount);
        map.put("flag", info.protocol_flag_yongdao_columns);
        // page_no is the PageBean's tabRequestIndex, which grows by one after each response with a
        // positive totalSize.
        String pageIndex = getPageNum(pageBean);
        map.put("page_no", pageIndex);
        return map;
    }

    private String getPageNum(PageBean pageBean){
        // Returns "0" for a null page; requestColumns never passes null, since it replaces a null
        // page first.
        if(pageBean == null){
            return "0";
        }
        return String.valueOf(pageBean.getTabRequestIndex());
    }

}
