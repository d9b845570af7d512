/*
 * Runs a TV-style screen of viewing history and favorites, with a tab strip on top and one
 * fragment per tab below; each fragment is a vertical grid of horizontal rows of blocks. The view
 * model loads history from a database and tab and column data from the network. Its LiveData
 * callbacks either rebuild the whole pager on the first load or update it in place, and selecting
 * rows near the end requests more columns. A content observer reloads a changed history kind at
 * once while the screen is visible, or sets a flag that onResume consumes. Key presses, back
 * presses and voice-scene callbacks move focus between the tab strip and the rows, and most of
 * these paths read mCurrentMainFragment, which only switchFragment assigns.
 */
package com.ralsadex.cyberui.recents;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IBackgroundRoot;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.application.appload.LoadApp;
import com.ralsadex.cyberui.apputil.application.entity.AllAppsList;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenterSelector;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.fragment.MainFragmentWrapper;
import com.ralsadex.cyberui.corepage.manager.FragmentPagerManager;
import com.ralsadex.cyberui.historydb.constact.UriConstant;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.presenter.CyberListRowPresenter;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.WalleveUtils;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.middleware.util.receiver.WalleveReceiver;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.fragment.FragmentPagerAdapter;
import com.ralsadex.cyberui.recents.ui.history.HistoryFavoriteViewModel;
import com.ralsadex.cyberui.recents.ui.history.MainCpChangeHelper;
import com.ralsadex.cyberui.recents.util.DataReportUtils;
import com.ralsadex.cyberui.tab.ITabItemView;
import com.ralsadex.cyberui.tab.TabManager;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.cyberui.templatedata.util.PagesContentBeanUtil;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.uicompat.TCLRemoteTips;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Besides the screen logic, the class answers several host interfaces; many of those callbacks
 * further down are empty bodies or return a constant false, null or 0.
 */
public class PluginMainActivity extends SceneBaseActivity implements ITSceneListener, IPositionListener, IBindScrollListenerAction, IWallPaperHelper, Observer, IHomeMainActivity, IScrollNotifier {
    private static final String TAG = "PersonalActivity";
    /**
     * Intent extra read by getHisCategory; when it is absent the id falls back to -1, meaning no
     * category filter.
     */
    private static final String EXTRA_QUERY_VIDEO_HISTORY_CATEGORY_ID = "queryVideoHistoryCategoryId";
    /**
     * Passed as itemSelectFrom to the tab listener; with this value setSelection switches the page
     * but does not pull focus back onto the tab strip.
     */
    public static final int EVENTTYPE_SWITCH_TAB_FOCUS_LOSE = 0x02;
    /**
     * Column preload margin: with 10 rows, selecting row 6 (10 - 6 = 4) requests more columns,
     * while row 5 (10 - 5 = 5) does not.
     */
    private static final int preloadThreshold = 4;
    /**
     * Compared with the "_scene" extra in onExecute, so voice commands aimed at another scene are
     * ignored.
     */
    private static final String CLASS_FULL_NAME = PluginMainActivity.class.getName();
    /**
     * The four scene keys are announced in onQuery and matched against the "_command" extra in
     * onExecute; the text must match on both sides.
     */
    private static final String SCENE_KEY_PLAY = "播放";
    private static final String SCENE_KEY_OK = "确定";
    private static final String SCENE_KEY_BACK = "返回顶部";
    private static final String SCENE_KEY_SEARCH = "搜索";
    /**
     * Reassigned at each lifecycle step, so it only holds the timing object of the most recent
     * step.
     */
    private Logger.LogObj logObj;
    private TabView mPersonalTabsView = null;
    private TabManager mTabManager;
    private FragmentPagerManager mFragmentPagerManager = null;
    private FragmentPagerAdapter mPagerAdapter = null;
    /**
     * resetRequest replaces this with a fresh bean whose mTemplateBean is null, which makes the
     * next makeUpPageContent rebuild every tab instead of updating them.
     */
    private PagesContentBean mPagesContentBean = new PagesContentBean();
    private HistoryFavoriteViewModel mViewModel;
    private TCLRemoteTips mDeleteTipsView;
    private MainFragmentWrapper mCurrentMainFragment = null;
    /**
     * Tab index to open; returned by transformHistoryDataToPageBean and applied to both the pager
     * and the tab strip in notifyDataChanged.
     */
    private int powerIndex = 0;
    /**
     * Tab key requested by the launching intent; a recognised "category" extra overrides it in
     * getIntent(Intent).
     */
    private String powerHistTabKey = "";
    /**
     * Hand-free state string, refreshed from WalleveUtils in onResume and by update(); it is
     * pushed to the pager manager and to each visible block layout.
     */
    private String mHandFreeState = "0";
    /**
     * 记录当前一级界面选中的行
     */
    private int mCurrentGridViewSelectPos = -1;
    private IBindScrollListenerAction mIBindScrollListenerAction;
    /**
     * Title of the last tab that was reported, so reselecting the same tab does not report it
     * again.
     */
    private String mPreviewReportTitle = "";
    /**
     * Category filter passed to every history request; -1 when the intent carries none.
     */
    private int mVideoHisByCategoryId;
    /**
     * Created lazily by getBlockLayoutPresenterSelector and detached from this activity in
     * onDestroy.
     */
    private BlockLayoutPresenterSelector mPresenterSelector;
    /**
     * The three reload flags are set by resetRequest, or by the content observer while the screen
     * is hidden. onResume names only the kinds whose flag is set, and the flags are cleared when
     * database data arrives.
     */
    private boolean mNeedReloadVideoHistory = false;
    private boolean mNeedReloadVideoFavorite = false;
    private boolean mNeedReloadAppHistory = false;
    /**
     * True from onResume until onStop; the content observer uses it to choose between reloading
     * now and deferring to onResume.
     */
    private boolean mActivityVisible = false;
    /**
     * Tab mode from ModeChangeApi; it stays null until onCreate reads it, and onResume reads it
     * again and hands it to cpChangeHelper.
     */
    private String modeName;
    private MainCpChangeHelper cpChangeHelper;
    /**
     * Used for every delayed or posted step in this class: focus restores, the synthetic
     * idle-scroll calls, the onStop fragment trimming and the cp-change reload.
     */
    private final Handler mHandler = new Handler();
    /**
     * Constructed with mHandler, so onChange runs on the thread that created the activity,
     * not on whichever thread delivers the notification.
     */
    private final HistoryFavoriteContentObserver mHistoryFavoriteObserver = new HistoryFavoriteContentObserver(this, mHandler);
    /**
     * Runs on each row selection in the current fragment. It shows the tab strip only while row 0
     * is selected, refreshes the delete tip, asks for more columns near the end of the list, and
     * sets how much extra off-screen layout the grid keeps.
     */
    @SuppressLint("RestrictedApi")
    private final OnItemViewSelectedListener mOnChannelItemSelectListener = (itemViewHolder, item, rowViewHolder, row) -> {
        if (mCurrentMainFragment != null) {
            if (mCurrentMainFragment.getVerticalGridView() != null) {
                // 当前选中的行
                int selectPosition = mCurrentMainFragment.getVerticalGridView().getSelectedPosition();
                // 当前一级界面的行数
                int count = 0;
                if (mCurrentMainFragment.getAdapter() != null) {
                    count = mCurrentMainFragment.getAdapter().size();
                }
                Log.v(TAG, "mOnChannelItemSelectListener selected row :" + selectPosition + ",,count:" + count);
                // Row 0 slides the tab strip back into view; any other row hides it at once (see
                // setTopViewVisible).
                setTopViewVisible(selectPosition == 0);
                checkShowDeleteTips(selectPosition);
                // Row 0 never triggers a preload, even on a short page: with 3 rows, selecting row
                // 0 gives 3 - 0 <= 4 but requests nothing.
                if (selectPosition != 0) {
                    if (count - selectPosition <= preloadThreshold) {
                        getColumnData();
                    }
                }
                // Past the first row the extra layout space comes from cloud config; at row 0 it
                // is the fixed 270.
                if (selectPosition > 0) {
                    int cachePageCount = CloudConfigUtils.getColumnsPreloadNum();
                    mCurrentMainFragment.setExtraLayoutSpace(cachePageCount);
                } else {
                    mCurrentMainFragment.setExtraLayoutSpace(270);
                }
            }
        }
    };
    /**
     * Receives tab strip selections: it reports a newly selected title, then switches the page
     * through setSelection.
     */
    private final TabManager.OnTabItemSelectListener mOnPageItemSelectListener = new TabManager.OnTabItemSelectListener() {
        @Override
        public void onItemSelect(View tabView, int position, int itemSelectFrom) {
            if (mFragmentPagerManager != null) {
                if (mPagesContentBean.getPageBean() != null) {
                    // Bounds check, because the tab strip may report a position before the page
                    // bean list has that many entries.
                    if (position < mPagesContentBean.getPageBeanCount()) {
                        String tabName = mPagesContentBean.getPageBean().get(position).getTitleString();
                        if (!TextUtils.equals(mPreviewReportTitle, tabName)) {
                            // The reported index is 1-based, so the first tab is reported as 1.
                            mViewModel.reportTabSelect(tabName, position + 1);
                            mPreviewReportTitle = tabName;
                        }
                    }
                }
                // The page switch runs even when the report was skipped or the index was out of
                // range; it depends only on mFragmentPagerManager being set.
                setSelection(position, itemSelectFrom);
            }
        }

        @Override
        public void onNothingSelected(View tabView, int position, int direction) {
            if (mCurrentMainFragment != null) {
                if (mCurrentMainFragment.getAdapter() != null) {
                    if (mCurrentMainFragment.getAdapter().size() > 0) {
                        if (mFragmentPagerManager != null) {
                            Log.v(TAG, "onNothingSelected");
                            mFragmentPagerManager.resetItem(mCurrentMainFragment);
                        }
                    }
                }
            }
        }
    };
    /**
     * Shared scroll listener attached to each fragment that becomes current. Other code also calls
     * it directly with SCROLL_STATE_IDLE after moving the selection in code, so the fragment
     * reacts as if a real scroll had ended.
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (mCurrentMainFragment != null) {
                mCurrentMainFragment.onScrollStateChanged(recyclerView, newState);
            }
        }
    };

    /**
     * Forwards both the row-scroll and the hand-free scroll notifications to the current fragment;
     * nothing happens when no fragment is shown.
     */
    @Override
    public void onRowScrolledStateChanged() {
        Log.i(TAG, "onRowScrolledStateChanged");
        if (mCurrentMainFragment != null) {
            mCurrentMainFragment.onRowScrollStateChanged();
            mCurrentMainFragment.onHandFreeScrollStateChanged();
        }
    }

