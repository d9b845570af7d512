/*
 * Serves the recents screen with watch history, favourites and app history read from the local
 * database through DBOperateUtils, plus tab lists and column pages fetched from the server. The
 * paged getters first ask HistoryFavoriteRepositoryHelper whether a tab key may be shown in the
 * given mode, then query the database and have the helper tag the rows with a numeric type code.
 * Tab names and keys come from requestAndSaveTabs, are kept as one delimited string in shared
 * preferences and are parsed back by readLocalTabs, with readDefaultTabs as a fixed local list.
 * requestColumns pages column data into a PageBean using batchSize and two remembered request
 * values held on the single shared instance, which resetPreRequestInfo clears.
 */
package com.ralsadex.cyberui.recents.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.cyberui.recents.R;
import com.ralsadex.cyberui.recents.base.data.entity.HistoryTabBean;
import com.ralsadex.cyberui.recents.base.data.entity.HistoryTitleBean;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.base.data.entity.period.VideoPeriodNumEntity;
import com.ralsadex.cyberui.recents.base.data.entity.period.VideoPeriodNumRequestEntity;
import com.ralsadex.cyberui.recents.base.data.entity.period.VideoPeriodNumRequestItemEntity;
import com.ralsadex.cyberui.recents.base.data.entity.period.VideoPeriodNumResultEntity;
import com.ralsadex.cyberui.recents.util.ArrayUtils;
import com.ralsadex.cyberui.recents.util.DBOperateUtils;
import com.ralsadex.cyberui.templatedata.templatebean.ClassifyBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;
import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.cyberui.templatedata.util.PagesContentBeanUtil;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.entity.HttpPostRequest;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

/**
 * Lazily created singleton; every caller shares batchSize and the previous-request markers, so a
 * change made while loading one page carries over to the next call.
 */
public class HistoryFavoriteRepository {
    private static final String TAG = HistoryFavoriteRepository.class.getSimpleName();
    private static HistoryFavoriteRepository sInstance = null;
    /**
     * Preference key under which requestAndSaveTabs writes and readLocalTabs reads the tab string,
     * shaped as name,key|name,key.
     */
    public static final String SP_KEY_HISTORY_TABS = "HistoryTabkey";
    //use for batch size
    public int batchSize = 2;

    // 异步加载标志，防止重复请求
    private int mPreRequestPageIndex = -1;
    /**
     * Holds the page_no of the last requestColumns call that passed the duplicate check; with
     * mPreRequestPageIndex it starts at -1, meaning no request yet, and both return to -1 in
     * resetPreRequestInfo.
     */
    private int mPreRequestTabColumn = -1;


