/*
 * Loads recent history and favorite records from the repository on an IO thread into a map keyed
 * by tab key. For example, "title2" holds video history and "title3" holds app history. The map is
 * published through dataBaseMapLiveData and turned into Leanback page beans, each holding ListRows
 * and adapters. transformHistoryDataToPageBean, updateHistoryData and the per-key query methods
 * all read that LiveData's value, so a database load must have posted once before they do any
 * work. Video history beans are also cached by video id, so that episode-count data fetched by
 * requestVideoPeriod carries over to freshly loaded beans. The remaining methods build the intent
 * for the all-records screen, send analytics reports and start background network or
 * content-provider refreshes.
 */
package com.ralsadex.cyberui.recents.ui.history;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.recents.R;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.base.data.entity.period.VideoPeriodNumEntity;
import com.ralsadex.cyberui.recents.cp.DBCpChangeManager;
import com.ralsadex.cyberui.recents.datasource.PersonTemplateManager;
import com.ralsadex.cyberui.recents.presenter.HisBlockLayoutPresenter;
import com.ralsadex.cyberui.recents.repository.HistoryFavoriteRepository;
import com.ralsadex.cyberui.recents.util.ArrayUtils;
import com.ralsadex.cyberui.recents.util.DataReportUtils;
import com.ralsadex.cyberui.recents.util.ModeUtil;
import com.ralsadex.cyberui.templatedata.HisTabTAG;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;
import com.ralsadex.cyberui.templatedata.util.BlockDataUtil;
import com.ralsadex.cyberui.templatedata.util.PagesContentBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class HistoryFavoriteViewModel extends ViewModel {
    private static final String TAG = HistoryFavoriteViewModel.class.getSimpleName();
    /**
     * Row limit passed to each of the six repository queries in requestHistoryDataFromDatabase; it
     * is also the initial capacity of the video-id cache.
     */
    private static final int LOAD_HISTORY_MAX_COUNT = 12;
    /**
     * Count argument handed to DBCpChangeManager by both replaceCpHistory and replaceCpFavorite.
     */
    public static final int REPLACE_CP_VIDEO_NUM = 12;

    // the key of load database map
    public static final String LOAD_DATABASE_ALL = "all";
    /**
     * These type strings choose which query groups requestHistoryDataFromDatabase runs.
     * LOAD_DATABASE_ALL runs all three groups; results are stored under "title*" keys, not under
     * these strings.
     */
    public static final String LOAD_DATABASE_VIDEO_FAVORITE = "video_favorite";
    public static final String LOAD_DATABASE_VIDEO_HISTORY = "video_history";
    public static final String LOAD_DATABASE_APP_HISTORY = "app_history";

    /**
     * Explicit component used by createAction, so the intent resolves to the all-records activity
     * without an intent filter.
     */
    private static final String TO_ALL_RECORD_PACKAGE_NAME = "com.ralsadex.cyberui";
    private static final String TO_ALL_RECORD_ACTIVITY_NAME = "com.ralsadex.cyberui.recents.ui.all.AllRecordActivity";

    private final HistoryFavoriteRepository mRepository;
    /**
     * Created lazily in createTemplateBean, the first time a template is needed, using the
     * application context.
     */
    private PersonTemplateManager mPersonTemplateManager;

    // history video entities cached by video id
    private final Map<String, RecentHistoryFavoriteBean> mIdEntityMap;

    // backend data
    public final MutableLiveData<Map<String, List<RecentHistoryFavoriteBean>>> dataBaseMapLiveData;
    /**
     * Written by IO tasks while other methods read it through dataBaseMapLiveData, which holds
     * this same instance, so a concurrent map is used. Keys are added or removed in place between
     * loads rather than the map being replaced.
     */
    private final Map<String, List<RecentHistoryFavoriteBean>> mDatabaseMap;

    // requested column page
    public final MutableLiveData<PageBean> columnsLiveData;

    /**
     * Two GroupItems count as the same item only when both item lists are non-null, have equal
     * size, and match class and display type at every position. Any other pair counts as the same
     * only when the classes are equal.
     */
    private final DiffCallback<Object> mDiffCallback = new DiffCallback<Object>() {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            if ((oldItem instanceof GroupItems) && (newItem instanceof GroupItems)) {
                GroupItems oldGrouItems = (GroupItems) oldItem;
                // A group whose item list is null never matches anything, so the adapter treats it
                // as removed and inserted.
                if (oldGrouItems.mItems == null) {
                    return false;
                }
                GroupItems newGroupItems = (GroupItems) newItem;
                if (newGroupItems.mItems == null || oldGrouItems.mItems.size() != newGroupItems.mItems.size()) {
                    return false;
                }

                for (int i = 0; i < oldGrouItems.mItems.size(); i++) {
                    if (oldGrouItems.mItems.get(i).getClass() != newGroupItems.mItems.get(i).getClass()) {
                        return false;
                    }
                    BlockBean oldBean = oldGrouItems.mItems.get(i);
                    BlockBean newBean = newGroupItems.mItems.get(i);
                    if (oldBean != null && newBean != null && oldBean.getDisplayType() != newBean.getDisplayType()) {
                        return false;
                    }
                }
            }
            // Reached by GroupItems pairs that passed every positional check and by all other
            // object pairs. For example, a GroupItems compared with a ListRow gives false here.
            return oldItem.getClass() == newItem.getClass();
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            // Always false, so on setItems each kept item is reported as changed and rebound by
            // its presenter.
            return false;
        }
    };

    public HistoryFavoriteViewModel() {
        mRepository = HistoryFavoriteRepository.getInstance();
        dataBaseMapLiveData = new MutableLiveData<>();
        columnsLiveData = new MutableLiveData<>();
        // Synchronized because the IO load task and the period-number callback both read and write
        // it.
        mIdEntityMap = Collections.synchronizedMap(new HashMap<>(LOAD_HISTORY_MAX_COUNT));
        mDatabaseMap = new ConcurrentHashMap<>();
    }

    /**
     * Requests and saves tabs from the network at most once while the system property stays
     * "false". The property defaults to "true" when unset.
     */
    public void requestTabsFromNet() {
        String isNeedLoadTabs = MSystemProperties.getInstance()
                .get("sys.cyberui.isloadhistab", "true");
        Logger.i(TAG, "need load tabs :" + isNeedLoadTabs);
        if (TextUtils.equals(isNeedLoadTabs, "true")) {
            // The flag is flipped before scheduling, so repeat calls made during the 2-second
            // delay do not queue a second request.
            MSystemProperties.getInstance()
                    .set("sys.cyberui.isloadhistab", "false");
            // The delayed IO task only triggers the repository save and returns null, so nothing
            // is posted back to observers.
            ThreadUtils.executeByIoWithDelay(new WorkerTaskCallback<Object>() {
                @Override
                public Object doInBackground() {
                    mRepository.requestAndSaveTabs();
                    return null;
                }
            }, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * Each type runs a group of queries. Video history fills "title2" with videos and "title6"
     * with shop items. Video favorite fills "title4", "title7" and "title5" with videos, shop
     * items and channels. App history fills "title3". Groups that were not selected keep their
     * previous lists. For example, types {"video_favorite"} refreshes only title4, title7 and
     * title5 and still posts the whole map.
     */
    public void requestHistoryDataFromDatabase(final String modeName, final int videoHistoryCategoryId, final String... types) {
        Logger.i(TAG, "will load database data:" + Arrays.toString(types));
        // Rejects a null or empty array, or one where every entry is empty. A non-empty but
        // unknown type passes this check, loads nothing, and the existing map is still posted.
        if (!checkTypeAvailable(types)) {
            Logger.e(TAG, "types is null or empty");
            return;
        }

        // Turned into a list only so the contains checks below can be used.
        final List<String> typeList = Arrays.asList(types);
        ThreadUtils.executeByIo(new WorkerTaskCallback<Map<String, List<RecentHistoryFavoriteBean>>>() {
            @Override
            public Map<String, List<RecentHistoryFavoriteBean>> doInBackground() {
                if (typeList.contains(LOAD_DATABASE_ALL) || typeList.contains(LOAD_DATABASE_VIDEO_HISTORY)) {
                    List<RecentHistoryFavoriteBean> list = mRepository
                            .getRecentHistoryOnlyVideo(modeName, LOAD_HISTORY_MAX_COUNT, videoHistoryCategoryId);
                    if (ArrayUtils.isEmpty(list)) {
                        // An empty result removes the key instead of storing an empty list, so
                        // stale data from an earlier load disappears. checkShowDeleteTipsView and
                        // getHistorySizeWithTabKey then see the key as absent.
                        mDatabaseMap.remove("title2");
                    } else {
                        mDatabaseMap.put("title2", list);
                    }
                    list = mRepository.getRecentHistoryShop(modeName, LOAD_HISTORY_MAX_COUNT);
                    if (ArrayUtils.isEmpty(list)) {
                        mDatabaseMap.remove("title6");
                    } else {
                        mDatabaseMap.put("title6", list);
                    }
                }

                if (typeList.contains(LOAD_DATABASE_ALL) || typeList.contains(LOAD_DATABASE_VIDEO_FAVORITE)) {
                    List<RecentHistoryFavoriteBean> list = mRepository
                            .getRecentFavoriteOnlyVideo(modeName, LOAD_HISTORY_MAX_COUNT);
                    if (ArrayUtils.isEmpty(list)) {
                        mDatabaseMap.remove("title4");
                    } else {
                        mDatabaseMap.put("title4", list);
                    }

                    list = mRepository.getRecentFavoriteShop(modeName, LOAD_HISTORY_MAX_COUNT);
                    if (ArrayUtils.isEmpty(list)) {
                        mDatabaseMap.remove("title7");
                    } else {
                        mDatabaseMap.put("title7", list);
                    }

                    list = mRepository.getRecentFavoriteChannel(modeName, LOAD_HISTORY_MAX_COUNT);
                    if (ArrayUtils.isEmpty(list)) {
                        mDatabaseMap.remove("title5");
                    } else {
                        mDatabaseMap.put("title5", list);
                    }
                }

                if (typeList.contains(LOAD_DATABASE_ALL) || typeList.contains(LOAD_DATABASE_APP_HISTORY)) {
                    List<RecentHistoryFavoriteBean> appList = mRepository
                            .getRecentAppHistory(modeName, LOAD_HISTORY_MAX_COUNT);
                    if (ArrayUtils.isEmpty(appList)) {
                        mDatabaseMap.remove("title3");
                    } else {
                        mDatabaseMap.put("title3", appList);
                    }
                }

                // cache history video data
                if (!ArrayUtils.isEmpty(mDatabaseMap)) {
                    // Runs only on the video history list. The new bean takes the period-number
                    // entity from a cached bean with the same video id, then replaces that cache
                    // entry. This keeps counts fetched earlier without a new request. Ids that
                    // have left the history stay in the cache.
                    List<RecentHistoryFavoriteBean> mVideoList = mDatabaseMap.get("title2");
                    if (!ArrayUtils.isEmpty(mVideoList)) {
                        for (RecentHistoryFavoriteBean entity : mVideoList) {
                            if (mIdEntityMap.containsKey(entity.getVideoId())) {
                                RecentHistoryFavoriteBean cacheEntity = mIdEntityMap.get(entity.getVideoId());
                                if (cacheEntity != null) {
                                    entity.setPeriodNumEntity(cacheEntity.getPeriodNumEntity());
                                }
                            }
                            mIdEntityMap.put(entity.getVideoId(), entity);
                        }
                    }
                }

                Logger.i(TAG, "database request success:" + mDatabaseMap.size());
                // Posts the same map instance each time, so observers get the shared object and
                // receive it on the main thread. The return value goes to the callback; this
                // ViewModel does not use it.
                dataBaseMapLiveData.postValue(mDatabaseMap);
                return mDatabaseMap;
            }
        }, 10);
    }

    /**
     * Returns true as soon as one non-empty entry is found. For example, {"", "app_history"} gives
     * true, while {"", null} gives false.
     */
    private boolean checkTypeAvailable(String... types) {
        if (ArrayUtils.isEmpty(types)) {
            return false;
        }
        for (String type : types) {
            if (!TextUtils.isEmpty(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method will transform backend data to result page,and can be directly used by data getter
     *
     * @param modeName       The mode name
     * @param pageContent    The result page
     * @param tabName        The tab name that should be shown
     * @param defaultIndex   The last default index value
     * @param homeMainActivity The interface of HomepageActivity
     */
    public int transformHistoryDataToPageBean(final String modeName, PagesContentBean pageContent,
            final String tabName, int defaultIndex, IHomeMainActivity homeMainActivity) {
        // Returns defaultIndex unchanged when there is no context or no posted data yet. Otherwise
        // it returns the index of the last page that contains a tab named tabName.
        if (ContextUtil.getContext() == null) {
            Logger.i(TAG, "context is null,so return");
            return defaultIndex;
        }

        if (dataBaseMapLiveData.getValue() == null) {
            Logger.i(TAG, "data is null or empty,so return");
            return defaultIndex;
        }

        // A new template is built from the current map on every call, so the page beans reflect
        // the latest posted data.
        TemplateBean templateBean = createTemplateBean(modeName);
        // init group items
        for (TabBean bean : templateBean.getTabs()) {
            // Group items must exist for every tab before any page is built, because
            // createGroupItems reads each tab's group list.
            bean.createGroupItems();
        }

        // cache template bean
        if (pageContent != null) {
            pageContent.mTemplateBean = templateBean;
        }

        // transform tab to page bean
        for (int pageIndex = 0; pageIndex < templateBean.getWaterfallOrderCount(); pageIndex++) {
            // One PageBean per waterfall order index. An index with no order is skipped without
            // creating a page, so tab indexes can have gaps; if index 1 is empty, the pages get
            // tab index 1 and 3.
            int[] waterfallOrder = TemplateBeanUtil.getWaterfallOrderByIndex(pageIndex, templateBean);
            if (ArrayUtils.isEmpty(waterfallOrder)) {
                continue;
            }

            PageBean pageBean = createPageBean(templateBean, pageIndex);

            // transform tab to column bean
            for (int order = 0; order < waterfallOrder.length; order++) {
                // Tab ids missing from the template are skipped; a missing first tab means the
                // page gets no tab note.
                TabBean tab = TemplateBeanUtil.getTabById(waterfallOrder[order], templateBean);
                if (tab == null)
                    continue;

                // the first tab supplies the page's tab note
                if (order == 0) {
                    // The note is set before the empty-blocks check, so a first tab with no blocks
                    // still supplies the page's tab note.
                    pageBean.setTabNote(tab.getTab_note());
                }

                if (tab.getBlocks().isEmpty()) {
                    Logger.i(TAG, "current tab block is empty,so continue");
                    continue;
                }

                for (BlockBean blockBean : tab.getBlocks()) {
                    // Each block keeps a back-reference to the page it is shown on.
                    blockBean.setPageBean(pageBean);
                }

                // The tab's order within the page is passed along, so only the first tab (order 0)
                // sets the page's picture and speech info.
                createGroupItems(tab, order, pageBean, homeMainActivity);
                setPageBeanOtherInfo(pageBean, tab, order);

                // Later matches overwrite earlier ones, so if several pages hold a tab with this
                // name, the last page wins.
                if (TextUtils.equals(tabName, tab.getName())) {
                    defaultIndex = pageIndex;
                }
            }

            // cache result
            pageBean.mColumnsCount = pageBean.getListRows().size();
            // mColumnsCount equals the number of ListRows added, which is one per group across all
            // tabs of the page.
            if (pageContent != null) {
                PagesContentBeanUtil.addPageBean(pageBean, pageContent);
            }
        }

        if (pageContent != null) {
            // Called once, after every page has been added, so it sees the full page list.
            pageContent.InitTotalPageBeans(pageContent.getPageBean());
        }
        return defaultIndex;
    }

    private TemplateBean createTemplateBean(final String modeName) {
        if (mPersonTemplateManager == null) {
            mPersonTemplateManager = new PersonTemplateManager(ContextUtil.getContext());
        }
        return mPersonTemplateManager.serializeTemplate(dataBaseMapLiveData.getValue(), modeName);
    }

    /**
     * The tab index counts from 1, so page index 0 becomes tab index 1.
     */
    private PageBean createPageBean(final TemplateBean templateBean, final int pageIndex) {
        PageBean pageBean = new PageBean();
        pageBean.setmTemplateID(templateBean.getId());
        // record from 1
        pageBean.setTabIndex(pageIndex + 1);
        return pageBean;
    }

    /**
     * For layout type 1, the tab's group list is emptied and refilled with one group per resource,
     * and the adapter receives that rebuilt list. Other layouts use group i as the
     * presenter's group of row i. In both cases the adapter's items are the tab's own group list.
     */
    private void createGroupItems(TabBean tabBean, int tabOrder, PageBean pageBean, IHomeMainActivity homeMainActivity) {
        // The count is read once before the loop and does not follow the clearing and refilling
        // that the layout-1 branch does to the group list.
        int groupCount = tabBean.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            GroupItems groupItems = tabBean.getGroupList().get(i);
            ArrayObjectAdapter arrayObjectAdapter;
            // The layout-1 presenter is built on the group fetched before the list is cleared.
            // That group's first block then drives the one-group-per-resource rebuild.
            if (tabBean.getLayoutType() == 1) {
                tabBean.getGroupList().clear();
                HisBlockLayoutPresenter presenter = new HisBlockLayoutPresenter(groupItems);
                presenter.setHomeMainActivity(homeMainActivity);
                arrayObjectAdapter = new ArrayObjectAdapter(presenter);
                createListRowAdapterYongDao(tabBean, groupItems);
            } else {
                GroupItems newGroupItems = tabBean.getGroupList().get(i);
                HisBlockLayoutPresenter presenter = new HisBlockLayoutPresenter(newGroupItems);
                presenter.setHomeMainActivity(homeMainActivity);
                arrayObjectAdapter = new ArrayObjectAdapter(presenter);
            }

            arrayObjectAdapter.setItems(tabBean.getGroupList(), mDiffCallback);
            // A ListRow with no header. Each group gets its own row, registered on both the group
            // and the page.
            ListRow listRow = new ListRow(null, arrayObjectAdapter);
            if (tabBean.getGroupList().get(i) != null) {
                tabBean.getGroupList().get(i).setListRow(listRow);
            }
            pageBean.addListRow(listRow);
        }
    }

    /**
     * The loop count comes from the resource count of the group's first block. The resources
     * themselves come from the tab's first block. Each pass deep-clones the tab's first block and
     * its data, keeps one resource, and wraps it in a new single-item group with the tab's column
     * count and the source group's size limits. The new group and block are appended to the tab.
     * For example, 3 resources produce 3 one-card groups, and the tab's block list grows by 3
     * after its original blocks.
     */
    private void createListRowAdapterYongDao(TabBean tabBean, GroupItems groupItems) {
        GroupItems blockGroupItems = null;
        List<BlockResourceBean> BRBList = tabBean.getBlocks().get(0).getResourceBean();
        BlockBean blockBeanGroup = groupItems.mItems.get(0);
        for (int k = 0; k < blockBeanGroup.getResourceBean().size(); k++) {
            BlockBean blockBean = BlockBeanUtil.deepClone(tabBean.getBlocks().get(0));
            BlockData blockData = BlockDataUtil.deepClone(blockBean.getData());
            // An exception is only printed. The clone then keeps its copied data with all
            // resources and is still appended.
            try {
                List<BlockResourceBean> blockList = new ArrayList<BlockResourceBean>();

                BlockResourceBean blockBeanRes = BRBList.get(k);

                blockList.add(blockBeanRes);

                blockData.setResources(blockList);
                blockData.SnapshotResource();
                // The display type is taken from the single resource, so the diff callback
                // compares per-card display types.
                blockData.setDisplayType(blockBeanRes.getDisplay_type());
                blockBean.setData(blockData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            blockGroupItems = new GroupItems(tabBean.getColumn());
            blockBean.setmGroupItem(blockGroupItems);
            blockGroupItems.clearItems();
            blockGroupItems.AddItem(blockBean);
            // Size limits are copied from the container group so each one-card group keeps the
            // original bounds.
            blockGroupItems.setmMaxWidth(groupItems.getmMaxWidth());
            blockGroupItems.setmMaxHeight(groupItems.getmMaxHeight());

            //动态添加GroupItem
            tabBean.getGroupList().add(blockGroupItems);
            //动态添加block
            tabBean.getBlocks().add(blockBean);
        }
    }

    /**
     * Callers pass the tab's order within the page as pageIndex. Key tab id, name, title and tab
     * bean are overwritten by every tab, so the last tab in the order wins. Picture, speech title
     * and power-on default come only from the tab at order 0.
     */
    private void setPageBeanOtherInfo(PageBean pageBean, TabBean tabBean, int pageIndex) {
        pageBean.setKeyTabID(tabBean.getId());
        pageBean.setKeyTabName(tabBean.getName());
        pageBean.setTabTitleBean(tabBean.getData().getTitle());
        pageBean.setmTabBean(tabBean);

        pageBean.setDefaultTabTitleBean(tabBean.getData().getDefaultTitle());

        // add tab info when the tab order is equals first
        if (pageIndex == 0) {
            pageBean.setTabPicInfo(tabBean.getData().getDisplayPic(),
                    tabBean.getData().getTabFocusUrl(),
                    tabBean.getData().getTabNormalUrl(),
                    tabBean.getData().getTabSelectUrl());
            // set speechTitle info to page bean
            pageBean.setSpeechTitle(tabBean.getData().getSpeechTitle());
            pageBean.setPowerOnDefault(tabBean.getPower_on_default());
        }
    }

    /**
     * Update the current pages with the latest database data.
     *
     * @param modeName    The mode name
     * @param pageContent The result page
     */
    public void updateHistoryData(final String modeName, PagesContentBean pageContent) {
        // Refreshes existing pages in place instead of building new ones. Each page is matched to
        // a tab in a newly built template by its main key tab name, and only the first ListRow's
        // adapter is rewritten. pageContent must be non-null, and each matched page needs a first
        // row backed by an ArrayObjectAdapter.
        if (dataBaseMapLiveData.getValue() == null) {
            Logger.i(TAG, "dataBaseMapLiveData value is null,can not update data");
            return;
        }

        TemplateBean templateBean = createTemplateBean(modeName);
        // init group items
        for (TabBean bean : templateBean.getTabs()) {
            bean.createGroupItems();
        }

        List<PageBean> pageBeanList = pageContent.getPageBean();
        for (int i = 0; i < pageBeanList.size(); i++) {
            PageBean pageBean = pageBeanList.get(i);
            TabBean newTabBean = TemplateBeanUtil.getTabByname(pageBean.getMainKeyTabName(), templateBean);
            if (newTabBean == null) {
                Logger.i(TAG, "current page:" + i + " tab bean is null,so continue");
                continue;
            }

            // Only the first row is updated, whatever other rows the page holds.
            ListRow listRow = pageBean.getListRows().get(0);
            ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();
            // A matched tab with no blocks leaves the page's adapter untouched.
            if (!ArrayUtils.isEmpty(newTabBean.getBlocks())) {
                List<BlockBean> blocks = new ArrayList<>();
                BlockBean block = newTabBean.getBlocks().get(0);
                Logger.i(TAG, "updateHistoryData: block type is:" + newTabBean.getLayoutType());
                if (newTabBean.getLayoutType() == 1) {
                    // The container group is captured before the list is cleared, because its size
                    // limits are copied onto each new group.
                    GroupItems containerGroup = newTabBean.getGroupList().get(0);
                    newTabBean.getGroupList().clear();
                    Logger.i(TAG, "block resource bean size is:" + block.getResourceBean().size());
                    for (BlockResourceBean BRBean : block.getResourceBean()) {
                        BlockBean blockBean = BlockBeanUtil.deepClone(newTabBean.getBlocks().get(0));
                        BlockData blockData = BlockDataUtil.deepClone(blockBean.getData());

                        try {
                            List<BlockResourceBean> blockList = new ArrayList<BlockResourceBean>();

                            blockList.add(BRBean);
                            RecentHistoryFavoriteBean videoMyHistoryOrFav = (RecentHistoryFavoriteBean) BRBean.getVideoMyHistoryOrFav();

                            blockData.setResources(blockList);
                            blockData.SnapshotResource();
                            blockData.setDisplayType(BRBean.getDisplay_type());
                            blockBean.setData(blockData);
                        } catch (Exception e) {
                            Logger.e(TAG, "updateHistoryData error" + e);
                        }
                        // Each new one-card group is pointed at the page's existing ListRow. The
                        // page's row list therefore stays the same and only the adapter's contents
                        // change.
                        GroupItems groupItem = new GroupItems(newTabBean.getColumn());
                        blockBean.setmGroupItem(groupItem);
                        groupItem.clearItems();
                        groupItem.AddItem(blockBean);
                        groupItem.setmMaxWidth(containerGroup.getmMaxWidth());
                        groupItem.setmMaxHeight(containerGroup.getmMaxHeight());
                        blockBean.setPageBean(pageBean);
                        groupItem.setListRow(listRow);

                        newTabBean.getGroupList().add(groupItem);
                        blocks.add(blockBean);
                    }
                    // The tab's blocks are replaced by the per-resource clones, so the original
                    // multi-resource block is no longer in the list.
                    newTabBean.setBlocks(blocks);
                } else {
                    newTabBean.getBlocks().get(0).setPageBean(pageBean);
                }
                // The diff keeps positions whose group layout matches. Contents never compare
                // equal, so every kept position is rebound.
                adapter.setItems(newTabBean.getGroupList(), mDiffCallback);
            }
        }
    }

    /**
     * Does nothing in "child" mode. Otherwise the repository fetches the page on an IO thread, and
     * the result is posted to columnsLiveData in onSuccess.
     */
    public void requestColumns(String modeName, PagesContentBean pageContent,
            int position, PresenterSelector selector) {
        if (TextUtils.equals(modeName, "child")) {
            Logger.i(TAG, "current mode is child,so do not request columns");
            return;
        }
        Logger.e(TAG, "requestColumns: index is: " + position);
        ThreadUtils.executeByIo(new WorkerTaskCallback<PageBean>() {
            @Override
            public PageBean doInBackground() {
                Logger.e(TAG, "HistoryFavoriteViewModel: will request column");
                return mRepository.requestColumns(pageContent, position, selector);
            }

            @Override
            public void onSuccess(PageBean value) {
                super.onSuccess(value);
                columnsLiveData.postValue(value);
            }
        });
    }

    /**
     * The page index is reported as a string, together with the tab id and the current mode name.
     */
    public void reportTabSelect(String tabId, int pageIndex) {
        DataReportUtils.reportHistoryHomeTabSelect(String.valueOf(pageIndex),
                tabId, ModeUtil.getModeNameToReport());
    }

    /**
     * Returns null for an empty key. Known keys map to a localized name; for example, "title4"
     * gets R.string.favority_video. Unknown keys still produce an intent, with an empty
     * recentName.
     */
    public Intent createAction(String tabKey, boolean deleteMode) {
        Logger.i(TAG, "create action,current tab key is:" + tabKey);
        if (TextUtils.isEmpty(tabKey))
            return null;

        Intent intent = new Intent();
        Context context = ContextUtil.getContext();
        String recentName;
        if (TextUtils.equals(tabKey, "title2")) {
            recentName = context.getString(R.string.history_video);
        } else if (TextUtils.equals("title3", tabKey)) {
            recentName = context.getString(R.string.history_app);
        } else if (TextUtils.equals("title4", tabKey)) {
            recentName = context.getString(R.string.favority_video);
        } else if (TextUtils.equals("title6", tabKey)) {
            recentName = context.getString(R.string.history_buy);
        } else if (TextUtils.equals("title7", tabKey)) {
            recentName = context.getString(R.string.favority_buy);
        } else if (TextUtils.equals("title8", tabKey)) {
            recentName = context.getString(R.string.history_education);
        } else if (TextUtils.equals("title9", tabKey)) {
            recentName = context.getString(R.string.history_music);
        } else if (TextUtils.equals("title5", tabKey)) {
            recentName = context.getString(R.string.favority_channel);
        } else {
            recentName = "";
        }

        intent.putExtra("recentName", recentName);
        intent.putExtra("recentTitle", tabKey);
        intent.putExtra("deleteNow", deleteMode);
        // NEW_TASK is needed to start the activity from a non-activity context. CLEAR_TASK
        // together with NEW_TASK clears any existing task of the target before it starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(TO_ALL_RECORD_PACKAGE_NAME, TO_ALL_RECORD_ACTIVITY_NAME));
        return intent;
    }

    /**
     * True only when the posted map has a non-empty list for the key. An empty key, no posted data
     * or an empty map all give false.
     */
    public boolean checkShowDeleteTipsView(final String tabKey) {
        if (TextUtils.isEmpty(tabKey))
            return false;

        if (dataBaseMapLiveData.getValue() == null ||
                dataBaseMapLiveData.getValue().isEmpty())
            return false;

        List<RecentHistoryFavoriteBean> data = dataBaseMapLiveData.getValue().get(tabKey);
        if (data == null || data.isEmpty())
            return false;

        return true;
    }

    /**
     * Returns -1, never 0, for an empty key, no posted data, or a missing or empty list. Otherwise
     * it returns the list size, which is at most LOAD_HISTORY_MAX_COUNT.
     */
    public int getHistorySizeWithTabKey(final String tabKey) {
        if (TextUtils.isEmpty(tabKey))
            return -1;

        if (dataBaseMapLiveData.getValue() == null)
            return -1;

        List<RecentHistoryFavoriteBean> beans = dataBaseMapLiveData.getValue().get(tabKey);
        if (ArrayUtils.isEmpty(beans))
            return -1;

        return beans.size();
    }

    /**
     * Returns the list held in the posted map itself, so changes to it also change what other
     * readers of the map see.
     */
    public List<RecentHistoryFavoriteBean> getHistoryListWithTabKey(final String tabKey) {
        if (TextUtils.isEmpty(tabKey))
            return null;

        if (dataBaseMapLiveData.getValue() == null)
            return null;

        return dataBaseMapLiveData.getValue().get(tabKey);
    }

    /**
     * Does nothing until a database load has posted. Only video history beans already in the id
     * cache and still without a period entity are requested. The IO request runs even when that
     * list is empty.
     */
    public void requestVideoPeriod(PagesContentBean pageContent) {
        if (dataBaseMapLiveData.getValue() != null) {
            List<RecentHistoryFavoriteBean> list = dataBaseMapLiveData.getValue().get("title2");
            List<RecentHistoryFavoriteBean> requestList = new ArrayList<>();
            if (!ArrayUtils.isEmpty(list)) {
                for (RecentHistoryFavoriteBean bean : list) {
                    // Beans that already have a period entity are skipped, so counts are fetched
                    // once per video unless the entity is cleared.
                    if (bean != null &&
                            mIdEntityMap.containsKey(bean.getVideoId()) &&
                            bean.getPeriodNumEntity() == null) {
                        requestList.add(bean);
                    }
                }
            }

            ThreadUtils.executeByIo(new WorkerTaskCallback<List<VideoPeriodNumEntity>>("title2") {
                @Override
                public List<VideoPeriodNumEntity> doInBackground() {
                    return mRepository.getVideoPeriodNumInfo(requestList);
                }

                @Override
                public void onSuccess(List<VideoPeriodNumEntity> result) {
                    super.onSuccess(result);
                    if (ArrayUtils.isEmpty(result)) {
                        Logger.i(TAG, "period num result is null");
                        return;
                    }

                    for (VideoPeriodNumEntity entity : result) {
                        // Results are matched by aid to cached beans. The cache holds the same
                        // instances as the "title2" list, so setting the entity here also updates
                        // the posted data. Ids not in the cache are ignored.
                        if (mIdEntityMap.containsKey(entity.getAid())) {
                            RecentHistoryFavoriteBean videoBean = mIdEntityMap.get(entity.getAid());
                            if (videoBean != null) {
                                videoBean.setPeriodNumEntity(entity);
                            }
                        }
                    }

                    if (pageContent != null) {
                        List<PageBean> pageBeanList = pageContent.getPageBean();
                        for (PageBean pageBean : pageBeanList) {
                            // Only pages whose main key tab name equals the callback's getId() are
                            // refreshed.
                            if (TextUtils.equals(pageBean.getMainKeyTabName(), getId())) {
                                if (!ArrayUtils.isEmpty(pageBean.getListRows()) &&
                                        pageBean.getListRows().get(0) != null &&
                                        pageBean.getListRows().get(0).getAdapter() != null) {
                                    ArrayObjectAdapter adapter = (ArrayObjectAdapter) pageBean.getListRows()
                                            .get(0).getAdapter();
                                    // Notifies the whole range so every card re-reads its bean.
                                    // For example, an adapter with 5 items gets
                                    // notifyItemRangeChanged(0, 5).
                                    adapter.notifyItemRangeChanged(0, adapter.size());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void reportClickMenu(String tabKey) {
        // A context is needed to resolve the tab title for the report. Without one, the click is
        // only logged.
        if (ContextUtil.getContext() == null) {
            Logger.d(TAG, "reportClickMenu: context is null,so return");
        } else {
            DataReportUtils.reportHistoryHomeMenuClick(
                    HisTabTAG.getTabtitlebyName(ContextUtil.getContext(), tabKey),
                    ModeUtil.getModeNameToReport(),
                    "菜单键删除");
        }
    }

    public void resetPreQuest() {
        if (mRepository != null)
            mRepository.resetPreRequestInfo();
    }

    /**
     * Runs in the background with no callback; any result is handled inside DBCpChangeManager, not
     * posted through this ViewModel.
     */
    public void replaceCpHistory(String modeName) {
        ThreadUtils.executeByIo(new WorkerTaskCallback<Object>() {
            @Override
            public Object doInBackground() {
                DBCpChangeManager.INSTANCE.requestCpChangedHistory(REPLACE_CP_VIDEO_NUM, modeName);
                return null;
            }
        });
    }

    /**
     * Same as replaceCpHistory, but asks DBCpChangeManager for changed favorites instead of
     * history.
     */
    public void replaceCpFavorite(String modeName) {
        ThreadUtils.executeByIo(new WorkerTaskCallback<Object>() {
            @Override
            public Object doInBackground() {
                DBCpChangeManager.INSTANCE.requestCpChangedFavorite(REPLACE_CP_VIDEO_NUM, modeName);
                return null;
            }
        });
    }
}