    /**
     * Stores the category id from the intent and hands it to DataReportUtils as a decimal string,
     * or as null when it is -1 (a null intent is treated as -1).
     */
    private void getHisCategory(Intent intent) {
        Logger.i("PersonalActivity", "intent is: " + intent);
        if (intent == null) {
            mVideoHisByCategoryId = -1;
        } else {
            mVideoHisByCategoryId = intent.getIntExtra(EXTRA_QUERY_VIDEO_HISTORY_CATEGORY_ID, -1);
        }
        Logger.i("PersonalActivity", "categoryId is: " + mVideoHisByCategoryId);
        DataReportUtils.saveInHistoryHomeCateGoryId(mVideoHisByCategoryId == -1 ? null : String.valueOf(mVideoHisByCategoryId));
    }

    /**
     * The order matters here: getIntent(Intent) fills powerHistTabKey before anything loads, and
     * InflaterView creates the pager and tab manager that the LiveData observers below use.
     * modeName is read only near the end, so cpChangeHelper starts with a null mode and receives
     * the real one through setModeName before the first history request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CA.of(MainApi.class).registerOtherViewCreator(this);
        logObj = Logger.begin(new Logger.LogObj(3, "recentsMainActivity", "onCreate"));
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(HistoryFavoriteViewModel.class);

        // On a cp change the callback posts a reset and a full "all" reload; because the reset
        // empties mPagesContentBean, the following data arrival rebuilds every tab.
        cpChangeHelper = new MainCpChangeHelper(mViewModel, modeName, () -> {
            Logger.i(TAG, "cp change clear columns");
            // Posting moves the reset onto mHandler's thread, whatever thread the helper calls
            // back on, and it runs after the current message finishes.
            mHandler.post(() -> {
                resetRequest();
                mViewModel.requestHistoryDataFromDatabase(modeName, mVideoHisByCategoryId, "all");
            });
            return null;
        });
        getLifecycle().addObserver(cpChangeHelper);
        WalleveReceiver.addHandFreeObserver(this);
        // Private overload below, not Activity.getIntent(): it parses the launch extras into
        // powerHistTabKey.
        getIntent(getIntent());
        InflaterView();
        // Tabs are requested from the network while the history data comes from the database; the
        // columns then arrive through columnsLiveData.
        mViewModel.requestTabsFromNet();
        Logger.end(logObj);
        getHisCategory(getIntent());
        // makeUpPageContent returns true only when it rebuilt the tabs, and columns are requested
        // only then. All three reload flags are cleared because the data just received is current.
        mViewModel.dataBaseMapLiveData.observe(this, objectObjectHashMap -> {
            if (makeUpPageContent()) {
                if (mFragmentPagerManager != null) {
                    getColumnData();
                }
            }
            mNeedReloadAppHistory = false;
            mNeedReloadVideoFavorite = false;
            mNeedReloadVideoHistory = false;
        });
        // After the column data is applied, the current hand-free state is pushed again one second
        // later through update(null, ...), so blocks created by the new columns receive it too.
        mViewModel.columnsLiveData.observe(this, templateBean -> {
            if (templateBean != null) {
                PageBeanUtil.notifydatachanged(templateBean);
            }
            mHandler.postDelayed(() -> update(null, mHandFreeState), 1000);
        });
        // The same observer watches all three URIs with notifyForDescendants set to true, so
        // changes below each URI also arrive; onChange tells the kinds apart by URI.
        getContentResolver().registerContentObserver(UriConstant.INSTANCE.getVideoHistoryUri(), true, mHistoryFavoriteObserver);
        getContentResolver().registerContentObserver(UriConstant.INSTANCE.getVideoFavoriteUri(), true, mHistoryFavoriteObserver);
        getContentResolver().registerContentObserver(UriConstant.INSTANCE.getAppHistoryUri(), true, mHistoryFavoriteObserver);
        modeName = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        if (cpChangeHelper != null) {
            cpChangeHelper.setModeName(modeName);
        }
        // First full load with "all"; its result comes back through dataBaseMapLiveData above.
        mViewModel.requestHistoryDataFromDatabase(modeName, mVideoHisByCategoryId, "all");
    }

    /**
     * Re-reads the tab key and category, then resets: the emptied page bean and the three set
     * flags make the reload in the following onResume rebuild the tabs from scratch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: start");
        getIntent(intent);
        getHisCategory(intent);
        resetRequest();
    }

    /**
     * A "category" of "app_history", "film_favorite" or "film_history" replaces the "histabkey"
     * extra with a fixed tab key; for example "film_favorite" gives "title4". Any other or empty
     * category keeps whatever "histabkey" held, which may be null.
     */
    private void getIntent(Intent intent) {
        powerHistTabKey = intent.getStringExtra("histabkey");
        String category = intent.getStringExtra("category");
        Log.d(TAG, "powerHisTabKey is: " + powerHistTabKey + " --- category is:" + category);
        if (category != null && category.length() > 0) {
            switch (category) {
                case "app_history" :
                    powerHistTabKey = "title3";
                    break;

                case "film_favorite" :
                    powerHistTabKey = "title4";
                    break;

                case "film_history" :
                    powerHistTabKey = "title2";
                    break;
            }
        }
        Log.d(TAG, "powerHisTabKey= end= " + powerHistTabKey);
    }