    private HistoryFavoriteRepository() {

    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static HistoryFavoriteRepository getInstance() {
        if (sInstance == null) {
            sInstance = new HistoryFavoriteRepository();
        }
        return sInstance;
    }

    /**
     * get all video history with limit size
     *
     * @param mode
     * @return
     */
    public List<RecentHistoryFavoriteBean> getRecentHistoryOnlyVideo(String mode, int pageNo, int pageSize) {
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        // Returns null both when the tab key is not allowed in this mode and when the query gives
        // null, so callers cannot tell the two apart; otherwise rows are tagged with type 101.
        if (!helper.checkCanShowTabHistory(mode, "title2")) {
            return null;
        }
        //pageSize -1 means get all
        List<HistoryFavoriteBean> onlyVideoHistory = DBOperateUtils.INSTANCE.queryOnlyVideoHistory(mode, pageNo,
                pageSize == -1 ? null : pageSize);
        if (onlyVideoHistory != null) {
            return helper.setDataType(onlyVideoHistory, 101);
        }
        return null;
    }

    /**
     * get all shop video history with limit size
     *
     * @param mode
     * @return
     */
    public List<RecentHistoryFavoriteBean> getRecentHistoryShop(String mode, int pageNo) {
        // Unlike the video history query, this one takes neither mode nor page size; only pageNo
        // reaches the database. Rows are tagged 105.
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        if (!helper.checkCanShowTabHistory(mode, "title6")) {
            return null;
        }
        List<HistoryFavoriteBean> onlyVideoHistory = DBOperateUtils.INSTANCE.queryShopVideoHistory(pageNo);
        if (onlyVideoHistory != null) {
            Log.d(TAG, "shop history==" + onlyVideoHistory.size());
            return helper.setDataType(onlyVideoHistory, 105);
        }
        return null;
    }

    /**
     * get all edu video history with limit size
     *
     * @param mode
     * @return
     */
    public List<RecentHistoryFavoriteBean> getRecentHistoryEdu(String mode, int pageNo) {
        // Gated by key title8; only pageNo goes to the query and the rows are tagged 107.
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        if (!helper.checkCanShowTabHistory(mode, "title8")) {
            return null;
        }
        List<HistoryFavoriteBean> onlyVideoHistory = DBOperateUtils.INSTANCE.queryEduVideoHistory(pageNo);
        if (onlyVideoHistory != null) {
            Log.d(TAG, "edu history==" + onlyVideoHistory.size());
            return helper.setDataType(onlyVideoHistory, 107);
        }
        return null;
    }

    /**
     * get all music video history with limit size
     *
     * @param mode
     * @return
     */
    public List<RecentHistoryFavoriteBean> getRecentHistoryMusic(String mode, int pageNo) {
        // Gated by key title9; only pageNo goes to the query and the rows are tagged 108.
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        if (!helper.checkCanShowTabHistory(mode, "title9")) {
            return null;
        }
        List<HistoryFavoriteBean> onlyVideoHistory = DBOperateUtils.INSTANCE.queryMusicVideoHistory(pageNo);
        if (onlyVideoHistory != null) {
            Log.d(TAG, "music history==" + onlyVideoHistory.size());
            return helper.setDataType(onlyVideoHistory, 108);
        }
        return null;
    }


    /**
     * get all video favorite with limit size
     *
     * @param mode
     * @return
     */
    public List<RecentHistoryFavoriteBean> getRecentFavoriteOnlyVideo(String mode, int pageNo) {
        // Mode and pageNo both reach the favourite query; the rows are tagged 103.
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        if (!helper.checkCanShowTabHistory(mode, "title4")) {
            return null;
        }
        List<HistoryFavoriteBean> onlyVideoHistory = DBOperateUtils.INSTANCE.queryOnlyVideoFavorite(mode, pageNo);
        if (onlyVideoHistory != null) {
            Log.d(TAG, "video history==" + onlyVideoHistory.size());
            return helper.setDataType(onlyVideoHistory, 103);
        }
        return null;
    }

    /**
     * get all shop video favorite with limit size
     *
     * @param mode
     * @return
     */
    public List<RecentHistoryFavoriteBean> getRecentFavoriteShop(String mode, int pageNo) {
        // Shop favourites use their own key, title7, separate from title6 used for shop history,
        // so either tab can be hidden alone. Rows are tagged 106.
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        if (!helper.checkCanShowTabHistory(mode, "title7")) {
            return null;
        }
        List<HistoryFavoriteBean> onlyVideoHistory = DBOperateUtils.INSTANCE.queryShopVideoFavorite(pageNo);
        if (onlyVideoHistory != null) {
            Log.d(TAG, "shop favorite==" + onlyVideoHistory.size());
            return helper.setDataType(onlyVideoHistory, 106);
        }
        return null;
    }

    /**
     * get all channel favorite with limit size
     *
     * @param mode
     * @return
     */
    public List<RecentHistoryFavoriteBean> getRecentFavoriteChannel(String mode, int pageNo) {
        // Gated by key title5; the rows are tagged 104.
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        if (!helper.checkCanShowTabHistory(mode, "title5")) {
            return null;
        }
        List<HistoryFavoriteBean> onlyVideoHistory = DBOperateUtils.INSTANCE.queryChannelFavorite(pageNo);
        if (onlyVideoHistory != null) {
            Log.d(TAG, "shop history==" + onlyVideoHistory.size());
            return helper.setDataType(onlyVideoHistory, 104);
        }
        return null;
    }

    /**
     * get all app history with limit size
     *
     * @param mode
     * @return
     */
    public List<RecentHistoryFavoriteBean> getRecentAppHistory(String mode, int pageNo) {
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        // After the title3 check, the work is done by getAllAppHistory, so this getter returns an
        // empty list rather than null when no app history exists.
        if (!helper.checkCanShowTabHistory(mode, "title3")) {
            return null;
        }
        return getAllAppHistory(pageNo);
    }

    public void requestAndSaveTabs() {
        try {
            // Posts the generated form body to the tabs URL; a null reply leaves the stored tab
            // string untouched.
            String result = HttpUtils.postHttpSync(GenerateHttpUrlManager.genHistoryTabsFormBody(),
                    Const.ServerUrl.GET_HISTORY_TABS, null);
            Log.d(TAG, "loadHistoryTabs result is:" + result);
            if (result != null) {
                HistoryTabBean bean = GsonFormatUtil.getResultFromJsonString(result, HistoryTabBean.class);
                StringBuilder sp = new StringBuilder();
                // A reply without tabs, or with an empty list, writes nothing, so the previously
                // saved string stays in place.
                if (bean != null && bean.getTabs() != null && bean.getTabs().size() > 0) {
                    for (int i = 0; i < bean.getTabs().size(); i++) {
                        Log.d(TAG, "tab is " + bean.getTabs().get(i).toString());
                        if ("title1".equalsIgnoreCase(bean.getTabs().get(i).getKey())) {
                            //do not show history guess tab
                            Log.d(TAG, "do not show guess like.");
                        } else {
                            // Each kept tab adds name,key| to the builder; e.g. tabs (Video,
                            // title2) and (Apps, title3) give Video,title2|Apps,title3| before the
                            // trailing bar is cut. readLocalTabs splits on these same characters,
                            // so a name holding a comma is skipped there.
                            sp.append(bean.getTabs().get(i).getName()).append(",").append(bean.getTabs().get(i).getKey()).append("|");
                        }
                    }
                    // If every tab had key title1, the builder stays empty and nothing is saved.
                    if (!TextUtils.isEmpty(sp)) {
                        // Drops only the final bar, so the stored string ends with the last key.
                        String tabKeyName = sp.substring(0, sp.length() - 1);
                        if (ContextUtil.getContext() != null) {
                            Log.d(TAG, "append history tab name and key is: " + tabKeyName);
                            SpUtl.writeHistoryTabSP(ContextUtil.getContext(), SP_KEY_HISTORY_TABS, tabKeyName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the request or parsing is only printed; with no return value the
            // caller cannot learn that the save did not happen.
            e.printStackTrace();
        }
    }

    /**
     * 加载栏目
     *
     * @param pageIndex 请求页面索引
     */
    public PageBean requestColumns(PagesContentBean pagesContentBean, int pageIndex, PresenterSelector presenterSelector) {
        // Returns the same PageBean with new list rows appended, or null whenever nothing was
        // added: missing page, no further data, a duplicate request, an empty or failed reply, or
        // no valid columns left.
        PageBean tmpPageBean = PagesContentBeanUtil.getPageBeanByPosition(pageIndex, pagesContentBean);

        if (tmpPageBean == null) {
            Log.i(TAG, "page bean is null,so return");
            return null;
        }

        // hasNext is overwritten from the server reply near the end, so once a reply says false
        // this page is not requested again.
        if (!tmpPageBean.getHasNext()) {
            Log.i(TAG, "not have next column data,so return");
            return null;
        }

        // batchSize is handed to the helper here, so the switch from 2 to 5 further down changes
        // the form body of later calls.
        Map<String, String> formBody = HistoryFavoriteRepositoryHelper.getInstance().getRequestColumnsFormBody(pagesContentBean, pageIndex, batchSize);
        // page_no is read back from the form body; a missing or non-numeric value becomes -1 and
        // still takes part in the duplicate check.
        int currentRequestTabColumn = NumberUtils.toInt(formBody.get("page_no"), -1);

        // 【异步加载数据】在异步请求数据时，判断是否与上次请求同一页同一tab的栏目数据(分页加载栏目)
        if (tmpPageBean.isRequestHistorySimpleColumns() || mPreRequestPageIndex != pageIndex || mPreRequestTabColumn != currentRequestTabColumn) {
            // 不是同一页同一tab的栏目数据请求，则继续请求
        } else {
            Log.i(TAG, "current request same as pre request,return");
            return null;
        }

        // The markers are stored before the request goes out, so if this request then fails, a
        // later call with the same page and page_no is dropped unless the page's simple-columns
        // flag is set or resetPreRequestInfo runs first.
        mPreRequestPageIndex = pageIndex;
        mPreRequestTabColumn = currentRequestTabColumn;
        ClassifyBean classifyBean = null;
        // The flag is true only while batchSize is 2, which lets the next call pass the duplicate
        // check whatever it asks for; once batchSize is 5 the flag is false and a repeat of the
        // same page and page_no returns null. Example: pageIndex 0 with page_no 1 at batchSize 2
        // sets the flag, so a second call with 0 and 1 still goes out.
        tmpPageBean.setRequestHistorySimpleColumns(batchSize == 2);
        try {
            // A thrown exception is logged and leaves classifyBean null, which the check below
            // turns into a null return.
            String strColumn = HttpUtils.postHttpSync(formBody, Const.ServerUrl.GET_COLUMNS, null);
            if (TextUtils.isEmpty(strColumn)) {
                Log.i(TAG, "request columns result is empty,so return");
                return null;
            }
            classifyBean = GsonFormatUtil.getResultFromJsonString(strColumn, ClassifyBean.class);
        } catch (Exception e) {
            Log.i(TAG, "request columns error: " + e);
            e.printStackTrace();
        }
        if (null == classifyBean) {
            Log.v(TAG, "classifyBean is null");
            return null;
        }

        boolean hasNext = classifyBean.getHasNext();
        int totalSize = classifyBean.getTotalSize();
        Log.v(TAG, "have next: " + hasNext + " == total size is: " + totalSize);

        List<ColumnsTabBean> columnTabBeanList = classifyBean.columns;
        if (null == columnTabBeanList || 0 == columnTabBeanList.size()) {
            Log.v(TAG, "columnTabBeanList is null,so return");
            return null;
        } else {
            // Entries whose check() fails are removed in place from the reply list; null entries
            // are left in by this loop.
            Iterator iterator = columnTabBeanList.iterator();
            //remove some bad data
            while (iterator.hasNext()) {
                ColumnsTabBean columnsTabBean = (ColumnsTabBean) iterator.next();
                if (columnsTabBean != null && !columnsTabBean.check()) {
                    iterator.remove();
                    Log.v(TAG, "ColumnsTabBean data error id:" + columnsTabBean.getId());
                }
            }
            // If filtering removed every entry, null is returned and the page's hasNext is not
            // updated.
            if (columnTabBeanList.size() == 0) {
                Log.v(TAG, "columnTabBeanList is zero,so return");
                return null;
            }
            int size = columnTabBeanList.size();
            Log.v(TAG, "classifyBean:" + classifyBean + ",,,,classifyBean.size:" + size);
            for (int i = 0; i < size; i++) {
                ColumnsTabBean columnsTabBean = columnTabBeanList.get(i);
                //remove first 2 data
                if (tmpPageBean.mColumnsPosition == 3 && i < 2) {
                    Log.v(TAG, "remove useless " + i);
                } else {
                    // Each kept column takes the next value of the page-wide counter, so positions
                    // keep rising across successive calls for the same page.
                    columnsTabBean.setPosition(tmpPageBean.mColumnsPosition);//避免相同ID
                    tmpPageBean.mColumnsPosition += 1;
                    List<ColumnsBlockBean> blockBeans = columnsTabBean.blocks;
                    if (null != blockBeans) {
                        int blocksSize = blockBeans.size();
                        Log.v(TAG, "blocks size:" + blocksSize);
                        for (int j = 0; j < blocksSize; j++) {
                            // Reads the block through classifyBean.columns again; the filter
                            // removed entries from that same list, so index i still matches
                            // columnsTabBean.
                            ColumnsBlockBean blockBean = classifyBean.columns.get(i).blocks.get(j);
                            if (null != blockBean) {
                                //将上级数据插入到块中去
                                blockBean.setColumnsTabBean(columnsTabBean);
                                blockBean.setPageBean(tmpPageBean);
                            }
                        }
                        // Group items are built only after every block has its column and page
                        // set.
                        columnsTabBean.createGroupItems();
                        Log.v(TAG, "classifyBean.columns.group:" + columnsTabBean.getGroupCount());
                    }
                    // 数据补全  以及 分配标题唯一 Id
                    ColumnsTabBeanUtil.makeupData(columnsTabBean);
                    // New rows are placed after both the visible rows and the hidden ones already
                    // on the page, so the parent position continues from their combined count.
                    int parentPosition = tmpPageBean.getListRowsCount() + PageBeanUtil.getHideListRowCount(tmpPageBean);
                    ColumnsTabBeanUtil.createListRows(tmpPageBean.getMainKeyTabName(), parentPosition, presenterSelector, columnsTabBean);
                    // mColumnsCount grows by the group count of each added column, not by one per
                    // column.
                    tmpPageBean.mColumnsCount += columnsTabBean.getGroupCount();
                    tmpPageBean.addListRows(columnsTabBean.getListRows());
                }
            }
            if (totalSize > 0) {
                // A total of exactly 2 while batchSize is still 2 raises batchSize to 5 for all
                // later calls on this shared instance, without moving the tab request index; any
                // other positive total advances the index by one. A total of 0 or less changes
                // neither.
                if (totalSize == 2 && batchSize == 2) {
                    //open left tabs
                    batchSize = 5;
                } else {
                    int index = tmpPageBean.getTabRequestIndex();
                    index++;
                    tmpPageBean.setTabRequestIndex(index);
                }
            }
            // This reply's hasNext replaces the page's value; the check near the top reads it on
            // the next call.
            tmpPageBean.setHasNext(hasNext);
        }
        return tmpPageBean;
    }

    public void resetPreRequestInfo() {
        // Clearing both markers lets the next requestColumns call through even if it repeats the
        // last page and page_no; batchSize keeps whatever value it has reached.
        this.mPreRequestPageIndex = -1;
        this.mPreRequestTabColumn = -1;
    }


    public List<HistoryTitleBean> readLocalTabs(String mode) {
        // Returns null when there is no context, nothing is stored, or the split yields nothing;
        // otherwise a list, possibly empty, of tabs allowed in this mode, in stored order.
        if (ContextUtil.getContext() == null) {
            return null;
        }
        String local = SpUtl.readeHistoryTabSP(ContextUtil.getContext(), SP_KEY_HISTORY_TABS, "");
        if (TextUtils.isEmpty(local)) {
            Logger.i(TAG, "local sp tab data is empty,so return null");
            return null;
        }
        // The bar is escaped because split takes a regular expression, where an unescaped bar
        // means alternation.
        String[] tabs = local.split("\\|");
        if (ArrayUtils.isEmpty(tabs)) {
            Log.i(TAG, "local sp tab data can not split tab,so return null");
            return null;
        }
        List<HistoryTitleBean> tabList = new ArrayList<>(tabs.length);
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        for (String tab : tabs) {
            if (TextUtils.isEmpty(tab)) {
                continue;
            }
            String[] keyValue = tab.split(",");
            // Only pieces with exactly one comma are used; e.g. Video,title2 gives name Video and
            // key title2, while a piece with no comma or with two commas is skipped.
            if (ArrayUtils.isEmpty(keyValue) || keyValue.length != 2) {
                continue;
            }
            // Visibility is decided by the key, the second part, not by the display name.
            if (!helper.checkCanShowTabHistory(mode, keyValue[1])) {
                Log.i(TAG, "tab :" + tab + " can not show in this mode,so continue,current mode is:" + mode);
                continue;
            }
            tabList.add(new HistoryTitleBean(keyValue[0], keyValue[1]));
        }
        return tabList;
    }

    public List<HistoryTitleBean> readDefaultTabs(String mode) {
        // Unlike readLocalTabs, this never returns null: with no context the list is just empty.
        // The order is fixed as title2, title4, title3, title6, each added only if allowed in this
        // mode, with names taken from string resources.
        List<HistoryTitleBean> tabList = new ArrayList<>();
        if (ContextUtil.getContext() == null) {
            return tabList;
        }
        String tabName = null;
        HistoryTitleBean bean = null;
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        Context context = ContextUtil.getContext();
        if (helper.checkCanShowTabHistory(mode, "title2")) {
            tabName = context.getString(R.string.history_video);
            bean = new HistoryTitleBean(tabName, "title2");
            tabList.add(bean);
        }
        if (helper.checkCanShowTabHistory(mode, "title4")) {
            tabName = context.getString(R.string.favority_video);
            bean = new HistoryTitleBean(tabName, "title4");
            tabList.add(bean);
        }
        if (helper.checkCanShowTabHistory(mode, "title3")) {
            tabName = context.getString(R.string.history_app);
            bean = new HistoryTitleBean(tabName, "title3");
            tabList.add(bean);
        }
        if (helper.checkCanShowTabHistory(mode, "title6")) {
            tabName = context.getString(R.string.history_buy);
            bean = new HistoryTitleBean(tabName, "title6");
            tabList.add(bean);
        }
        return tabList;
    }

    /**
     * get video period num
     *
     * @param recentHistoryFavoriteBeans
     * @return
     */
    public List<VideoPeriodNumEntity> getVideoPeriodNumInfo(List<RecentHistoryFavoriteBean> recentHistoryFavoriteBeans) {
        // Lists that are empty or hold more than 12 items are rejected before any request is
        // built.
        if (ArrayUtils.isEmpty(recentHistoryFavoriteBeans) || recentHistoryFavoriteBeans.size() > 12) {
            Log.i(TAG, "please check list is null or size more than 12");
            return null;
        }
        try {
            List<VideoPeriodNumRequestItemEntity> list = new ArrayList<>();
            VideoPeriodNumRequestItemEntity videoPeriodNumRequestItemEntity;
            for (RecentHistoryFavoriteBean recentHistoryFavoriteBean : recentHistoryFavoriteBeans) {
                // Only items without a period entity go into the request, so beans that already
                // carry one are not asked for again.
                if (recentHistoryFavoriteBean.getPeriodNumEntity() == null) {
                    videoPeriodNumRequestItemEntity = new VideoPeriodNumRequestItemEntity(recentHistoryFavoriteBean);
                    list.add(videoPeriodNumRequestItemEntity);
                }
            }
            // If every item already has a period entity, null is returned without a network call,
            // the same value a failure gives.
            if (ArrayUtils.isEmpty(list)) {
                Log.i(TAG, "no need load video period num info");
                return null;
            }
            VideoPeriodNumRequestEntity videoPeriodNumRequestEntity = new VideoPeriodNumRequestEntity();
            videoPeriodNumRequestEntity.setMediaList(list);
            // The request object is serialized with Gson and then reparsed into a JSONObject
            // because the builder takes a JSON body.
            String requestJson = GsonUtils.toJson(videoPeriodNumRequestEntity);
            Log.i(TAG, "request json is:" + requestJson);
            Log.d(TAG, "request url is:" + Const.ServerUrl.GET_HISTORY_VIDEO_UPDATE_PERIOD_URL);

            HttpPostRequest httpPostRequest = new HttpPostRequest.Builder()
                    .fullUrl(Const.ServerUrl.GET_HISTORY_VIDEO_UPDATE_PERIOD_URL)
                    .bodyJson(new JSONObject(requestJson))
                    .build();

            String result = HttpUtils.postHttpSync(httpPostRequest);
            Log.d(TAG, "getVideoPeriodNumInfo: result:" + result);
            // If GsonUtils gives null here, getData throws and the catch below returns null.
            VideoPeriodNumResultEntity resultEntity = GsonUtils.fromJson(result, VideoPeriodNumResultEntity.class);

            return resultEntity.getData();
        } catch (Exception e) {
            // Every exception from JSON building, the post or the parse ends here, so callers see
            // only null.
            Log.e(TAG, "error:" + e);
            return null;
        }
    }

    /**
     * 获取所有视频观看历史数据
     *
     * @param mode
     * @return
     */
    public List<RecentHistoryFavoriteBean> getAllOnlyVideoHistoryWithMode(String mode) {
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        // Unlike the paged getter, this skips the tab visibility check and passes null for both
        // page and size, so every row for the mode is fetched; the result goes to setDataType
        // without a null check.
        List<HistoryFavoriteBean> onlyVideoHistory = DBOperateUtils.INSTANCE.queryOnlyVideoHistory(mode,
                null, null);
        return helper.setDataType(onlyVideoHistory,
                101);
    }

    /**
     * 获取所有视频收藏数据
     *
     * @param mode
     * @return
     */
    public List<RecentHistoryFavoriteBean> getAllOnlyVideoFavoriteWithMode(String mode) {
        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();
        // A null page means no paging; there is no visibility check, and rows are tagged 103.
        List<HistoryFavoriteBean> onlyVideoFavorite = DBOperateUtils.INSTANCE.queryOnlyVideoFavorite(mode, null);
        return helper.setDataType(onlyVideoFavorite, 103);
    }

    /**
     * 获取所有购物数据
     *
     * @return
     */
    public List<RecentHistoryFavoriteBean> getAllShopVideo(boolean isHistory) {
        // isHistory picks both the query and the type code: true gives shop history tagged 105,
        // false gives shop favourites tagged 106; a null page means no paging.
        List<HistoryFavoriteBean> onlyVideoHistory = isHistory ? DBOperateUtils.INSTANCE.queryShopVideoHistory(null) :
                DBOperateUtils.INSTANCE.queryShopVideoFavorite(null);

        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();

        int type = isHistory ? 105 : 106;
        List<RecentHistoryFavoriteBean> recentDataList = helper.setDataType(onlyVideoHistory, type);

        return recentDataList;
    }

    /**
     * 获取所有频道数据
     *
     * @return
     */
    public List<RecentHistoryFavoriteBean> getAllChannelVideo() {
        // Fetches every channel favourite without paging or a visibility check and tags the rows
        // 104.
        List<HistoryFavoriteBean> channelVideo = DBOperateUtils.INSTANCE.queryChannelFavorite(null);

        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();

        int type = 104;
        return helper.setDataType(channelVideo, type);
    }

    /**
     * 获取所有教育数据数据
     *
     * @return
     */
    public List<RecentHistoryFavoriteBean> getAllEduVideo() {
        // Fetches every edu history row without paging and tags it 107.
        List<HistoryFavoriteBean> channelVideo = DBOperateUtils.INSTANCE.queryEduVideoHistory(null);

        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();

        int type = 107;
        return helper.setDataType(channelVideo, type);
    }
    /**
     * 获取所有音乐数据数据
     *
     * @return
     */
    public List<RecentHistoryFavoriteBean> getAllMusicVideo() {
        // Fetches every music history row without paging and tags it 108.
        List<HistoryFavoriteBean> channelVideo = DBOperateUtils.INSTANCE.queryMusicVideoHistory(null);

        HistoryFavoriteRepositoryHelper helper = HistoryFavoriteRepositoryHelper.getInstance();

        int type = 108;
        return helper.setDataType(channelVideo, type);
    }

    /**
     * 删除视频历史数据
     */
    public void deleteVideoHistory(HistoryFavoriteBean onlyVideo) {
        // Only the video id is used, with null as the first argument; onlyVideo must not be null
        // or getVideoId throws.
        DBOperateUtils.INSTANCE.deleteVideoHistory(null, onlyVideo.getVideoId());
    }

    /**
     * 删除视频收藏数据
     */
    public void deleteVideoFavorite(HistoryFavoriteBean onlyVideo) {
        // Same contract as deleteVideoHistory but on the favourite table; onlyVideo must not be
        // null.
        DBOperateUtils.INSTANCE.deleteVideoFavorite(null, onlyVideo.getVideoId());
    }

    /**
     * 删除视频历史数据
     *
     * @param mode
     */
    public void deleteAllOnlyVideoHistoryWithMode(String mode) {
        // Deletion is scoped to the given mode, matching what getAllOnlyVideoHistoryWithMode
        // returns.
        DBOperateUtils.INSTANCE.deleteAllVideoHistoryWithMode(mode);
    }

    /**
     * 删除视频收藏数据
     *
     * @param mode
     */
    public void deleteAllOnlyVideoFavoriteWithMode(String mode) {
        // Deletion is scoped to the given mode, matching what getAllOnlyVideoFavoriteWithMode
        // returns.
        DBOperateUtils.INSTANCE.deleteAllVideoFavoriteWithMode(mode);
    }

    /**
     * 删除所有购物数据
     */
    public void deleteAllShopVideo(boolean isHistory) {
        // isHistory chooses the table in the same way as getAllShopVideo, so the same flag reads
        // and clears one set of rows.
        if (isHistory) {
            DBOperateUtils.INSTANCE.deleteAllShopHistory();
        } else {
            DBOperateUtils.INSTANCE.deleteAllShopFavorite();
        }
    }

    /**
     * 删除所有频道数据
     */
    public void deleteAllChannelVideo() {
        // Clears channel favourites, the rows getAllChannelVideo returns.
        DBOperateUtils.INSTANCE.deleteAllChannelFavorite();
    }

    /**
     * 删除所有教育数据
     */
    public void deleteAllEduVideo() {
        // Clears edu history, the rows getAllEduVideo returns.
        DBOperateUtils.INSTANCE.deleteAllEduHistory();
    }

    /**
     * 删除所有音乐数据
     */
    public void deleteAllMusicVideo() {
        // Clears music history, the rows getAllMusicVideo returns.
        DBOperateUtils.INSTANCE.deleteAllMusicHistory();
    }

    /**
     * 获取历史app item 项
     *
     * @return
     */
    public List<RecentHistoryFavoriteBean> getAllAppHistory(int pageNo) {
        // 1 删除超过30天的数据
        DBOperateUtils.INSTANCE.deleteAppHistoryMoreThanThirtyDays();
        // 2 再去所有的app历史数据
        List<HistoryFavoriteBean> appHistories = DBOperateUtils.INSTANCE.queryAllAppHistory();
        // The purge above runs on every call before the query, so purged rows are never returned.
        // With no rows, an empty unmodifiable list is returned instead of null, so callers must
        // not add to it.
        if (null == appHistories || appHistories.isEmpty()) {
            return Collections.emptyList();
        }
        // 3 获取所有apk安装列表
        List allAppList = AppObserverManager.getInstance().getAllAppList(0, true);

        // 4 过滤历史记录中已经安装的app，针对那些用户清理缓存，手动删除app的数据
        List<RecentHistoryFavoriteBean> filterInstalledAppData = HistoryFavoriteRepositoryHelper.getInstance().checkAppCanShow(appHistories, allAppList, pageNo);

        // 5 data type
        List<RecentHistoryFavoriteBean> recentDataList = HistoryFavoriteRepositoryHelper.getInstance().setDataType(filterInstalledAppData, 102);

        // pageNo is used only by checkAppCanShow; the database query itself reads every app
        // history row.
        return recentDataList;
    }

    /**
     * 删除所有历史app数据
     *
     * @return 返回删除的数量
     */
    public int deleteAllAppHistory() {
        // The returned count comes straight from the database delete.
        return DBOperateUtils.INSTANCE.deleteAllAppHistory();
    }

    /**
     * delete app history
     *
     * @param packageName
     * @return
     */
    public int deleteAppHistoryWithPackageName(String packageName) {
        // Returns how many rows matched the package name and were deleted.
        return DBOperateUtils.INSTANCE.deleteAppHistoryWithPackageName(packageName);
    }
}
