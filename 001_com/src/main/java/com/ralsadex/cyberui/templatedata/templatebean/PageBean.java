/*
 * PageBean holds the state of one page (tab): a Leanback ArrayObjectAdapter that feeds rows to the
 * UI, a separate mListRows list of ListRow data, and the paging and request flags used while
 * loading columns. Tab identity comes from single-slot lists (mTabBean, mTabTitleBean,
 * mDefaultTabTitleBean), where the first value stored wins, and from key tab id and name lists
 * whose first entry counts as the main one. Title text, display type and tab icon are computed by
 * PageBeanUtil and TabTitleBeanUtil from this bean. The pull-down ad row is the only member
 * written to both the adapter and mListRows, always at index 0. Row-list mutators are synchronized
 * on the instance, while most flags are plain fields.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.presenter.CyberListRowPresenter;
import com.ralsadex.cyberui.tab.ITabBean;
import com.ralsadex.cyberui.tab.TabIconDrawable;
import com.ralsadex.cyberui.templatedata.beandesc.IItemBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TabTitleBeanUtil;
import com.ralsadex.ff.component.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PageBean implements IItemBean, ITabBean {

    private static final String TAG = "cyber.PageBean";

    private String orderIds;
    private long lastUpdateTimeSeed;
    private int childIndex;

    private int parentId;
    /**
     * parent Tab Title
     */
    private String parentName;
    private boolean isChild;

    /**
     * The setter keeps the caller's array reference and the getter hands back that same reference.
     * Changes made through either one are seen by both sides.
     */
    private int[] tabIds;

    /**
     * 查看当前页是否已经完全完成模板数据填充
     */
    private volatile boolean hasSetTemplateData = false;

    /**
     * Stays null until a non-empty signature is passed to addLayoutSignature or
     * setLayoutSignature. getLayoutSignature maps null to "".
     */
    private StringBuilder mLayoutSignature; //签名

    /**
     * Every row in this adapter is rendered by one CyberListRowPresenter. The PresenterSelector
     * constructor below lets each row pick its own presenter instead.
     */
    public PageBean() {
        pageadapter = new ArrayObjectAdapter(new CyberListRowPresenter(0, false));
    }

    public PageBean(PresenterSelector pres) {
        pageadapter = new ArrayObjectAdapter(pres);
    }

    public String getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public long getLastUpdateTimeSeed() {
        return lastUpdateTimeSeed;
    }

    public void setLastUpdateTimeSeed(long lastUpdateTimeSeed) {
        this.lastUpdateTimeSeed = lastUpdateTimeSeed;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean isChild) {
        this.isChild = isChild;
    }

    public int[] getTabIds() {
        return tabIds;
    }

    public void setTabIds(int[] tabIds) {
        this.tabIds = tabIds;
    }

    /**
     * The reader is synchronized but the setter does not take the lock. Visibility of the flag
     * across threads comes from the field being volatile.
     */
    public synchronized boolean isHasSetTemplateData() {
        return hasSetTemplateData;
    }

    public void setHasSetTemplateData(boolean hasSetTemplateData) {
        this.hasSetTemplateData = hasSetTemplateData;
    }

    /**
     * 上次历史栏目更新时间
     */
    private long lastHistoryColumnUpdate = 0;

    /**
     * 是否请求历史栏目简化版数据
     */
    private boolean requestHistorySimpleColumns = false;
    /**
     * 更多推荐栏目
     */
    public List<RecommendColumn> mRecommendColumns;

    /**
     * 累计的栏目总数
     */
    private int columnTotalSize = 0;

    /**
     * 推荐栏目请求页索引
     */
    public int mTabRecomRequestIndex = 0;


    /**
     * 是否已发起请求
     */
    private boolean isAlreadytabRequst;

    /**
     * 是否已发起推荐请求
     */
    private boolean isAlreadytabRecommRequst;



    public int getmTabRecomRequestIndex() {
        return mTabRecomRequestIndex;
    }

    public void setmTabRecomRequestIndex(int mTabRecomRequestIndex) {
        this.mTabRecomRequestIndex = mTabRecomRequestIndex;
    }

    public boolean isAlreadytabRequst() {
        return isAlreadytabRequst;
    }

    public void setAlreadytabRequst(boolean alreadytabRequst) {
        isAlreadytabRequst = alreadytabRequst;
    }

    public boolean isAlreadytabRecommRequst() {
        return isAlreadytabRecommRequst;
    }

    public void setAlreadytabRecommRequst(boolean alreadytabRecommRequst) {
        isAlreadytabRecommRequst = alreadytabRecommRequst;
    }

    /**
     * 推荐栏目是否还有下一页
     */
    private boolean mRecomHasNext = true;

    /**
     * 发起请求的 url
     */
    private String mCurrentRequestUrl = "";

    public boolean ismRecomHasNext() {
        return mRecomHasNext;
    }

    public void setmRecomHasNext(boolean mRecomHasNext) {
        this.mRecomHasNext = mRecomHasNext;
    }

    public String getmCurrentRequestUrl() {
        return mCurrentRequestUrl;
    }

    public void setmCurrentRequestUrl(String mCurrentRequestUrl) {
        this.mCurrentRequestUrl = mCurrentRequestUrl;
    }

    /**
     * 是否需要请求更多推荐栏目
     */
    private boolean is_need_request_recommend;

    public boolean isIs_need_request_recommend() {
        return is_need_request_recommend;
    }

    /**
     * The flag and mCurrentRequestUrl are set together: true selects GET_RECOMMEND_COLUMNS and
     * false selects GET_COLUMNS. A later setmCurrentRequestUrl call overrides the pairing. Before
     * either setter runs, the URL is "".
     */
    public void setIs_need_request_recommend(boolean is_need_request_recommend) {
        this.is_need_request_recommend = is_need_request_recommend;
        if (is_need_request_recommend) {
            setmCurrentRequestUrl(Const.ServerUrl.GET_RECOMMEND_COLUMNS);
        } else {
            setmCurrentRequestUrl(Const.ServerUrl.GET_COLUMNS);
        }
    }

    private boolean realTimeRequest = false;

    /**
     * 是否实时请求数据
     */
    public boolean realTimeRequest() {
        return realTimeRequest;
    }

    public void setRealTimeRequest(boolean realTimeModel) {
        this.realTimeRequest = realTimeModel;
    }

    /**
     * Accumulates instead of replacing. For example, addGroupCount(3) then addGroupCount(2) from 0
     * gives getGroupCount() == 5.
     */
    public void addGroupCount(int count) {
        templateGroupCount += count;
    }

    public void setGroupCount(int templateGroupCount) {
        this.templateGroupCount = templateGroupCount;
    }

    public int getGroupCount() {
        return templateGroupCount;
    }

    /**
     * Zeroes the group count and empties mListRows only. The adapter's items, columnTotalSize and
     * the pull-down ad reference all stay as they were, so clearall is needed to empty what the UI
     * shows.
     */
    public void reset() {
        templateGroupCount = 0;
        mListRows.clear();
    }

    /**
     * 模板分组数
     */
    private int templateGroupCount = 0;
    private int mTabIndex = 0;
    private boolean showTabPic = false;
    private String tab_onfocus_pic;
    private String tab_offfocus_pic;
    private String tab_selofffocus_pic;
    private boolean mPowerOnDefault = false;
    private boolean mBackGroundValid = true;
    /**
     * -1 until setIndexorder is called.
     */
    private int mIndexorder = -1;


    private String mBackGroundUrl;


    /**
     * Kept as the raw string flag. IsUpgradeTip returns it unchanged, with "0" as the default.
     */
    private String isUpgradeTip = "0";

    /**
     * was preloaded
     */
    private boolean isPreloaded = false;


    /**
     * 请求页索引
     */
    public int mTabRequestIndex = 0;


    /**
     * Row indexes start at -1 and the matching ListRow fields start at null until a caller sets
     * them. Nothing in this class derives one from the other.
     */
    public int myHistoryListRowIndex = -1;

    public int myFavListRowIndex = -1;

    public int myApplicatioinListRowIndex = -1;

    public ListRow historyListRow = null;

    public ListRow FavListRow = null;

    public ListRow ApplicationListRow = null;

    /**
     * Public and mutable. setHideableColumnsTabBeans appends to it rather than replacing it.
     */
    public List<ColumnsTabBean> hideableColumnsTabBeans = new ArrayList<ColumnsTabBean>();

    private List<ColumnsTabBean> historycolumntabBean = new ArrayList<>();


    public int HistoryFlag = 0;
    public int FavFlag = 0;
    public int ApplicationFlag = 0;

    /**
     * Both counters start at 1. This class never reads or updates them.
     */
    public int mColumnsCount = 1;

    public int mColumnsPosition = 1;

    private long startTimeOfSingle;//单集播放开始时间
    private long endTimeOfSingle;//单集播放结束时间

    private String layoutId;//模版ID（备用）
    private String layoutPublishTime;//模版发布时间（备用）
    public FlowListBean mFlowListBean;
    /**
     * 是否启用流量信息
     */
    private int enableFlowInfo;

    private int flowInfoNum;

    /**
     * Remembers the ad row that was inserted, so removePulldownADListRow can find that same object
     * in both the adapter and mListRows.
     */
    private ListRow pulldownADListRow = null;

    //当前channel信息
    private int channelId = -1;
    private String channelName = "";

    /**
     * 数据存储结构类
     */
    public List<ListRow> mListRows = new ArrayList<>();

    public ArrayObjectAdapter pageadapter;

    public int getTabRequestIndex() {
        return mTabRequestIndex;
    }

    public void setTabRequestIndex(int index) {
        Log.d(TAG, "setTabRequestIndex==" + index);
        mTabRequestIndex = index;
    }


    /**
     * Linear scan of mKeyTabID, where each Integer is unboxed for the comparison. With ids [5,
     * 12], matchId(12) returns true, matchId(7) returns false, and an empty list always returns
     * false.
     */
    public boolean matchId(int tabId) {
        for (int i = 0; i < mKeyTabID.size(); i++) {
            if (tabId == mKeyTabID.get(i)) {
                return true;
            }
        }
        return false;
    }

    public String getBackGroundUrl() {
        return mBackGroundUrl;
    }

    public void setBackGroundUrl(String backGroundUrl) {
        this.mBackGroundUrl = backGroundUrl;
    }

    public boolean isBackGroundValid() {
        return mBackGroundValid;
    }

    public void setBackGroundValid(boolean valid) {
        mBackGroundValid = valid;
    }

    public boolean getPowerOnDefault() {
        return mPowerOnDefault;
    }

    public int getIndexorder() {
        return mIndexorder;
    }

    @Override
    public void setIndexorder(int index) {
        mIndexorder = index;
    }

    public void setPowerOnDefault(boolean powerOnDefault) {
        this.mPowerOnDefault = powerOnDefault;
    }

    public boolean isPreloaded() {
        return isPreloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.isPreloaded = preloaded;
    }

    /* getset mTabBean */
    public TabBean getTabBean() {
        // The bean is held in a one-element list. This returns that element, or null when nothing
        // has been set.
        if (null != mTabBean && mTabBean.size() > 0) {
            return mTabBean.get(0);
        } else
            return null;
    }

    /**
     * First value wins: once the list holds an element, later calls are ignored, including calls
     * passing a different TabBean.
     */
    public void setmTabBean(TabBean tb) {
        if (mTabBean.size() == 0) {
            mTabBean.add(tb);
        }
    }

    @Override
    public boolean isVisiable() {

        // Reports false when no TabBean is stored. setVisiable below does nothing in that case, so
        // a visibility set before setmTabBean is lost.
        if (getTabBean() != null)
            return getTabBean().isVisiable();
        else
            return false;
    }

    @Override
    public void setVisiable(boolean bVisiable) {
        if (getTabBean() != null)
            getTabBean().setVisiable(bVisiable);
    }

    @Override
    public boolean isEditable() {
        // Also checks the stored element for null, since setmTabBean(null) would fill the single
        // slot with null.
        if (null != mTabBean && mTabBean.size() > 0 && mTabBean.get(0) != null) {
            return mTabBean.get(0).isEditable();
        } else
            return false;
    }

    @Override
    public String getName() {
        // Falls back to "" rather than null when no TabBean is stored.
        if (getTabBean() != null)
            return getTabBean().getName();
        else
            return "";
    }

    public int getMyHistoryListRowIndex() {
        return myHistoryListRowIndex;
    }

    public void setMyHistoryListRowIndex(int myHistoryListRowIndex) {
        this.myHistoryListRowIndex = myHistoryListRowIndex;
    }

    public int getMyFavListRowIndex() {
        return myFavListRowIndex;
    }

    public void setMyFavListRowIndex(int myFavListRowIndex) {
        this.myFavListRowIndex = myFavListRowIndex;
    }

    public int getMyApplicatioinListRowIndex() {
        return myApplicatioinListRowIndex;
    }

    public void setMyApplicatioinListRowIndex(int myApplicatioinListRowIndex) {
        this.myApplicatioinListRowIndex = myApplicatioinListRowIndex;
    }

    public ListRow getHistoryListRow() {
        return historyListRow;
    }

    public void setHistoryListRow(ListRow historyListRow) {
        this.historyListRow = historyListRow;
    }

    public ListRow getFavListRow() {
        return FavListRow;
    }

    public void setFavListRow(ListRow favListRow) {
        this.FavListRow = favListRow;
    }

    public ListRow getApplicationListRow() {
        return ApplicationListRow;
    }

    public void setApplicationListRow(ListRow applicationListRow) {
        this.ApplicationListRow = applicationListRow;
    }

    public void addRecommendColumn(RecommendColumn recomendColumn) {
        if (mRecommendColumns == null) {
            mRecommendColumns = new ArrayList<RecommendColumn>();
        }
        mRecommendColumns.add(recomendColumn);
    }

    public List<RecommendColumn> getRecommendColumns() {
        return mRecommendColumns;
    }

    /**
     * Despite the name, this appends one entry, so repeated calls grow the list and can add
     * duplicates.
     */
    public void setHideableColumnsTabBeans(ColumnsTabBean tb) {
        hideableColumnsTabBeans.add(tb);
    }

    public List<ColumnsTabBean> getHideableColumnsTabBeans() {
        return hideableColumnsTabBeans;
    }

    public void addhistorycolumntabBean(ColumnsTabBean tb) {

        historycolumntabBean.add(tb);
    }

    public List<ColumnsTabBean> gethistorycolumntabBean() {

        return historycolumntabBean;
    }

    public int getFavFlag() {
        return FavFlag;
    }

    public int getApplicationFlag() {
        return ApplicationFlag;
    }

    public void setApplicationFlag(int applicationFlag) {
        ApplicationFlag = applicationFlag;
    }

    public void setFavFlag(int favFlag) {
        FavFlag = favFlag;
    }

    public int getHistoryFlag() {
        return HistoryFlag;
    }

    public void setHistoryFlag(int historyFlag) {
        HistoryFlag = historyFlag;
    }

    /**
     * 返回当前页的分页标题
     */
    @Override
    public String getTitleString() {
        return PageBeanUtil.getTitleString(this);
    }

    /**
     * TV服务端提供数据转换成Leanback UI的 Pageadapter 可识别的PagePresentertype
     */
    @Override
    public String getDisplayType() {
        return PageBeanUtil.getDisplayType(this);
    }

    @Override
    public TabIconDrawable getTabIconDrawable() {
        // Returns null when no tab title bean has been set. Otherwise the icon is built from the
        // first title bean.
        if (getTabTitleBean() != null) {
            return TabTitleBeanUtil.getTabIconDrawable(getTabTitleBean());
        }
        return null;
    }


    @Override
    public boolean isShowTabPic() {
        return showTabPic;
    }

    @Override
    public String getTabFocusUrl() {
        return tab_onfocus_pic;
    }

    @Override
    public String getTabNormalUrl() {
        return tab_offfocus_pic;
    }

    @Override
    public String getTabSelectUrl() {
        return tab_selofffocus_pic;
    }

    /**
     * Only a flag equal to "1", ignoring case, turns pictures on and stores the three URLs. Any
     * other value, including null, changes nothing, so earlier URLs and showTabPic = true persist.
     */
    public void setTabPicInfo(String button_pic_upflag, String tab_onfocus_pic, String tab_offfocus_pic, String tab_selofffocus_pic) {

        if ("1".equalsIgnoreCase(button_pic_upflag)) {
            showTabPic = true;
            this.tab_onfocus_pic = tab_onfocus_pic;
            this.tab_offfocus_pic = tab_offfocus_pic;
            this.tab_selofffocus_pic = tab_selofffocus_pic;
        }
    }


    /**
     * 是否还有下一页
     */
    public boolean mHasNext = true;

    /**
     * These three lists act as single slots. Their setters add only while the list is empty, and
     * their getters read index 0.
     */
    private List<TabTitleBean> mTabTitleBean = new ArrayList<TabTitleBean>();
    private List<TabTitleBean> mDefaultTabTitleBean = new ArrayList<TabTitleBean>();
    private List<TabBean> mTabBean = new ArrayList<TabBean>();
    private String mSpeechTitle = "";
    private String mTabNote = "";
    private int mTemplateID = 0;


    public boolean getHasNext() {
        return mHasNext;
    }

    @Override
    public String getSpeechTitle() {
        return mSpeechTitle;
    }

    public void setSpeechTitle(String speechTitle) {
        mSpeechTitle = speechTitle;
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    public void setTabIndex(int index) {
        mTabIndex = index;
    }

    public void setHasNext(boolean hasNext) {
        mHasNext = hasNext;
    }

    public String getTabNote() {
        return mTabNote;
    }

    public void setTabNote(String note) {
        mTabNote = note;
    }

    public int getmTemplateID() {
        return mTemplateID;
    }

    public void setmTemplateID(int templateID) {
        mTemplateID = templateID;
    }

    public String IsUpgradeTip() {
        return isUpgradeTip;
    }

    public void setUpgradeTip(String tipflag) {
        isUpgradeTip = tipflag;
    }

    //默认标签
    public TabTitleBean getDefaultTabTitleBean() {
        if (mDefaultTabTitleBean.size() > 0)
            return mDefaultTabTitleBean.get(0);
        else
            return null;
    }

    /**
     * First value wins, as with setTabTitleBean.
     */
    public void setDefaultTabTitleBean(TabTitleBean mDefaultTabTitleBean) {
        if (this.mDefaultTabTitleBean.size() < 1)
            this.mDefaultTabTitleBean.add(mDefaultTabTitleBean);
    }

    /* getset mTabTitleBean */
    public TabTitleBean getTabTitleBean() {
        if (mTabTitleBean.size() > 0) {
            return mTabTitleBean.get(0);
        } else
            return null;
    }

    @Override
    public String getStringTitle() {
        // Fallback order: the tab title's string, then the default tab title's string, then "".
        if (getTabTitleBean() != null)
            return getTabTitleBean().getStringValue();
        else if (getDefaultTabTitleBean() != null) {
            return getDefaultTabTitleBean().getStringValue();
        } else
            return "";
    }

    /**
     * Appends, so ids keep insertion order and duplicates are allowed. The first id added becomes
     * getMainKeyTabID.
     */
    public void setKeyTabID(int tabID) {
        mKeyTabID.add(tabID);
    }

    public void setKeyTabName(String tabName) {
        mKeyTabName.add(tabName);
    }

    public void setTabTitleBean(TabTitleBean title) {
        if (mTabTitleBean.size() < 1)
            mTabTitleBean.add(title);
    }

    /**
     * Marks every current adapter item as changed, over range 0 to size, without adding or
     * removing anything. This makes the presenters rebind all rows.
     */
    public void notifyArray() {
        if (pageadapter != null)
            pageadapter.notifyArrayItemRangeChanged(0, pageadapter.size());
    }

    /**
     * Removes items from the adapter only. mListRows keeps its rows, so the data can still be
     * re-added later.
     */
    public void clearall() {
        if (pageadapter != null)
            pageadapter.removeItems(0, pageadapter.size());
    }

    public int getAdapterSize() {
        if (pageadapter != null) {
            return pageadapter.size();
        } else {
            return 0;
        }
    }

    /**
     * Synchronized on the bean. Inserting at index 0 in both collections keeps the ad as the first
     * row in the data list and on screen. A null adapter or null row makes the call return without
     * change.
     */
    public synchronized void addPulldownADListRow(ListRow adListRow) {

        if (pageadapter == null || adListRow == null) return;
        pulldownADListRow = adListRow;

        mListRows.add(0, adListRow);
        pageadapter.add(0, adListRow);

        Log.v("PulldownAD", "addPulldownADListRow in,  pageadapter.size() = " + pageadapter.size());
    }

    /**
     * Runs only when the adapter has items and an ad row is recorded. The ad is removed by
     * identity from both collections and the reference is cleared, so a second call does nothing.
     */
    public synchronized void removePulldownADListRow() {

        if (pageadapter != null && pageadapter.size() > 0 && pulldownADListRow != null) {
            pageadapter.remove(pulldownADListRow);
            mListRows.remove(pulldownADListRow);
            pulldownADListRow = null;

            Log.v("PulldownAD", "removePulldownADListRow in,  pageadapter.size() = " + pageadapter.size());
        }
    }


    public List<ListRow> getListRows() {
        return mListRows;
    }

    public void setListRows(List<ListRow> listRows) {
        mListRows = listRows;
    }

    /**
     * Null-safe because setListRows can store a null list.
     */
    public int getListRowsCount() {
        if (mListRows == null) {
            return 0;
        } else {
            return mListRows.size();
        }
    }

    public ArrayObjectAdapter getPageAdapter() {
        return pageadapter;
    }

    @Override
    public String getMainKeyTabName() {
        // The first name is the main one, and null is returned when none has been added.
        if (mKeyTabName != null && mKeyTabName.size() > 0) {
            return mKeyTabName.get(0);
        } else {
            return null;
        }
    }

    /**
     * Inserts at index 0, so the new name becomes the main name and earlier names move back one
     * place.
     */
    public void setMainKeyTabName(String keyTabName) {
        if (mKeyTabName != null) {
            mKeyTabName.add(0, keyTabName);
        }
    }


    private List<Integer> mKeyTabID = new ArrayList<>();
    private List<String> mKeyTabName = new ArrayList<>();

    public List<Integer> getMainKeyTabIds() {
        return mKeyTabID;
    }

    @Override
    public int getMainKeyTabID() {
        // Returns -1 when no key tab id has been added.
        if (mKeyTabID.size() > 0) {
            return mKeyTabID.get(0);
        } else {
            return -1;
        }
    }
    /**
     * Appends to mListRows only. If the add throws ArrayIndexOutOfBoundsException, the row is
     * dropped and the call returns normally.
     */
    public synchronized void addListRow(ListRow row) {
        try {
            mListRows.add(row);
        } catch (ArrayIndexOutOfBoundsException e) {

        }
    }

    public synchronized void addListRows(List<ListRow> rows) {
        try {
            mListRows.addAll(rows);
        } catch (ArrayIndexOutOfBoundsException e) {

        }
    }

    /**
     * Prepends while keeping the order of the given rows. For example, adding [a, b] to [x] gives
     * [a, b, x].
     */
    public synchronized void addListRowsFirst(List<ListRow> rows) {
        try {
            mListRows.addAll(0, rows);
        } catch (ArrayIndexOutOfBoundsException e) {

        }
    }


    /**
     * Repeats the main key name once per id. For names ["Movies"] and ids [3, 7] it gives
     * "TabBean: Movies[3]Movies[7]". With no names it prints "null[3]".
     */
    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("TabBean: ");
        for (int i = 0; i < mKeyTabID.size(); i++) {
            buffer.append(getMainKeyTabName() + "[" +
                    mKeyTabID.get(i) + "]");
        }
        buffer.append(", hashCode: " + hashCode());
        return buffer.toString();
    }

    /**
     * Running total: reset does not zero it, so it keeps growing across loads until the bean is
     * replaced.
     */
    public void sumConlumnTotalSize(int size) {
        columnTotalSize += size;
    }

    public int getColumnTotalSize() {
        return columnTotalSize;
    }

    public FlowListBean getFlowListBean() {
        return mFlowListBean;
    }

    public void setFlowListBean(FlowListBean mFlowListBean) {
        this.mFlowListBean = mFlowListBean;
    }


    public long getStartTimeOfSingle() {
        return startTimeOfSingle;
    }

    public void setStartTimeOfSingle(long startTimeOfSingle) {
        this.startTimeOfSingle = startTimeOfSingle;
    }

    public long getEndTimeOfSingle() {
        return endTimeOfSingle;
    }

    public void setEndTimeOfSingle(long endTimeOfSingle) {
        this.endTimeOfSingle = endTimeOfSingle;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getLayoutPublishTime() {
        return layoutPublishTime;
    }

    public void setLayoutPublishTime(String layoutPublishTime) {
        this.layoutPublishTime = layoutPublishTime;
    }

    /**
     * Concatenates instead of replacing. For example, "ab" then "cd" gives "abcd". Input that
     * StringUtils.isEmpty reports as empty is skipped.
     */
    public void addLayoutSignature(String signature) {
        if (StringUtils.isEmpty(signature)) {
            return;
        }
        if (mLayoutSignature == null) {
            mLayoutSignature = new StringBuilder();
        }
        mLayoutSignature.append(signature);
    }

    /**
     * Replaces the whole signature with the new one. Empty input returns early, so the old
     * signature is kept rather than cleared.
     */
    public void setLayoutSignature(String signature) {
        if (StringUtils.isEmpty(signature)) {
            return;
        }
        if (mLayoutSignature == null) {
            mLayoutSignature = new StringBuilder();
        }
        mLayoutSignature.delete(0, mLayoutSignature.length());
        mLayoutSignature.append(signature);
    }

    public String getLayoutSignature(){
        if (mLayoutSignature == null || mLayoutSignature.length() == 0) {
            return "";
        }
        return mLayoutSignature.toString();
    }

    /**
     * 判断是否asset数据
     */
    private transient boolean mIsAsset = false;

    public void setAsset(boolean isAsset) {
        mIsAsset = isAsset;
    }

    public boolean isAsset() {
        return mIsAsset;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getEnableFlowInfo() {
        return enableFlowInfo;
    }

    public void setEnableFlowInfo(int enableFlowInfo) {
        this.enableFlowInfo = enableFlowInfo;
    }

    public int getFlowInfoNum() {
        return flowInfoNum;
    }

    public void setFlowInfoNum(int flowInfoNum) {
        this.flowInfoNum = flowInfoNum;
    }

    /**
     * Starts at 0, meaning no history column update has been recorded yet.
     */
    public void setLastHistoryColumnUpdate(long lastHistoryColumnUpdate) {
        this.lastHistoryColumnUpdate = lastHistoryColumnUpdate;
    }

    public long getLastHistoryColumnUpdate() {
        return lastHistoryColumnUpdate;
    }

    public boolean isRequestHistorySimpleColumns() {
        return requestHistorySimpleColumns;
    }

    public void setRequestHistorySimpleColumns(boolean requestHistorySimpleColumns) {
        this.requestHistorySimpleColumns = requestHistorySimpleColumns;
    }
}