    @Override
    protected void onStart() {
        logObj = Logger.begin(new Logger.LogObj(3, "recentsMainActivity", "onStart"));
        Logger.end(logObj);
        super.onStart();
    }

    /**
     * Marks the screen visible, refreshes the mode and the hand-free state, passes the state to
     * the pager and to each attached block, then reloads the history kinds flagged while hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mActivityVisible = true;
        modeName = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        if (cpChangeHelper != null) {
            cpChangeHelper.setModeName(modeName);
        }
        logObj = Logger.begin(new Logger.LogObj(3, "recentsMainActivity", "onResume"));
        mHandFreeState = WalleveUtils.checkHandfreeState();
        Log.v(TAG, "onResume mHandFreeState:" + mHandFreeState);
        if (mFragmentPagerManager != null) {
            mFragmentPagerManager.setHandfreeState(mHandFreeState);
        }
        // 通知可见区块页面已恢复
        List<ItemBridgeAdapter.ViewHolder> visableHolders = getVisibleViewHolders();
        if (visableHolders.size() > 0) {
            for (int i = 0; i < visableHolders.size(); i++) {
                BlockLayout blockLayout;
                ItemBridgeAdapter.ViewHolder viewHolder = visableHolders.get(i);
                if (viewHolder != null) {
                    // Assumes every attached item's inner holder is a BlockLayoutPresenter holder;
                    // a different holder type would fail this cast.
                    BlockLayoutPresenter.ViewHolder holder = (BlockLayoutPresenter.ViewHolder) viewHolder.getViewHolder();
                    blockLayout = holder.getBlockLayout();
                    if (blockLayout != null) {
                        blockLayout.onMainActivityOnResume(mHandFreeState);
                    }
                }

            }
        }
        Logger.end(logObj);
        if (mViewModel != null) {
            // Each argument is a kind name only when its flag is set, otherwise null. For example,
            // if only favorites changed while the screen was hidden, the call passes (null,
            // "video_favorite", null).
            mViewModel.requestHistoryDataFromDatabase(modeName, mVideoHisByCategoryId, mNeedReloadVideoHistory ? "video_history" : null, mNeedReloadVideoFavorite ? "video_favorite" : null, mNeedReloadAppHistory ? "app_history" : null);
        }
    }

    /**
     * Saves the selected row so that updateFocus, which runs after in-place data updates, can tell
     * whether the user left the page at row 0.
     */
    @Override
    protected void onPause() {
        super.onPause();
        logObj = Logger.begin(new Logger.LogObj(3, "recentsMainActivity", "onPause"));
        if (mCurrentMainFragment != null) {
            if (mCurrentMainFragment.getVerticalGridView() != null) {
                mCurrentGridViewSelectPos = mCurrentMainFragment.getVerticalGridView().getSelectedPosition();
                Log.v(TAG, "mCurrentGridViewSelectPos==" + mCurrentGridViewSelectPos);
            }
        }
        Logger.end(logObj);
    }

    /**
     * Trimming is posted, so it runs after onStop returns: the pager manager frees memory, its
     * invisible fragments are removed from the FragmentManager, and its cache is cleared. The
     * activity is marked hidden first, so observer changes from now on only set reload flags.
     */
    @Override
    protected void onStop() {
        mActivityVisible = false;
        logObj = Logger.begin(new Logger.LogObj(3, "recentsMainActivity", "onStop"));
        if (mFragmentPagerManager != null) {
            mHandler.post(() -> {
                mFragmentPagerManager.lowMemory();
                removeFragmentsAttachToActivity(mFragmentPagerManager.getInVisiableFragments());
                mFragmentPagerManager.clearwhiteitem();
            });

        }
        Logger.end(logObj);
        super.onStop();
        // Called after super.onStop(), so the next request after returning is not skipped as
        // already made.
        mViewModel.resetPreQuest();
    }

    /**
     * One unregister call covers all three URIs, because a single observer instance was registered
     * for each of them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WalleveReceiver.removeHandFreeObserver(this);
        getContentResolver().unregisterContentObserver(mHistoryFavoriteObserver);
        if (mPresenterSelector != null) {
            mPresenterSelector.setHomeMainActivity(null);
        }
    }

    /**
     * Removes the entry stored under the inherited fragment tag from the saved state, when the tag
     * is non-empty, so a recreated activity does not receive it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v(TAG, "onSaveInstanceState");
        String tag = getFragmentTag();
        Log.v(TAG, "fragmentTag is : " + tag);
        if (!TextUtils.isEmpty(tag)) {
            outState.remove(tag);
        }
    }

    /**
     * The pager manager uses the same R.id.fragmentContainer that switchFragment adds fragments
     * into; the tab manager reports selections to mOnPageItemSelectListener.
     */
    private void InflaterView() {
        //创建
        setContentView(R.layout.recent_activity_recent_main);
        mFragmentPagerManager = new FragmentPagerManager(getApplicationContext(), R.id.fragmentContainer, true);
        mPersonalTabsView = findViewById(R.id.personaltabsView);
        mDeleteTipsView = findViewById(R.id.tv_delete_tips);
        mTabManager = new TabManager(this, mPersonalTabsView);
        mTabManager.setOnTabItemSelectListener(mOnPageItemSelectListener);
    }

    /**
     * The app list is checked before super restores state, so a reload can start early when the
     * process was recreated with an empty list.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.v(TAG, "onRestoreInstanceState, will check app.");
        checkAppsList();
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Reloads apps when the manager has no list at all, when the list object is null, or when it
     * has zero entries; isEmpty starts true, so a missing list also counts as empty.
     */
    private void checkAppsList() {

        List<?> appsList = null;
        boolean isEmpty = true;
        if (AppObserverManager.getInstance().getAllAppsList() != null) {
            AllAppsList allAppsList = AppObserverManager.getInstance().getAllAppsList();
            if (allAppsList != null) {
                appsList = allAppsList.getList(0x00, true);
            }
            isEmpty = !(appsList != null && appsList.size() > 0);
        }

        if (isEmpty) {
            LoadApp.instance().reloadApp(this.getApplicationContext(), true);
        }
    }

    /**
     * The tip is visible only when the current tab supports deletion and row 0 is selected; for
     * example, a deletable tab with row 2 selected hides it. Without a current fragment it is
     * hidden.
     */
    private void checkShowDeleteTips(int selectIndex) {
        if (mDeleteTipsView == null) {
            return;
        }
        int state = View.GONE;
        if (mCurrentMainFragment != null) {
            boolean supportDelete = mViewModel.checkShowDeleteTipsView(mCurrentMainFragment.getTabNameTag());
            state = supportDelete ? View.VISIBLE : View.GONE;
        }
        if (state == View.VISIBLE) {
            if (selectIndex != 0) {
                state = View.GONE;
            }
        }
        mDeleteTipsView.setVisibility(state);
    }

    /**
     * Requires mFragmentPagerManager, which InflaterView creates; the request covers the tab
     * selected now and the shared presenter selector.
     */
    private void getColumnData() {
        mViewModel.requestColumns(modeName, mPagesContentBean, mFragmentPagerManager.getSelection(), getBlockLayoutPresenterSelector());
    }

    /**
     * Forces a full rebuild on the next data arrival: a fresh bean with no template, all three
     * reload flags set, and the view model's pre-request state cleared.
     */
    private void resetRequest() {
        if (mViewModel != null) {
            mViewModel.resetPreQuest();
        }
        mPagesContentBean = new PagesContentBean();
        mNeedReloadVideoHistory = true;
        mNeedReloadVideoFavorite = true;
        mNeedReloadAppHistory = true;
    }

