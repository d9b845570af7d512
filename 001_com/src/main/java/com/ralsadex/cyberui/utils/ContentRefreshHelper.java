/*
 * Drives the "change a batch" deep refresh of a home-page tab and keeps its bookkeeping.
 * startRefreshHomePageContent does one of three things: it posts a refresh request to an IO
 * thread, asks the launcher model to update a single tab, or reports that no refresh is needed. A
 * successful response is parsed and handed to the UI thread, where each block already shown in the
 * tab is matched by id against the response and replaced when its data is newer. Per-tab refresh
 * counters live in a static map that starts each tab at 1 and is bumped after each applied
 * response. Results go to a RefreshContentResult callback and to a BI report, and the last
 * back-to-top display time is kept in a static field and in key-value storage.
 */
package com.ralsadex.cyberui.utils;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.data.bean.RefreshHomePageBean;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentRefreshHelper {
    public static final String PRESS_BACK = "press_back";
    private static final String TAG = ContentRefreshHelper.class.getSimpleName();
    public static final int BACK_REFRESH_LENGTH = 10;
    //首页深度刷新 TabId--->TabRefreshTotalTimes
    public static Map<Integer, Integer> contentRefreshTimesMap = new HashMap<>();

    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    public static final long BACK_TO_TOP_TIME_SPAN = 30 * 60 * 1000;

    /**
     * Compared with isTabCanRefreshContent; only the value 1 leads to a content refresh, and any
     * other value takes the no-refresh path.
     */
    private final int NOT_SUPPORT_REFRESH_CONTENT = 0;
    private final int SUPPORT_REFRESH_CONTENT = 1;

    /**
     * Zero means not set in this process, and getLastShowBackToTopViewTime then falls back to the
     * stored value.
     */
    private static long lastShowBackToTopViewTime = 0;

    /**
     * 返回所属Tab页刷新的总次数
     *
     * @param tabId
     * @return
     */
    public static int getContentRefreshTimes(int tabId) {
        // 为每一个Tab添加刷新次数的统计记录 key=tabId
        if (contentRefreshTimesMap.get(tabId) == null) {
            // A tab read for the first time is registered with 1, so even a read creates the entry
            // that a later reset of all tabs will cover.
            contentRefreshTimesMap.put(tabId, 1);
            return 1;
        } else {
            Integer integer = contentRefreshTimesMap.get(tabId);
            // The fallback to 1 applies only when the key is mapped to null.
            return integer == null ? 1 : integer;
        }
    }

    /**
     * 所属Tab页刷新的总次数 +1
     *
     * @param tabId
     */
    public static void increaseRefreshTimes(int tabId) {
        int tempTimes = 1;
        // An unknown tab is stored as 1 rather than 2; a tab holding 3 becomes 4.
        if (contentRefreshTimesMap.get(tabId) == null) {
            tempTimes = 1;
        } else {
            Integer integer = contentRefreshTimesMap.get(tabId);
            tempTimes = (integer == null ? 1 : (integer + 1));
        }
        contentRefreshTimesMap.put(tabId, tempTimes);
    }


    /**
     * 重置所有Tab页刷新总次数为初始值 重新计数
     *
     * @param refreshCount true : 所有的Tab都重置 false : 仅重置传入的TabId
     */
    public static void resetContentRefreshTimes(int tabId, boolean refreshCount) {
        // When true, every tab already in the map is set to 1 and tabId is ignored, so tabs never
        // seen stay absent; when false, only tabId is set to 1, and it is added if missing.
        if (refreshCount) {
            // Putting a key that already exists does not change the map's structure, so writing
            // while iterating keySet does not break the iteration.
            for (Integer key : contentRefreshTimesMap.keySet()) {
                contentRefreshTimesMap.put(key, 1);
            }
        } else {
            contentRefreshTimesMap.put(tabId, 1);
        }
    }

    /**
     * Picks the path from isTabCanRefreshContent and pageBean.realTimeRequest. On the single-tab
     * path tabId must be a decimal integer string, because it is parsed with Integer.parseInt.
     */
    public void startRefreshHomePageContent(
            String columnsPosition,
            String refreshType,
            LauncherModel launcherModel,
            PageBean pageBean,
            int isTabCanRefreshContent,
            String templateId,
            String tabId,
            String refreshTimes,
            RefreshContentResult refreshContentResult) {

        Logger.d(TAG, "isTabCanRefreshContent: "+(isTabCanRefreshContent == SUPPORT_REFRESH_CONTENT)+"  refreshTimes: " + refreshTimes + "  columnsPosition: " + columnsPosition + "  tabId: " + tabId + "   refreshTimes: " + refreshTimes);

        if (isTabCanRefreshContent == SUPPORT_REFRESH_CONTENT) {//可以刷新
            refreshPageContent(columnsPosition, refreshType, pageBean, templateId, tabId, refreshTimes, refreshContentResult);
        } else {//只请求
            if (pageBean.realTimeRequest()) {//当前Tab时时更新
                refreshContentBySingleTab(launcherModel, tabId, refreshContentResult);
            } else {
                refreshContentResult.noNeedRefresh();
            }
        }
    }

    private void refreshContentBySingleTab(LauncherModel launcherModel, String tabId, RefreshContentResult refreshContentResult) {
        launcherModel.updateSingleTab(Integer.parseInt(tabId), refreshContentResult);
    }

    /**
     * 单页深度刷新的换一批
     */
    private void refreshPageContent(String columnsPosition, String refreshType, PageBean pageBean, String templateId, String tabId, String refreshTimes, RefreshContentResult refreshContentResult) {
        // The HTTP call blocks, so the whole request and parse run on the IO pool; only the
        // content update is posted back to the UI thread.
        ThreadUtils.post2IoThreadPool(new NamedRunnable("tab_content_refresh") {//在子线程进行数据请求
            @Override
            protected void execute() {
                // The form body carries the template id, the tab id and the current refresh count,
                // so the server knows which batch to return.
                String response = HttpUtils.postHttpSync(GenerateHttpUrlManager.getContentRefreshFormBody(templateId, tabId, refreshTimes), Const.ServerUrl.GET_TAB_CONTENT_REFRESH, null);
                if (!TextUtils.isEmpty(response)) {
                    final RefreshHomePageBean refreshHomePageBean = GsonFormatUtil.getResultFromJsonString(response, RefreshHomePageBean.class);
                    // Only a parsed bean with errorCode 1000 counts as success; a null parse
                    // result or any other code takes the failure branch.
                    if (refreshHomePageBean != null && 1000 == refreshHomePageBean.errorCode) {//获得数据
                        ThreadUtils.post2UI(new Runnable() {//更新UI刷新
                            @Override
                            public void run() {
                                updateContent(columnsPosition, refreshType, tabId, pageBean, refreshHomePageBean, refreshContentResult);
                            }
                        });
                    } else {//数据解析异常
                        // On this path the failure callback and the report run directly on the IO
                        // worker thread, while the success path goes through post2UI.
                        refreshContentResult.refreshContentFail(true, pageBean);//请求失败，刷新Tab页
                        // A failed request is reported with zero changes, so its refresh flag is
                        // "0".
                        reportRefreshResult(pageBean, columnsPosition, refreshType, 0);
                    }

                } else {//网络异常
                    refreshContentResult.refreshContentFail(true, pageBean);//请求失败，刷新Tab页
                    reportRefreshResult(pageBean, columnsPosition, refreshType, 0);
                }
            }
        });
    }


    /**
     * 将新请求的数据填充到水滴块中
     *
     * @param columnsPosition
     * @param refreshType
     * @param tabId
     * @param pageBean
     * @param refreshHomePageBean
     * @param refreshContentResult
     */
    private void updateContent(String columnsPosition, String refreshType, String tabId, PageBean pageBean, RefreshHomePageBean refreshHomePageBean, RefreshContentResult refreshContentResult) {

        int successChange = 0;
        int showCount = 0;

        List<ListRow> listRows = pageBean.getListRows();
        int totalCount = pageBean.getGroupCount();
        // Only the first min(groupCount, number of rows) rows are scanned; for example, a group
        // count of 5 with 3 rows scans 3 rows.
        showCount = Math.min(totalCount, listRows.size());
        try {
            for (int index = 0; index < showCount; index++) {
                ListRow verticalRow = listRows.get(index);
                ArrayObjectAdapter adapter = (ArrayObjectAdapter) verticalRow.getAdapter();
                if (adapter == null || adapter.size() == 0 || !(adapter.get(0) instanceof GroupItems)) {
                    continue;//采用continue不采用return
                }
                // Item 0 of each row adapter must be a GroupItems. An empty adapter or another
                // type is skipped, and the scan goes on with the next row.
                GroupItems groupItems = (GroupItems) adapter.get(0);
                if (groupItems == null) {
                    continue;
                }
                List<BlockBean> oldBlockDatas = groupItems.mItems;
                if (null != oldBlockDatas) {//需要先判空, 可能是空的tabView

                    for (int dataIndex = 0; dataIndex < oldBlockDatas.size(); dataIndex++) {
                        BlockBean blockBean = oldBlockDatas.get(dataIndex);
                        if (blockBean != null) {
                            // The response is searched once for each shown block, so the work
                            // grows with both the shown blocks and the returned blocks.
                            BlockData blockData = findBlockWithId(blockBean.getId(), refreshHomePageBean);
                            if (blockData != null) {
                                Logger.d(TAG, "get_block_id: " + blockData.getId());
                                // Only data that BlockBeanUtil.isNewData reports as new is swapped
                                // in. The new data is then snapshotted, a change report is fired,
                                // and successChange counts the swap.
                                if (BlockBeanUtil.isNewData(blockData, blockBean.getData())) {
                                    blockBean.setData(blockData);
                                    blockData.SnapshotResource();
                                    blockBean.notifyBlockDataChangedReport();//上报信息改变
                                    successChange++;
                                    Log.v(TAG,"isNewData --- blockData.getId() = "+blockData.getId());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the scan, but the counter is still raised below and success is
            // reported with the swaps made before it.
            Logger.e(TAG, Log.getStackTraceString(e));
        }

        // Raised for every applied response, even one in which no block changed.
        increaseRefreshTimes(Integer.parseInt(tabId));//刷新成功一次+1
        //处理block数据填充的结果，重绘界面
        refreshContentResult.refreshContentSuccess(successChange, totalCount, pageBean);
        reportRefreshResult(pageBean, columnsPosition, refreshType, successChange);
    }

    /**
     * 根据Id找到reflush请求中blockData
     *
     * @param blockDataId
     * @param refreshHomePageBean
     * @return
     */

    private BlockData findBlockWithId(int blockDataId, RefreshHomePageBean refreshHomePageBean) {
        // A response without tabs cannot match any block, so every lookup returns null.
        if (refreshHomePageBean.tabs == null) {
            return null;
        }
        List<RefreshHomePageBean.Tabs> tabs = refreshHomePageBean.tabs;
        // Linear search over every tab, and the first block with the id wins. A tab without a
        // blocks list is skipped.
        for (RefreshHomePageBean.Tabs tab : tabs) {
            List<BlockData> refreshBlockDatas = tab.blocks;
            if (refreshBlockDatas == null) {
                continue;
            }
            for (BlockData blockData : refreshBlockDatas) {
                if (blockDataId == blockData.getId()) {
                    return blockData;
                }
            }
        }
        return null;
    }

    /**
     * 获取当前焦点所在BlockBean的列号，没有时返回"0"
     *
     * @param mainFragment
     * @return
     */
    public static String getColumnsPosition(MainFragment mainFragment) {
        // Returns the focused block's tab position as a string, so position 2 gives "2". No focus,
        // a view that is not an IBlockView wrapping a BlockView, a null bean or a null tab all
        // give "0".
        if (null != mainFragment.getVerticalGridView().findFocus()) {
            View selectedChild = mainFragment.getVerticalGridView().findFocus();
            if (selectedChild instanceof IBlockView && ((IBlockView) selectedChild).getBlockView() instanceof BlockView) {
                BlockBean bean = ((BlockView) ((IBlockView) selectedChild).getBlockView()).bean;
                if (bean != null && bean.getmTab() != null) {
                    return String.valueOf(bean.getmTab().getPosition());//获取当前BlockBean的列位置号
                }
            }
        }
        return "0";
    }

    /**
     * 上一个回到顶部栏目显示时间
     *
     * @return
     */
    public static long getLastShowBackToTopViewTime() {
        // A non-zero in-memory value wins. Otherwise the stored string is read, and a missing or
        // unparsable value gives 0. The stored value is not cached back into the field, so every
        // call made while the field is 0 reads storage again.
        long time = lastShowBackToTopViewTime;
        if (time == 0) {
            String timestamp = new AppConfigKVStorage(ContextUtil.getContext()).get("show_back_to_top_timestamp");
            if (TextUtils.isEmpty(timestamp)) {
                return 0;
            } else {
                try {
                    return Long.parseLong(timestamp);
                } catch (NumberFormatException e) {
                    Logger.d(TAG, Log.getStackTraceString(e));
                    return 0;
                }
            }
        } else {
            return time;
        }
    }

    public static void setLastShowBackToTopViewTime(long lastShowBackToTopViewTime) {
        // Memory and storage are written together, so after a restart the getter can still recover
        // the value from storage.
        ContentRefreshHelper.lastShowBackToTopViewTime = lastShowBackToTopViewTime;
        new AppConfigKVStorage(ContextUtil.getContext()).save("show_back_to_top_timestamp", String.valueOf(lastShowBackToTopViewTime));
    }

    /**
     * This class calls refreshContentSuccess, refreshContentFail and noNeedRefresh directly, and
     * hands the callback to LauncherModel.updateSingleTab on the single-tab path.
     */
    public interface RefreshContentResult {
        void refreshContentSuccess(int successChange, int allChange, PageBean pageBean);

        void refreshContentFail(boolean realRequest, PageBean pageBean);

        void noNeedRefresh();

        void singleTabNoChange();

        void singleTabLayoutChange(PageBean pageBean, int columnPosition, int top);

        void singTabContentChange(PageBean pageBean, int columnPosition);
    }

    /**
     * 刷新结果上报
     *
     * @param pageBean
     * @param columnsPosition
     * @param refreshType
     * @param successChange
     */
    private void reportRefreshResult(PageBean pageBean, String columnsPosition, String refreshType, int successChange) {
        Logger.d(TAG, "columnsPosition: " + columnsPosition);
        HashMap<String, String> map = new HashMap<>();
        map.put(MainReportConst.KEY_ID, MainReportConst.CONTENT_REFRESH_RESULT_KEY);
        map.put(MainReportConst.KEY_TABID, String.valueOf(pageBean.getMainKeyTabID()));
        map.put(MainReportConst.KEY_TABNOTE, pageBean.getTabNote());
        map.put(MainReportConst.KEY_TABNAME, pageBean.getMainKeyTabName());
        map.put(MainReportConst.KEY_COLUMNSPOSTION, columnsPosition);
        // The flag is "1" when at least one block changed and "0" otherwise, so a failure and a
        // success with no changes report the same flag.
        map.put(MainReportConst.KEY_REFRESH, successChange > 0 ? "1" : "0");
        map.put(MainReportConst.KEY_REFRESH_TYPE, refreshType);
        BIReporter.getSingleton().report(map);
    }

    /**
     * 刷新引导框上报
     *
     * @param pageBean
     */
    public static void reportRefreshGuide(PageBean pageBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put(MainReportConst.KEY_ID, MainReportConst.CONTENT_REFRESH_GUIDE_KEY);
        map.put(MainReportConst.KEY_TABID, String.valueOf(pageBean.getMainKeyTabID()));
        map.put(MainReportConst.KEY_TABNOTE, pageBean.getTabNote());
        map.put(MainReportConst.KEY_TABNAME, pageBean.getMainKeyTabName());
        // The guide report always sends column position "0" and carries no refresh flag or refresh
        // type.
        map.put(MainReportConst.KEY_COLUMNSPOSTION, "0");
        BIReporter.getSingleton().report(map);
    }

}