    /**
     * With no template yet, it converts the history into page beans, keeps the returned tab index
     * and rebuilds the pager (the true result); otherwise it updates the existing pages in place
     * and restores focus. An exception in either branch is printed and the result stays false, but
     * the delete tip and the video period request still run.
     */
    private boolean makeUpPageContent() {
        boolean tabChanged = false;
        try {
            if (mPagesContentBean.mTemplateBean == null) {
                powerIndex = mViewModel.transformHistoryDataToPageBean(modeName, mPagesContentBean, powerHistTabKey, powerIndex, PluginMainActivity.this);
                notifyDataChanged();
                tabChanged = true;
            } else {
                mViewModel.updateHistoryData(modeName, mPagesContentBean);
                updateFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int pos = 0;
        if (mCurrentMainFragment != null) {
            if (mCurrentMainFragment.getVerticalGridView() != null) {
                pos = mCurrentMainFragment.getVerticalGridView().getSelectedPosition();
            }
        }
        checkShowDeleteTips(pos);
        mViewModel.requestVideoPeriod(mPagesContentBean);
        return tabChanged;
    }

    /**
     * Posted with a zero delay, so it runs after the current message, once the updated views are
     * in place. It acts only when the last pause saved row 0; the initial -1 means nothing happens
     * before the first pause.
     */
    private void updateFocus() {
        mHandler.postDelayed(() -> {
            Log.d(TAG, "mCurrentGridViewSelectPos==" + mCurrentGridViewSelectPos);
            if (mCurrentGridViewSelectPos != 0) {
                return;
            }
            if (mCurrentMainFragment != null && mCurrentMainFragment.getView() != null) {
                // Focus goes into the page when the selected tab has history records; otherwise it
                // goes to the tab strip, since the page has nothing to focus at row 0.
                String tabName = PagesContentBeanUtil.getCurrentTabName(mFragmentPagerManager.getSelection(), mPagesContentBean);
                if (mViewModel.getHistorySizeWithTabKey(tabName) > 0) {
                    mCurrentMainFragment.getView().requestFocus();
                } else {
                    if (mPersonalTabsView != null) {
                        mPersonalTabsView.requestFocus();
                    }
                }
            }
        }, 0);
    }

    /**
     * Back works in stages: with focus below the tabs it returns to row 0 and focuses the tabs;
     * with the tabs focused but row 0 not selected it only resets to row 0; at row 0 with the tabs
     * focused, or with no fragment or tab view, the activity handles back normally.
     */
    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed");
        if (mCurrentMainFragment == null || mPersonalTabsView == null) {
            super.onBackPressed();
        } else if (!mPersonalTabsView.hasFocus()) {
            fragmentSelectPositionZero();
            mPersonalTabsView.requestFocus();
        } else if (mCurrentMainFragment.getSelectedPosition() != 0) {
            fragmentSelectPositionZero();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the pager. The old fragment list is captured before clearcache, the new adapter and
     * index are applied, and the new current fragment is swapped in and wired. Only then are the
     * old fragments removed, and the tab strip is refreshed to the same index.
     */
    private void notifyDataChanged() {
        mPagerAdapter = new FragmentPagerAdapter(mPagesContentBean);
        if (mFragmentPagerManager != null) {
            List<Fragment> fragments = mFragmentPagerManager.getAllFragments();
            mFragmentPagerManager.clearcache();
            mFragmentPagerManager.setPageAdapter(mPagerAdapter);
            mFragmentPagerManager.setSelection(powerIndex);
            // Assumes setSelection produced a current fragment; the next line uses it without a
            // null check.
            MainFragmentWrapper mainFragment = mFragmentPagerManager.getCurrentFragment();
            mainFragment.setOnItemViewSelectedListener(mOnChannelItemSelectListener);
            // Direction -1 is neither D-pad key code, so the first page appears without a slide
            // animation.
            swapToMainFragment(mainFragment, -1);
            mainFragment.setOnScrollListener(mOnScrollListener);
            removeFragmentsAttachToActivity(fragments);
            mTabManager.setData(mPagesContentBean.getPageBean(), false);
            mPersonalTabsView.setSelectedPosition(powerIndex);
            MainFragmentWrapper tmpFragment = mFragmentPagerManager.getCurrentFragment();
            Logger.i(TAG, "InflaterView: current fragment is:" + tmpFragment + ",vertical grid view is:" + (tmpFragment == null ? "fragment null" : tmpFragment.getVerticalGridView()));
            // Leanback 1.0's grid has no limit of pending smooth-scroll moves (1.1 sets it to 0 here),
            // so held D-pad keys may queue row moves on the new page.
            // After 30 ms, if the first row shows more than one item, focus goes to row 0 of the
            // content. Otherwise focus goes to the tab strip. getListRowItemCount returns -1 when
            // nothing is laid out, which also falls to the tab strip.
            mHandler.postDelayed(() -> {
                int row = -1;
                if (mCurrentMainFragment != null) {
                    row = getListRowItemCount(mCurrentMainFragment.getVerticalGridView());
                }
                if (row > 1) {
                    if (mCurrentMainFragment != null && mCurrentMainFragment.getView() != null) {
                        mCurrentMainFragment.getView().requestLayout();
                        mCurrentMainFragment.getView().requestFocus();
                        if (mCurrentMainFragment.getVerticalGridView() != null) {
                            mCurrentMainFragment.getVerticalGridView().setSelectedPosition(0);
                        }
                    }
                } else {
                    if (mPersonalTabsView != null) {
                        mPersonalTabsView.requestLayout();
                        mPersonalTabsView.requestFocus();
                    }
                }
            }, 30);
        }
    }

    /**
     * Commits with state loss allowed and runs the transaction at once, so the fragment's views
     * exist before callers attach listeners and before the delete tip reads the selected row.
     * Nothing is committed while finishing, and exceptions are only printed.
     */
    private void swapToMainFragment(final MainFragmentWrapper fragment, int direction) {
        try {
            FragmentTransaction transaction = null;
            if (!isFinishing()) {
                transaction = switchFragment(fragment, direction);
                if (transaction != null) {
                    transaction.commitAllowingStateLoss();
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int pos = 0;
        if (mCurrentMainFragment != null) {
            if (mCurrentMainFragment.getVerticalGridView() != null) {
                pos = mCurrentMainFragment.getVerticalGridView().getSelectedPosition();
            }
        }
        checkShowDeleteTips(pos);
    }

    /**
     * D-pad left and right key codes (21 and 22) choose slide animations; other directions such as
     * 0 or -1 switch without one. A fragment not yet added is added under its wrapper's class name
     * after hiding the current one; an added fragment is shown only when a current fragment exists
     * to hide. mCurrentMainFragment becomes the target even before the transaction is committed.
     */
    private FragmentTransaction switchFragment(final MainFragmentWrapper targetFragment, int direction) {
        FragmentTransaction fragmentTransaction = null;
        try {
            getSupportFragmentManager();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (targetFragment != null) {
                if (direction == 21 || direction == 22) {
                    fragmentTransaction.setCustomAnimations(ThemeUtils.getPageSlideInAnimer(direction), ThemeUtils.getPageSlideOutAnimer(direction));
                }
                if (!targetFragment.isAdded()) {
                    if (mCurrentMainFragment != null && mCurrentMainFragment.getFragment() != null) {
                        fragmentTransaction.hide(mCurrentMainFragment.getFragment());
                    }
                    if (targetFragment.getFragment() != null) {
                        fragmentTransaction.add(R.id.fragmentContainer, targetFragment.getFragment(),
                                targetFragment.getClass().getName());
                        fragmentTransaction.show(targetFragment.getFragment());
                    }
                } else {
                    if (mCurrentMainFragment != null && mCurrentMainFragment.getFragment() != null) {
                        fragmentTransaction.hide(mCurrentMainFragment.getFragment());
                        fragmentTransaction.show(targetFragment.getFragment());
                    }
                }
                mCurrentMainFragment = targetFragment;
            }
        } catch (Exception e) {
            Logger.e(TAG, "switchFragment: error:" + Logger.getStackTraceString(e));
        }
        return fragmentTransaction;
    }

    /**
     * Showing animates back to 0 over 150 ms, while hiding jumps to -200 with no duration; both
     * are skipped when the strip is already there, so repeated row selections do not restart the
     * animation.
     */
    private void setTopViewVisible(boolean visible) {
        if (mPersonalTabsView != null) {
            if (visible) {
                if (mPersonalTabsView.getTranslationY() != 0) {
                    mPersonalTabsView.animate().translationY(0).setDuration(150).start();
                }
            } else {
                if (mPersonalTabsView.getTranslationY() != -200) {
                    mPersonalTabsView.animate().translationY(-200).setDuration(0).start();
                }
            }
        }
    }

    /**
     * Does nothing when the position is already selected. The slide direction comes from comparing
     * positions: moving from tab 2 to tab 1 uses KEYCODE_DPAD_LEFT.
     */
    private void setSelection(final int position, int itemSelectFrom) {
        if (mFragmentPagerManager.getSelection() != position) {
            int direction = 0;
            if (position > mFragmentPagerManager.getSelection()) {
                direction = KeyEvent.KEYCODE_DPAD_RIGHT;
            } else if (position < mFragmentPagerManager.getSelection()) {
                direction = KeyEvent.KEYCODE_DPAD_LEFT;
            }
            mFragmentPagerManager.setSelection(position);
            MainFragmentWrapper currentFragment = mFragmentPagerManager.getCurrentFragment();
            if (currentFragment != null) {
                swapToMainFragment(currentFragment, direction);
                currentFragment.setOnItemViewSelectedListener(mOnChannelItemSelectListener);
                currentFragment.setOnScrollListener(mOnScrollListener);
                if (mPersonalTabsView != null) {
                    // Keeps focus on the tab strip while the user moves across tabs, unless the
                    // selection came from the strip losing focus, in which case focus is left
                    // where it went.
                    if (!mPersonalTabsView.hasFocus() && itemSelectFrom != EVENTTYPE_SWITCH_TAB_FOCUS_LOSE) {
                        mPersonalTabsView.requestFocus();
                    }
                }

            }

            if (mCurrentMainFragment != null) {
                if (mCurrentMainFragment.getAdapter() != null) {
                    // A new page with at most 5 rows gets more columns right away, because it is
                    // unlikely to have enough rows to reach the preload margin.
                    if (mCurrentMainFragment.getAdapter().size() <= 5) {
                        getColumnData();
                    }
                }
            }
        }
    }

    /**
     * Each entry is cast to MainFragment. Fragments that are added, while the manager is not
     * destroyed, release their block layout and RecyclerView, get an empty adapter and are removed
     * in one committed and executed transaction. The passed list is then cleared, which empties
     * the caller's list too; exceptions are only printed.
     */
    private void removeFragmentsAttachToActivity(List<Fragment> fragments) {

        try {
            if (fragments == null || fragments.size() <= 0) {
                return;
            }
            final FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                MainFragment fragment = (MainFragment) fragments.get(i);

                // 只处理已添加且FragmentManager未销毁的fragment
                if (fragment != null && fragment.isAdded() && !fragmentManager.isDestroyed()) {
                    fragment.releaseBlockLayout();
                    fragment.releaseRecyclerView();
                    // The empty adapter makes the removed fragment drop its reference to the old
                    // rows.
                    fragment.setAdapter(new ArrayObjectAdapter(new CyberListRowPresenter()));
                    transaction.remove(fragment);
                    Log.v(TAG, "removeFragments: added : " + fragment);
                } else {
                    Log.v(TAG, "removeFragments: not added : " + fragment);
                }
            }
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
            fragments.clear();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Collects the item holders of every attached row in the current fragment's vertical grid. A
     * row that is not a ListRowPresenter row fails its cast and is skipped through the catch, so
     * the result may hold fewer rows than the grid shows.
     */
    private List<ItemBridgeAdapter.ViewHolder> getVisibleViewHolders() {
        List<ItemBridgeAdapter.ViewHolder> viewList = new ArrayList<ItemBridgeAdapter.ViewHolder>();
        if (mCurrentMainFragment == null) {
            return viewList;
        }
        VerticalGridView gridView = mCurrentMainFragment.getVerticalGridView();
        if (gridView == null) {
            return viewList;
        }
        int childCount = gridView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                ItemBridgeAdapter.ViewHolder bridgeViewHolder = (ItemBridgeAdapter.ViewHolder) gridView.getChildViewHolder((ViewGroup) gridView.getChildAt(i));
                ListRowPresenter presenter = (ListRowPresenter) bridgeViewHolder.getPresenter();
                ListRowPresenter.ViewHolder rowViewHolder = (ListRowPresenter.ViewHolder) presenter.getRowViewHolder(bridgeViewHolder.getViewHolder());
                HorizontalGridView horizontalGridView = rowViewHolder.getGridView();
                int childcount = horizontalGridView.getChildCount();
                for (int j = 0; j < childcount; j++) {
                    ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) horizontalGridView.getChildViewHolder((horizontalGridView.getChildAt(j)));
                    viewList.add(holder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return viewList;
    }

    /**
     * True only when the view's direct parent is the tab strip, so a view nested deeper inside the
     * strip does not count.
     */
    private boolean isTabViewFocused(View v) {
        if (v != null) {
            if (v.getParent() instanceof ViewGroup) {
                if (((ViewGroup) v.getParent()).getId() == R.id.personaltabsView) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every event goes to ImageLoaderUtil first. Only key-down events are examined, and
     * IntellectPlayApi can consume one before the D-pad and menu handling; anything not consumed
     * falls through to the default dispatch.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        ImageLoaderUtil.dispatchKeyEvent(event);
        if (keyAction == KeyEvent.ACTION_DOWN) {
            if (CA.of(IntellectPlayApi.class).dispatchDismiss(event, this)) {
                return true;
            }
            // Down is taken over only when a tab has focus; from the rows the default focus search
            // moves down.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                View focusView = rootView.findFocus();
                if (isTabViewFocused(focusView)) { // 必须是tab处于选中状态，然后按下DOWN键有效
                    if (mCurrentMainFragment != null && mCurrentMainFragment.getView() != null && mCurrentMainFragment.getVerticalGridView() != null) {
                        Logger.i(TAG, "mCurrentMainFragment.getView().requestFocus()");
                        int childCount = mCurrentMainFragment.getVerticalGridView().getChildCount();
                        Logger.i(TAG, "vertical grid view child count is:" + childCount);
                        int b = getListRowItemCount(mCurrentMainFragment.getVerticalGridView());
                        Logger.i(TAG, "b==" + b);
                        // The key is consumed without moving when neither the first row has more
                        // than one item nor the grid has more than one row. For example, one row
                        // holding one block gives b = 1 and childCount = 1, so focus stays on the
                        // tabs.
                        if (!(b > 1 || childCount > 1)) {
                            return true;
                        }
                        mCurrentMainFragment.getView().requestLayout();
                        mCurrentMainFragment.getView().requestFocus();
                        // When the first row has several items, focus goes to its first item.
                        // Otherwise row 1 is selected and a synthetic idle scroll is posted, since
                        // the selection changed without a real scroll.
                        if (b > 1) {
                            ItemBridgeAdapter.ViewHolder bridgeViewHolder = (ItemBridgeAdapter.ViewHolder) mCurrentMainFragment.getVerticalGridView().getChildViewHolder((ViewGroup) mCurrentMainFragment.getVerticalGridView().getChildAt(0));
                            ListRowPresenter presenter = (ListRowPresenter) bridgeViewHolder.getPresenter();
                            ListRowPresenter.ViewHolder rowViewHolder = (ListRowPresenter.ViewHolder) presenter.getRowViewHolder(bridgeViewHolder.getViewHolder());
                            HorizontalGridView gridView = rowViewHolder.getGridView();
                            int row1ViewCount = gridView.getChildCount();
                            Log.v(TAG, "fragment first horizontal grid view child count:" + row1ViewCount);
                            if (row1ViewCount > 0) {
                                View child = gridView.getChildAt(0);
                                child.requestFocus();
                            }
                        } else {
                            mCurrentMainFragment.getVerticalGridView().setSelectedPosition(1);
                            mCurrentMainFragment.getVerticalGridView().requestFocus();
                            mHandler.post(() -> {
                                if (mOnScrollListener != null) {
                                    mOnScrollListener.onScrollStateChanged(mCurrentMainFragment.getVerticalGridView(), RecyclerView.SCROLL_STATE_IDLE);
                                }
                            });
                        }
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up from row 1 skips a first row holding at most one item and goes straight to
                // the tab strip; up from row 0 always goes to the tab strip. Other rows use the
                // default focus search.
                if (mCurrentMainFragment == null) {
                    return super.dispatchKeyEvent(event);
                }
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                View focusView = rootView.findFocus();
                View nextFocus = FocusFinder.getInstance().findNextFocus(rootView, focusView, View.FOCUS_UP);
                View tabFocus = rootView.findFocus();
                //选中状态
                if (mCurrentMainFragment.getSelectedPosition() == 1) {
                    if (nextFocus != null) {
                        int row = getListRowItemCount(mCurrentMainFragment.getVerticalGridView());
                        if (row <= 1) {
                            mCurrentMainFragment.getVerticalGridView().setSelectedPosition(0);
                            if (mPersonalTabsView != null) {
                                mPersonalTabsView.requestFocus();
                                return true;
                            }
                        }
                    }
                } else if (mCurrentMainFragment.getSelectedPosition() == 0) {
                    if (tabFocus != null) {
                        if (mPersonalTabsView != null) {
                            mPersonalTabsView.requestFocus();
                            return true;
                        }
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // On row 0, a left press on a block whose data holds the tab's first history
                // record (compared by identity) or on the leftmost block makes the block bounce
                // and is consumed, so focus cannot leave the row to the left.
                Log.i(TAG, "click left key");
                if (mCurrentMainFragment == null || mCurrentMainFragment.getVerticalGridView() == null) {
                    return super.dispatchKeyEvent(event);
                }
                int selectedRowIndex = mCurrentMainFragment.getVerticalGridView().getSelectedPosition();
                Log.i(TAG, "select row index is:" + selectedRowIndex);
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                View focusView = rootView.findFocus();
                Log.i(TAG, "current focus view is: " + focusView);
                List<RecentHistoryFavoriteBean> resList = mViewModel.getHistoryListWithTabKey(mCurrentMainFragment.getTabNameTag());
                if (selectedRowIndex == 0) {
                    if (focusView instanceof IBlockView) {
                        IBlockView blockView = (IBlockView) focusView;
                        if (blockView.getBlockView() instanceof BlockView) {
                            if (resList != null && !resList.isEmpty()) {
                                BlockBean dataBean = blockView.getBlockView().getBlockBean();
                                RecentHistoryFavoriteBean firstData = resList.get(0);
                                Log.i(TAG, "bean is:" + dataBean + " , firstData is:" + firstData);
                                List<BlockResourceBean> resourceBeanList = dataBean.getResourceBean();
                                if (resourceBeanList != null && !resourceBeanList.isEmpty()) {
                                    for (BlockResourceBean record : resourceBeanList) {
                                        if (record != null && record.getVideoMyHistoryOrFav() == firstData) {
                                            BlockAnimUtil.rebound(focusView, 0);
                                            return true;
                                        }
                                    }
                                }
                                //检查当前焦点item是不是最左侧的item
                                BlockView currentFocusBlockView = (BlockView) blockView.getBlockView();
                                if (currentFocusBlockView.isLeftmost()) {
                                    BlockAnimUtil.rebound(focusView, 0);
                                    return true;
                                }
                            }
                        }
                    }
                } else if (selectedRowIndex == 1) {
                    // On row 1 the same leftmost bounce applies only when the tab has no history
                    // records.
                    if (resList == null || resList.isEmpty()) {
                        if (focusView instanceof IBlockView && ((IBlockView) focusView).getBlockView() instanceof BlockView) {
                            IBlockView blockView = (IBlockView) focusView;
                            BlockView currentFocusBlockView = (BlockView) blockView.getBlockView();
                            if (currentFocusBlockView.isLeftmost()) {
                                BlockAnimUtil.rebound(focusView, 0);
                                return true;
                            }
                        }
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // Menu acts only while the delete tip is visible: it reports the press and starts
                // the intent the view model builds for the current tab, if any.
                if (mCurrentMainFragment != null && mViewModel != null) {
                    if (mDeleteTipsView != null && mDeleteTipsView.getVisibility() == View.VISIBLE) {
                        String tabName = mCurrentMainFragment.getTabNameTag();
                        if (mViewModel != null) {
                            mViewModel.reportClickMenu(tabName);
                            Intent intent = mViewModel.createAction(tabName, true);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns the number of attached item views in the first attached row, for example 3 for a
     * first row showing three blocks. It returns -1 when the grid is null, has no attached
     * children, or its first child is not a list row.
     */
    private int getListRowItemCount(VerticalGridView vertical) {
        Log.i(TAG, "vertical grid view is:" + vertical);
        int childRowCount = -1;
        if (vertical != null) {
            int rowCount = vertical.getChildCount();
            Log.v(TAG, "grid view child count is:" + rowCount);
            if (rowCount <= 0) {
                return childRowCount;
            }
            try {
                ItemBridgeAdapter.ViewHolder vh = (ItemBridgeAdapter.ViewHolder) vertical.getChildViewHolder(
                        (ViewGroup) vertical.getChildAt(0));
                ListRowPresenter lrp = (ListRowPresenter) vh.getPresenter();
                ListRowPresenter.ViewHolder rowViewHolder = (ListRowPresenter.ViewHolder) lrp.getRowViewHolder(vh.getViewHolder());
                HorizontalGridView gridview = rowViewHolder.getGridView();
                childRowCount = gridview.getChildCount();
            } catch (Exception e) {
                Log.e(TAG, "error is:" + e);
                e.printStackTrace();
            }
        }
        return childRowCount;
    }

    /**
     * Returns a constant 0 sub-tab id.
     */
    public int onCurrentSubTabId() {
        return 0;
    }

    /**
     * This and the following IHomeMainActivity callbacks up to startRefreshPageContent have empty
     * bodies or return false or null.
     */
    @Override
    public boolean enableRefreshPageContent() {
        return false;
    }

    //展示标题栏
    @Override
    public void showPanel() {
    }

    //隐藏标题栏
    @Override
    public void hidePanel() {
    }

    @Override
    public View getStatusbarParentView() {
        return null;
    }

    @Override
    public IBackgroundRoot getBackgroundContainer(int requestType) {
        return null;
    }

    @Override
    public void preloadPages() {
    }

    @Override
    public boolean showTabPaper() {
        return false;
    }

    @Override
    public void startRefreshPageContent(String content, String isAdd) {
    }

    /**
     * 语音查询可见控件的指令
     */
    public String onQuery() {
        // Builds the voice-scene vocabulary as comma-separated "text": [ "text" ] pairs, one per
        // visible describable view, followed by the fixed scene keys, a pageControl entry and the
        // search key. The result has no enclosing braces.
        Log.d(TAG, "Xiri onQuery()");
        List<Describable> views = getVisableDescribableViews();
        int vsize;
        if (views == null) {
            vsize = 0;
        } else {
            vsize = views.size();
        }
        Log.d(TAG, "Xiri onQuery()==>views.size:" + vsize);

        StringBuffer xiri_info = new StringBuffer();
        int iLength;
        // The loop skips views whose description is the home string or is empty, but it stops
        // before the last view, which the block below always appends: views "A" and "B" give "A"
        // from the loop and "B" from below.
        for (iLength = 0; iLength < vsize - 1; iLength++) {
            if (!getString(R.string.home).equals(views.get(iLength).description())) {
                if ((views.get(iLength).description() == null) || views.get(iLength).description().equals("")) {
                    continue;
                }
                xiri_info.append("\"");
                xiri_info.append(views.get(iLength).description());
                xiri_info.append("\"");
                xiri_info.append(": [ \"");
                xiri_info.append(views.get(iLength).description());
                xiri_info.append("\" ],");
            }
        }
        if (vsize > 0) {
            xiri_info.append("\"");
            xiri_info.append(views.get(vsize - 1).description());
            xiri_info.append("\"");
            xiri_info.append(": [ \"");
            xiri_info.append(views.get(vsize - 1).description());
            xiri_info.append("\" ],");
        }

        xiri_info.append("\"");
        xiri_info.append(SCENE_KEY_BACK);
        xiri_info.append("\"");
        xiri_info.append(": [ \"");
        xiri_info.append(SCENE_KEY_BACK);
        xiri_info.append("\" ],");

        xiri_info.append("\"");
        xiri_info.append(SCENE_KEY_OK);
        xiri_info.append("\"");
        xiri_info.append(": [ \"");
        xiri_info.append(SCENE_KEY_OK);
        xiri_info.append("\" ],");

        xiri_info.append("\"");
        xiri_info.append(SCENE_KEY_PLAY);
        xiri_info.append("\"");
        xiri_info.append(": [ \"");
        xiri_info.append(SCENE_KEY_PLAY);
        xiri_info.append("\" ],");
        //pageControl
        xiri_info.append("\"pageControl\"");
        xiri_info.append(":");
        xiri_info.append("[\"$P(PAGE)\",\"$P(SELECT)\"]");

        xiri_info.append(",\"");
        xiri_info.append(SCENE_KEY_SEARCH);
        xiri_info.append("\"");
        xiri_info.append(": [ \"");
        xiri_info.append(SCENE_KEY_SEARCH);
        xiri_info.append("\" ]");

        Log.v(TAG, "Xiri:" + xiri_info.toString());
        return xiri_info.toString();
    }

    /**
     * Tab items come first and blocks after them, so when onExecute matches descriptions, a tab
     * with the same text as a block wins.
     */
    private List<Describable> getVisableDescribableViews() {
        List<Describable> viewList = new ArrayList<Describable>();
        if (mTabManager != null) { //添加tab图标
            mTabManager.getDescribable(viewList);
        }
        List<ItemBridgeAdapter.ViewHolder> holderList = getVisibleViewHolders();
        if (holderList != null && holderList.size() > 0) {
            for (int i = 0; i < holderList.size(); i++) {
                ItemBridgeAdapter.ViewHolder viewHolder = holderList.get(i);
                if (viewHolder != null) {
                    // Assumes each visible item is served by BlockLayoutPresenter; other
                    // presenters would fail this cast.
                    BlockLayoutPresenter presenter = (BlockLayoutPresenter) viewHolder.getPresenter();
                    BlockLayoutPresenter.ViewHolder holder = (BlockLayoutPresenter.ViewHolder) viewHolder.getViewHolder();
                    if (presenter != null && holder != null) {
                        BlockLayout blockLayout = holder.getBlockLayout();
                        getVisableDescribableViews(blockLayout, viewList);
                    }
                }

            }
        }
        for (Describable desc : viewList) {
            Log.v(TAG, "Describable:--v--> " + desc);
            Log.d(TAG, "Describable:----> " + desc.description());
        }
        return viewList;
    }

    //获取可见页面的控件
    private void getVisableDescribableViews(ViewGroup viewGroup, List<Describable> viewList) {
        // Walks the tree depth first and adds a view when it is Describable and is a tab item or
        // wraps a BlockView, and valid() is true. The walk goes on into children of views it has
        // added, so nested describables are included as well.
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            // 添加区块及tab抽象对象
            if (view instanceof Describable && (view instanceof IBlockView
                    && ((IBlockView) view).getBlockView() instanceof BlockView
                    || view instanceof ITabItemView)) {
                Describable desc = (Describable) view;
                if (desc.valid()) {
                    viewList.add(desc);
                }
            }
            if (view instanceof ViewGroup) {
                getVisableDescribableViews((ViewGroup) view, viewList);
            }
        }
    }

    @Override
    public String onQueryPosition() {
        Log.v(TAG, "Xiri: onQueryPosition");
        // Position queries go to the current fragment; an empty string is returned when no
        // fragment is shown.
        if (null != mCurrentMainFragment) {
            return mCurrentMainFragment.onQueryPosition();
        }
        return "";
    }

    @Override
    public void onExecutePosition(Intent intent) {
        Log.v(TAG, "Xiri: onExecutePosition");
        if (mCurrentMainFragment != null) {
            mCurrentMainFragment.onExecutePosition(intent);
        }
    }

    @Override
    public void onExecute(Intent extras) {
        // Only commands whose "_scene" extra equals this class name run. "page" scrolls two rows
        // with PREV or NEXT; the back key returns to row 0 and the tab strip; play and OK click
        // the focused describable in the page; any other command clicks the first visible view
        // whose description equals it.
        Log.d(TAG, "Xiri onExecute()==>" + extras.toString() + " --- class full name:"+CLASS_FULL_NAME);
        if (!extras.hasExtra("_scene")
                || !CLASS_FULL_NAME.equals(extras.getStringExtra("_scene"))) {
            return;
        }
        if (extras.hasExtra("_command")) {
            String command = extras.getStringExtra("_command");
            Log.d(TAG, "Xiri onExecute()==>command:" + command);
            if (command == null) {
                return;
            }
            if ("page".equals(command)) {
                String action = extras.getStringExtra("_action");
                Log.d(TAG, "page,,,,action...." + action);
                if ("PREV".equals(action)) {
                    Log.v(TAG, "prev page");
                    scrollToPrevPage();
                } else if ("NEXT".equals(action)) {
                    Log.v(TAG, "next page");
                    scrollToNextPage();
                }
            } else {
                if (command != null) {
                    if (SCENE_KEY_BACK.equals(command)) {
                        Log.v(TAG, "SCENE_KEY_BACK:" + SCENE_KEY_BACK);
                        //返回顶部
                        if (mCurrentMainFragment != null && mPersonalTabsView != null && !mPersonalTabsView.hasFocus()) {
                            fragmentSelectPositionZero();
                            mPersonalTabsView.requestFocus();
                        }
                        return;
                    } else if (SCENE_KEY_PLAY.equals(command) || SCENE_KEY_OK.equals(command)) {
                        Log.v(TAG, "SCENE_KEY_PLAY:" + SCENE_KEY_PLAY);
                        if (mCurrentMainFragment != null) {
                            if (mCurrentMainFragment.getView() != null) {
                                if (mCurrentMainFragment.getView().hasFocus()) {
                                    View focusView = mCurrentMainFragment.getView().findFocus();
                                    Log.v(TAG, "SCENE_KEY_PLAY focusview:" + focusView);
                                    if (focusView != null && focusView instanceof Describable) {
                                        ((Describable) focusView).click(command);
                                    }
                                }
                            }
                        }
                        return;
                    }
                }
                // The first match in tab-then-block order is clicked and the search stops, so
                // duplicate descriptions only reach the first view.
                List<Describable> desc = getVisableDescribableViews();
                int dsize;
                if (desc == null) {
                    dsize = 0;
                } else {
                    dsize = desc.size();
                }
                Log.d(TAG, "Xiri onExecute()==>views.size:" + dsize);
                for (int i = 0; i < dsize; i++) {
                    if (command != null && command.equals(desc.get(i).description())) {
                        //回调
                        desc.get(i).click(command);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Moves up two rows. When that reaches 0 or below, it lands on row 0 if the tab has history
     * records and on row 1 otherwise; for example, from row 3 it goes to row 1, and from row 2 it
     * goes to 0 or 1.
     */
    private void scrollToPrevPage() {
        if (mCurrentMainFragment != null) {
            if (mCurrentMainFragment.getView() != null && !mCurrentMainFragment.getView().hasFocus()) {
                mCurrentMainFragment.getView().requestFocus();
            }
            int selectPosition = mCurrentMainFragment.getSelectedPosition() - 2;
            if (selectPosition <= 0) {
                if (mPagesContentBean != null) {
                    String tabName = PagesContentBeanUtil.getCurrentTabName(mFragmentPagerManager.getSelection(), mPagesContentBean);
                    int size = mViewModel.getHistorySizeWithTabKey(tabName);
                    Log.d(TAG, "resDataMap.get(tabname).size()==" + size);
                    if (size <= 0) {
                        selectPosition = 1;
                    } else {
                        selectPosition = 0;
                    }
                }
            }
            mCurrentMainFragment.setSelectedPosition(selectPosition, true);
        }

    }

    /**
     * Moves down two rows, clamped to the last row: with 5 rows, row 2 goes to 4 and row 3 (which
     * would give 5) also goes to 4. With an empty adapter the target is -1.
     */
    private void scrollToNextPage() {
        if (mCurrentMainFragment != null) {
            if (mCurrentMainFragment.getView() != null && !mCurrentMainFragment.getView().hasFocus()) {
                mCurrentMainFragment.getView().requestFocus();
            }
            int maxRow = 0;
            if (mCurrentMainFragment.getAdapter() != null) {
                maxRow = mCurrentMainFragment.getAdapter().size();
            }
            int selectPosition = mCurrentMainFragment.getSelectedPosition() + 2;
            if (selectPosition >= maxRow - 1) {
                selectPosition = maxRow - 1;
            }
            mCurrentMainFragment.setSelectedPosition(selectPosition, true);
        }
    }

    /**
     * Jumps to row 0 without smooth scrolling. If the row actually changed, a synthetic idle
     * scroll follows one second later, because no real scroll event reports the jump.
     */
    private void fragmentSelectPositionZero() {
        if (mCurrentMainFragment != null) {
            int selectPosition = mCurrentMainFragment.getSelectedPosition();
            if (selectPosition != 0) {
                mHandler.postDelayed(() -> {
                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScrollStateChanged(mCurrentMainFragment.getVerticalGridView(), RecyclerView.SCROLL_STATE_IDLE);
                    }
                }, 1000);
            }
            mCurrentMainFragment.setSelectedPosition(0, false);
        }
    }

    /**
     * Voice messages are handled by the current fragment; they are dropped when none is shown.
     */
    public void handleVoiceMessage(String message) {
        Log.v(TAG, "Xiri: handleMessage message:" + message + ",,mCurrentMainFragment:" + mCurrentMainFragment);
        if (mCurrentMainFragment != null) {
            mCurrentMainFragment.handleMessage(message);
        }
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    @Override
    public OnItemViewSelectedListener getOnChannelItemSelectListener() {
        return mOnChannelItemSelectListener;
    }

    @Override
    public void onHandFreeScrollStateChanged() {
        Log.i(TAG, "onHandFreeScrollStateChanged");
        if (mCurrentMainFragment != null) {
            mCurrentMainFragment.onHandFreeScrollStateChanged();
        }
    }

    public void updateBlockFullVisibleState() {
    }

    public void setTabWallPaper() {
        setTabWallPaper(null, false);
    }

    private void setTabWallPaper(String tabName) {
        setTabWallPaper(tabName, false);
    }

    /**
     * Nothing is set for an immersion tab. When no name is given, it uses the selected page's main
     * key tab name, or page 0's when isdefault is set and the selected position has no page; a
     * null name sets no wallpaper. Assumes each page bean has a tab bean.
     */
    private void setTabWallPaper(String tabName, boolean isdefault) {
        if (mPagerAdapter != null) {
            if (mFragmentPagerManager != null) {
                //获取tab位置
                int tabposition = mFragmentPagerManager.getSelection();
                //获取tab对象
                PageBean pageBean = mPagerAdapter.getObjectByPosition(tabposition);
                if (pageBean != null && pageBean.getTabBean().isImmersionTab()) {
                    //沉浸模式不渲染壁纸
                    return;
                }
                if (TextUtils.isEmpty(tabName)) {

                    if (pageBean == null && isdefault) {
                        pageBean = mPagerAdapter.getObjectByPosition(0);
                    }
                    if (pageBean != null) {
                        tabName = pageBean.getMainKeyTabName();
                    }
                }
                Log.v(TAG, "setTabWallpapaer tabName:" + tabName);
                if (tabName != null) {
                    CA.of(WallPaperApi.class).managerApi().setWallPaperByTabName(this, tabName);
                }
            }
        }

    }

    /**
     * Called by the hand-free observable registered in onCreate, and directly with a null
     * observable after columns load. The argument must be a String; it replaces the stored state
     * and is pushed to the pager manager.
     */
    @Override
    public void update(Observable o, Object arg) {
        String freeState = (String) arg;
        mHandFreeState = freeState;
        if (mFragmentPagerManager != null) {
            mFragmentPagerManager.setHandfreeState(freeState);
        }
    }

    /**
     * One selector is shared by all column requests; it holds this activity until onDestroy
     * detaches it.
     */
    public BlockLayoutPresenterSelector getBlockLayoutPresenterSelector() {
        if (mPresenterSelector == null) {
            mPresenterSelector = new BlockLayoutPresenterSelector();
            mPresenterSelector.setHomeMainActivity(this);
            Logger.i(TAG, "presenter selector is:" + mPresenterSelector);
        }
        return mPresenterSelector;
    }

    @Override
    protected IPositionListener getPositionListener() {
        return this;
    }

    @Override
    protected ITSceneListener getITSceneListener() {
        return this;
    }

    // 加载动态分发模块的资源
    @Override
    public Resources getResources() {
        // The split module's resources are loaded into the base Resources on every call, before
        // those Resources are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    public void setHomeMainScrollChangedListener(IHomeMainScrollChangedListener listener) {

    }

    /**
     * Holds the activity weakly, so the observer the content resolver keeps does not keep a
     * destroyed activity reachable; a cleared reference only logs.
     */
    private static final class HistoryFavoriteContentObserver extends ContentObserver {
        private final WeakReference<PluginMainActivity> mainActivityReference;

        public HistoryFavoriteContentObserver(PluginMainActivity mainActivity, Handler handler) {
            super(handler);
            this.mainActivityReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            Logger.i(TAG, "HistoryFavoriteContentObserver change:" + uri);
            if (!checkReferenceNull()) {
                PluginMainActivity activity = mainActivityReference.get();
                // Each kind follows the same rule: while visible it reloads just that kind now,
                // and while hidden it sets the matching flag. For example, a favorites change
                // during playback elsewhere sets mNeedReloadVideoFavorite, which onResume then
                // turns into a "video_favorite" request.
                if (UriConstant.INSTANCE.isVideoHistoryChanged(uri)) {
                    if (!activity.mActivityVisible) {
                        activity.mNeedReloadVideoHistory = true;
                    } else {
                        if (activity.mViewModel != null) {
                            activity.mViewModel.requestHistoryDataFromDatabase(activity.modeName, activity.mVideoHisByCategoryId, "video_history");
                        }
                    }
                } else if (UriConstant.INSTANCE.isVideoFavoriteChanged(uri)) {
                    if (!activity.mActivityVisible) {
                        activity.mNeedReloadVideoFavorite = true;
                    } else {
                        if (activity.mViewModel != null) {
                            activity.mViewModel.requestHistoryDataFromDatabase(activity.modeName, activity.mVideoHisByCategoryId, "video_favorite");
                        }
                    }
                } else if (UriConstant.INSTANCE.isAppHistoryChanged(uri)) {
                    if (!activity.mActivityVisible) {
                        activity.mNeedReloadAppHistory = true;
                    } else {
                        if (activity.mViewModel != null) {
                            activity.mViewModel.requestHistoryDataFromDatabase(activity.modeName, activity.mVideoHisByCategoryId, "app_history");
                        }
                    }
                }
            } else {
                Logger.i(TAG, "weakRef is null or weakRef get is null");
            }
        }

        /**
         * True when no reference was stored or the activity has already been collected.
         */
        private boolean checkReferenceNull() {
            return mainActivityReference == null || mainActivityReference.get() == null;
        }
    }

}
