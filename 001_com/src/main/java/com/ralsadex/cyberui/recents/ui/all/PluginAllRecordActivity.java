/*
 * Shows one category of recent records (watch, purchase, app or favourite lists, picked by an
 * intent extra) as a six-column TV grid, and lets the user open an entry or delete entries. Data
 * comes from AllRecordViewModel through LiveData; the observer stamps the current page mode onto
 * every bean before handing the list to the adapter, and a ContentObserver on the matching
 * provider URI reloads the list while the page is visible or flags a reload for onResume. Pressing
 * MENU switches to delete mode, and BACK leaves it; in delete mode a click removes the entry
 * instead of opening it. D-pad edge moves are handled by hand using row and column maths. The
 * voice scene callbacks report the visible titles and their grid positions, and run page or item
 * commands against the same grid.
 */
package com.ralsadex.cyberui.recents.ui.all;

import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.data.action.HisFavClickAction;
import com.ralsadex.cyberui.historydb.constact.UriConstant;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.FadingEdgeDecoration;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.recents.R;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.presenter.HisFavPresenterSelector;
import com.ralsadex.cyberui.recents.util.CopyBeanUtils;
import com.ralsadex.cyberui.recents.util.HistoryCollectUtil;
import com.ralsadex.cyberui.recents.util.ReceiverUtil;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLDialog;
import com.ralsadex.uicompat.TCLRemoteTips;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.TCLToast;
import com.ralsadex.uicompat.poster.TCLPoster;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both voice listener interfaces itself; getITSceneListener and getPositionListener
 * return this, so the scene base class routes voice queries and commands to the methods below.
 */
public class PluginAllRecordActivity extends SceneBaseActivity implements ITSceneListener, IPositionListener {
    private static final String TAG = PluginAllRecordActivity.class.getSimpleName();
    /**
     * Intent extra keys: the title name is appended to a fixed prefix for the header, the type
     * code picks recentType and the observed URI, and deleteNow opens the page directly in delete
     * mode.
     */
    public static final String ALL_HISTORY_KEY_RECENT_TITLE_NAME = "recentName";
    public static final String ALL_HISTORY_KEY_RECENT_TYPE = "recentTitle";
    public static final String ALL_HISTORY_KEY_DELETE_NOW = "deleteNow";
    /**
     * Grid width; the key handling also uses the literal 6 in the DPAD_DOWN check and 5 as the
     * last column in DPAD_RIGHT, so those must change together with this value.
     */
    private static final int COLUMN_NUM = 6;
    /**
     * Number of rows a voice PREV/NEXT page command moves the selection by.
     */
    private static final int RECENT_NUM_PUR_SCROLL = 2;
    private VerticalGridView mAllRecordGV = null;
    private TCLTextView mTitleTextView = null;
    private TCLTextView mDataCountTextView = null;
    private TCLButton mDeleteAllButton;
    private TCLRemoteTips mRemindDeleteTextView;
    private AllRecordViewModel mViewModel;
    private ArrayObjectAdapter mAOAdapter;
    private String recentName; // 观看记录、购买列表......
    /**
     * Stays 102 when the type extra is not one of the known codes; in that case the switch in
     * initData registers no database observer.
     */
    private int recentType = 102; // 默认应用历史
    private boolean mDeleteNow;
    private static final int HORIZONTAL_SPACING = 40;
    private static final int VERTICAL_SPACING = 64;
    // 删除子页面时，刷新observer
    private boolean mActivityVisible = false;
    /**
     * Set by DBObserver when a change arrives while the page is hidden; onResume reloads when it
     * is set, and the LiveData observer clears it once data lands.
     */
    private boolean mNeedReloadData = false;
    private ContentObserver mDBObserver;

    private static final String CLASS_FULL_NAME = PluginAllRecordActivity.class.getName();
    public static final int PAGE_MODE_NORMAL = 1000;
    public static final int PAGE_MODE_DELETE = 1001;
    /**
     * Either PAGE_MODE_NORMAL or PAGE_MODE_DELETE; notifyPageMode copies it into every bean so the
     * presenters can draw the matching item state.
     */
    private int mCurrentModel = PAGE_MODE_NORMAL;
    private String modeName;
    private HisFavClickAction mClickAction;
    private static final int DATA_SUCCESS = 110;
    private AllCpChangeHelper allCpChangeHelper;

    /**
     * areItemsTheSame always returns true and areContentsTheSame always returns false, so setItems
     * pairs old and new items by position and reports each paired position as changed. Every shown
     * row is therefore rebound, which is how a mode switch repaints items whose data did not
     * change.
     */
    private final DiffCallback<RecentHistoryFavoriteBean> mDataDiffCallback = new DiffCallback<RecentHistoryFavoriteBean>() {

        @Override
        public boolean areItemsTheSame(RecentHistoryFavoriteBean oldItem, RecentHistoryFavoriteBean newItem) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(RecentHistoryFavoriteBean oldItem, RecentHistoryFavoriteBean newItem) {
            return false;
        }
    };

    /**
     * Reacts to provider changes on the URI registered in initData; it holds the activity only
     * through a WeakReference and reads its fields directly.
     */
    private static class DBObserver extends ContentObserver {

        private WeakReference<PluginAllRecordActivity> mReference;

        public DBObserver(PluginAllRecordActivity act) {
            // With a main-looper Handler, onChange runs on the main thread, together with the
            // lifecycle callbacks and load results.
            super(new Handler(Looper.getMainLooper()));
            mReference = new WeakReference<>(act);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Logger.v(TAG, "dbObserver data change: " + uri);
            // The referent can be cleared once the activity has been collected, so the checks
            // guard against a late callback.
            if (mReference != null && mReference.get() != null) {
                PluginAllRecordActivity activity = mReference.get();
                if (activity.mActivityVisible) {
                    // Changes that checkDeleteUri accepts do not reload a visible page; a single
                    // delete made here has already been removed from the adapter in doItemClick.
                    if (!UriConstant.INSTANCE.checkDeleteUri(uri)) {
                        activity.mViewModel.getAllDataWithType(activity.recentType, activity.modeName);
                    }
                } else {
                    // Hidden pages only record the change; onResume performs one reload however
                    // many changes came in.
                    activity.mNeedReloadData = true;
                }
            }
        }
    }

    private void initHistoryObserver() {
        // Only the first init call registers an observer, because later calls see a non-null
        // mDBObserver; notifyForDescendants is true, so changes to child URIs of the history URI
        // also fire.
        if (mDBObserver == null) {
            Logger.i(TAG, "initHistoryObserver: register history observer");
            mDBObserver = new DBObserver(this);
            getContentResolver().registerContentObserver(UriConstant.INSTANCE.getVideoHistoryUri(),
                    true, mDBObserver);
        }
    }

    /**
     * Same single-registration rule as initHistoryObserver, applied to the favourite URI.
     */
    private void initFavoriteObserver() {
        if (mDBObserver == null) {
            mDBObserver = new DBObserver(this);
            getContentResolver().registerContentObserver(UriConstant.INSTANCE.getVideoFavoriteUri(),
                    true, mDBObserver);
        }
    }

    /**
     * Same single-registration rule, applied to the app history URI.
     */
    private void initAppHistoryObserver() {
        if (mDBObserver == null) {
            Logger.i(TAG, "initAppHistoryObserver 。。。。");
            mDBObserver = new DBObserver(this);
            getContentResolver().registerContentObserver(UriConstant.INSTANCE.getAppHistoryUri(),
                    true, mDBObserver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_activity_allrecord);
        // NewInstanceFactory builds AllRecordViewModel with its no-argument constructor, and the
        // result is scoped to this activity.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(AllRecordViewModel.class);
        // modeName is still null at this point; it is filled in just below through setModeName,
        // after the tab mode has been read.
        allCpChangeHelper = new AllCpChangeHelper(mViewModel, modeName);
        getLifecycle().addObserver(allCpChangeHelper);
        // initView must run before initData, because initData sets the visibility of the tips view
        // and the delete button that initView looks up.
        initView();
        initData();
        // Every load lands here. The observer clears the pending-reload flag, applies the page
        // mode and fills the grid (an empty list goes through onBackPressed), and updates the
        // total count text.
        mViewModel.mAllVideoHistoryLiveData.observe(this, entities -> {
            mNeedReloadData = false;
            notifyPageMode(entities);
            // Watch-history type only: the entities are checked by id and an info update is
            // requested; its result arrives on mUpdateInfoLiveData.
            if (recentType == 101 && mViewModel != null) {
                mViewModel.checkVideoEntityWithId(entities);
                mViewModel.requestUpdateInfo(entities);
            }
            if (mDataCountTextView != null) {
                mDataCountTextView.setText(getString(R.string.recent_secondary_total_count,
                        String.valueOf(entities.size())));
            }
        });
        mViewModel.mUpdateInfoLiveData.observe(this, recentHistoryFavoriteBeans -> {
            if (mAOAdapter != null) {
                // The update changes fields on beans already in the adapter, so the whole range is
                // marked changed so that every row rebinds.
                mAOAdapter.notifyArrayItemRangeChanged(0, mAOAdapter.size());
            }
        });
        // The tab mode is read after the observers are attached and before the first load, so that
        // load and AllCpChangeHelper use the current mode.
        modeName = CA.of(ModeChangeApi.class)
                .getModeStateManagerApi().getTabMode();
        if (allCpChangeHelper != null) {
            allCpChangeHelper.setModeName(modeName);
        }
        mViewModel.getAllDataWithType(recentType, modeName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mode is read again on every resume because the tab mode may have changed while the
        // page was in the background.
        modeName = CA.of(ModeChangeApi.class)
                .getModeStateManagerApi().getTabMode();
        if (allCpChangeHelper != null) {
            allCpChangeHelper.setModeName(modeName);
        }
        // Visible from onResume until onStop, so a paused but still-shown page keeps reloading
        // immediately.
        mActivityVisible = true;
        // Catches up on changes that DBObserver recorded while the page was stopped.
        if (mNeedReloadData && mViewModel != null) {
            mViewModel.getAllDataWithType(recentType, modeName);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the single observer that initData registered; it is null when the type was
        // unknown.
        if (mDBObserver != null) {
            getContentResolver().unregisterContentObserver(mDBObserver);
        }
    }


    private void initData() {
        // Reads the type, name and deleteNow extras; a missing or empty type extra finishes the
        // page.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            mDeleteNow = mIntent.getBooleanExtra(ALL_HISTORY_KEY_DELETE_NOW, false);
            if (!mIntent.hasExtra(ALL_HISTORY_KEY_RECENT_TYPE)) {
                finish();
                return;
            }
            String type = mIntent.getStringExtra(ALL_HISTORY_KEY_RECENT_TYPE);
            if (TextUtils.isEmpty(type)) {
                finish();
                return;
            }
            // Maps each title code to its recentType and registers the observer for the table that
            // holds it. Codes 101, 105, 107 and 108 use the video history URI, 103, 104 and 106
            // the favourite URI, and 102 the app history URI.
            switch (type) {
                case "title2":
                    recentType = 101;
                    initHistoryObserver();
                    break;
                case "title6":
                    recentType = 105;
                    initHistoryObserver();
                    break;
                case "title4":
                    recentType = 103;
                    initFavoriteObserver();
                    break;
                case "title7":
                    recentType = 106;
                    initFavoriteObserver();
                    break;
                case "title3":
                    recentType = 102;
                    initAppHistoryObserver();
                    break;
                case "title5":
                    recentType = 104;
                    initFavoriteObserver();
                    break;
                case "title8":
                    recentType = 107;
                    initHistoryObserver();
                    break;
                case "title9":
                    recentType = 108;
                    initHistoryObserver();
                    break;
                default:
                    break;
            }
            String name = mIntent.getStringExtra(ALL_HISTORY_KEY_RECENT_TITLE_NAME);
            Logger.i(TAG, "initData: is delete now:" + mDeleteNow + ",type is:" + type
                    + ",name is:" + name);
            // Header text is the fixed prefix string plus the name extra; a missing name extra is
            // concatenated as "null".
            recentName = getString(R.string.recent_secondary_title_name) + name;
        }
        if (allCpChangeHelper != null) {
            // The helper needs the resolved type, so this runs after the switch and after
            // initView.
            allCpChangeHelper.setRecentType(recentType);
        }
        // With deleteNow the page starts in delete mode: the remote tip is hidden and the
        // delete-all button is shown.
        if (mDeleteNow) {
            mCurrentModel = PAGE_MODE_DELETE;
        } else {
            mCurrentModel = PAGE_MODE_NORMAL;
        }
        mRemindDeleteTextView.setVisibility(mDeleteNow ? View.GONE : View.VISIBLE);
        mDeleteAllButton.setVisibility(mDeleteNow ? View.VISIBLE : View.GONE);
        if (mTitleTextView != null) {
            mTitleTextView.setText(recentName);
        }
    }


    private void initView() {
        mAllRecordGV = (VerticalGridView) findViewById(R.id.record_gv);
        mRemindDeleteTextView = (TCLRemoteTips)findViewById(R.id.tv_remind_delete);
        mDeleteAllButton = (TCLButton) findViewById(R.id.btn_delete_all);
        mTitleTextView = (TCLTextView) findViewById(R.id.all_record_name);
        mDataCountTextView = (TCLTextView) findViewById(R.id.all_record_count);

        // Six columns with fixed spacing; the row and column maths in the key handling rely on
        // this column count.
        mAllRecordGV.setNumColumns(COLUMN_NUM);
        mAllRecordGV.setHorizontalSpacing(HORIZONTAL_SPACING);
        mAllRecordGV.setVerticalSpacing(VERTICAL_SPACING);
        // Fades the lower edge of the grid over 100 px.
        FadingEdgeDecoration decoration = new FadingEdgeDecoration(1);
        decoration.setFadingLowEdge(true);
        decoration.setFadingLowEdgeLength(100);
        mAllRecordGV.addItemDecoration(decoration);
        mAllRecordGV.setAnimateChildLayout(false);
        // HisFavPresenterSelector picks the item presenter for each bean; ItemBridgeAdapter
        // connects the leanback ObjectAdapter to the RecyclerView-based grid.
        mAOAdapter = new ArrayObjectAdapter(new HisFavPresenterSelector(this));
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(mAOAdapter);
        mAllRecordGV.setAdapter(itemBridgeAdapter);

        // Reports the click, then opens the confirmation dialog; deletion happens only if the user
        // confirms.
        mDeleteAllButton.setOnClickListener(view -> {
            if (mViewModel != null) {
                mViewModel.reportClick(recentName, "", "", "全部删除按钮点击");
            }
            deleteAnything();
        });
    }

    /**
     * Shared by the OK key and both voice command paths. In delete mode it removes the bean from
     * the grid and the store; otherwise it opens the entry. Both paths report the click, with
     * action name "删除" for a delete and an empty name for an open.
     */
    private void doItemClick(RecentHistoryFavoriteBean videoEntity) {
        String doName = "";
        if (mCurrentModel == PAGE_MODE_DELETE) {
            if (mAOAdapter != null) {
                // The adapter is updated first, so the grid changes at once; the provider change
                // that follows falls under checkDeleteUri and does not cause a reload.
                mAOAdapter.remove(videoEntity);
                deleteOne(videoEntity);
                // Deleting the last entry closes the page instead of showing an empty grid.
                if (mAOAdapter.size() <= 0) {
                    finish();
                } else {
                    mDataCountTextView.setText(getString(R.string.recent_secondary_total_count,
                            String.valueOf(mAOAdapter.size())));
                }
                doName = "删除";
            }
        } else {
            // Created lazily on the first normal-mode click and reused afterwards.
            if (mClickAction == null) {
                mClickAction = new HisFavClickAction(this);
            }
            // The click action receives a copy made by CopyBeanUtils, not the adapter's own bean.
            mClickAction.hisClick(CopyBeanUtils.copyRecentBean(videoEntity), recentType);
        }
        if (mViewModel != null) {
            mViewModel.reportClick(recentName, videoEntity.getVideoName(),
                    videoEntity.getVideoId(), doName);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.v(TAG, "dispatchKeyEvent --- " + event.getKeyCode() + " -- " + event.getAction());
        // The IntellectPlayApi dismiss handler gets the first chance at every key; if it consumes
        // the key, nothing below runs.
        if (CA.of(IntellectPlayApi.class).dispatchDismiss(event, this)) {
            return true;
        }
        // With an empty grid all keys go to default handling, so the position maths below never
        // runs on size 0.
        if (mAOAdapter.size() == 0) {
            return super.dispatchKeyEvent(event);
        }

        // Odd repeat counts are swallowed, so a held key acts on repeats 0, 2, 4 and so on, half
        // the auto-repeat rate.
        if ((event.getRepeatCount() % 2) != 0) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // OK on a focused grid clicks the selected item; the key is consumed even when the
            // position is out of range or the item is not a bean.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    && mAllRecordGV != null && mAllRecordGV.hasFocus()) {
                if (mAllRecordGV != null) {
                    int selectPosition = mAllRecordGV.getSelectedPosition();
                    if (selectPosition >= 0 && selectPosition < mAOAdapter.size()) {
                        Object object = mAOAdapter.get(selectPosition);
                        if (object != null && object instanceof RecentHistoryFavoriteBean) {
                            RecentHistoryFavoriteBean videoEntity = (RecentHistoryFavoriteBean) object;
                            doItemClick(videoEntity);
                        }
                    }
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // 进入管理模式
                mCurrentModel = PAGE_MODE_DELETE;
                // Enters delete mode and pushes a copy of the current list back through
                // notifyPageMode, so every row is restamped and redrawn in delete style.
                mRemindDeleteTextView.setVisibility(View.GONE);
                mDeleteAllButton.setVisibility(View.VISIBLE);
                List<RecentHistoryFavoriteBean> entityRefs = new ArrayList<>(mAOAdapter.unmodifiableList());
                notifyPageMode(entityRefs);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // On the top row, UP moves focus to the delete-all button in delete mode; in
                // normal mode it plays the rebound animation and consumes the key.
                if (getSelectedRow() == 0) {
                    if (mCurrentModel == PAGE_MODE_DELETE) {
                        mDeleteAllButton.requestFocus();
                        return true;
                    } else {
                        View view = mAllRecordGV.findFocus();
                        BlockAnimUtil.rebound(view, 1);
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DOWN from the delete-all button returns focus to the first grid item instead of
                // using default focus search.
                if (mDeleteAllButton.getVisibility() == View.VISIBLE && mDeleteAllButton.isFocused()) {
                    mAllRecordGV.requestFocus();
                    mAllRecordGV.setSelectedPosition(0);
                    return true;
                }
                int selectedRow = getSelectedRow();
                int selectedCol = getSelectedCol();

                // The bottom row rebounds. For example, 13 items gives getRowsNum() = 2, so any
                // selection from 12 onward rebounds.
                if (getSelectedRow() == getRowsNum()) { //已经是最后一行则不走了
                    View view = mAllRecordGV.findFocus();
                    BlockAnimUtil.rebound(view, 3);
                    return true;
                } else if (selectedRow == getRowsNum() - 1) {//如果是倒数第二行
                    // On the second-to-last row, a column past the last item's column moves focus
                    // to the last attached child. With 13 items (12 % 6 = 0), selecting column 3
                    // on row 1 triggers this, because nothing sits below it; the event still goes
                    // on to super afterwards.
                    if (selectedCol > ((mAOAdapter.size() - 1) % 6)) {//最后一行在该列下方没有item，焦点移到最后一个
                        Log.d(TAG, "KEYCODE_DPAD_DOWN requestFocus");
                        mAllRecordGV.getChildAt(mAllRecordGV.getChildCount() - 1).requestFocus();
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                int selectedRow = getSelectedRow();
                int selectedCol = getSelectedCol();
                View fView = mAllRecordGV.getFocusedChild();
                // LEFT from column 0 of any row but the first focuses the preceding attached
                // child, which wraps focus to the end of the row above.
                if (fView != null && selectedCol == 0 && selectedRow != 0) {
                    int index = getChildIndex(fView, mAllRecordGV);
                    View view = mAllRecordGV.getChildAt(index - 1);
                    if (view != null) {
                        Log.d(TAG, "KEYCODE_DPAD_LEFT requestFocus");
                        view.requestFocus();
                        return true;
                    }
                }
                // LEFT on the very first item plays the rebound animation.
                if (fView != null && mAllRecordGV.getSelectedPosition() == 0) {
                    BlockAnimUtil.rebound(fView, 0);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int selectedRow = getSelectedRow();
                int selectedCol = getSelectedCol();
                View view = mAllRecordGV.getFocusedChild();
                // RIGHT from column 5 on any row but the last focuses the next attached child,
                // which wraps focus to the start of the row below.
                if (view != null && selectedRow != getRowsNum() && selectedCol == 5) {
                    int index = getChildIndex(view, mAllRecordGV);
                    View fView = mAllRecordGV.getChildAt(index + 1);
                    if (fView != null) {
                        Log.d(TAG, "KEYCODE_DPAD_RIGHT requestFocus");
                        fView.requestFocus();
                        return true;
                    }
                }
                // RIGHT on the very last item plays the rebound animation.
                if (view != null && mAllRecordGV.getSelectedPosition() == (mAOAdapter.size() - 1)) {
                    BlockAnimUtil.rebound(view, 2);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // A page opened with deleteNow closes straight from delete mode. Otherwise, the first BACK
        // in delete mode only returns to normal mode and restamps the items, and a second BACK
        // closes the page.
        if (mDeleteNow && mCurrentModel == PAGE_MODE_DELETE) {
            super.onBackPressed();
        } else {
            if (mCurrentModel == PAGE_MODE_DELETE) {
                mCurrentModel = PAGE_MODE_NORMAL;
                mDeleteAllButton.setVisibility(View.GONE);
                mRemindDeleteTextView.setVisibility(View.VISIBLE);
                List<RecentHistoryFavoriteBean> entityRefs = new ArrayList<>(mAOAdapter.unmodifiableList());
                notifyPageMode(entityRefs);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 获取tview在父容器中的第几个位置
     *
     * @param tview 子view
     * @param root  父容器root view
     * @return index
     */
    public static int getChildIndex(View tview, ViewGroup root) {
        // Linear scan over the attached children only; it returns -1 when the view is not
        // currently a direct child.
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (root.getChildAt(i) == tview) {
                return i;
            }
        }
        return -1;
    }

    private int getRowsNum() {
        // Zero-based index of the last row, from a ceiling division: 13 items gives 13 / 6 = 2,
        // plus 1 for the remainder, minus 1, so 2. An empty adapter gives -1.
        int size = mAOAdapter.size();
        int rows = size / COLUMN_NUM;
        if (size % COLUMN_NUM != 0) {
            rows += 1;
        }
        return rows - 1;
    }

    private int getSelectedRow() {
        // Zero-based row of the selection, the same as index / 6: index 5 gives value 6 and row 0,
        // index 7 gives value 8 and row 1.
        int index = mAllRecordGV.getSelectedPosition();
        int value = index + 1;
        int rows = value / COLUMN_NUM;
        if (value % COLUMN_NUM != 0) {
            rows += 1;
        }
        return rows - 1;
    }

    private int getSelectedCol() {
        return mAllRecordGV.getSelectedPosition() % COLUMN_NUM;
    }


    private void notifyPageMode(List<RecentHistoryFavoriteBean> entities) {
        // Each bean is stamped with the current mode before setItems, so rebinding (forced by
        // mDataDiffCallback) draws the right state.
        if (entities != null && !entities.isEmpty()) {
            Log.i(TAG, "notifyPageMode: data request complete,mode is delete:"
                    + (mCurrentModel == PAGE_MODE_DELETE));
            for (RecentHistoryFavoriteBean videoEntity : entities) {
                videoEntity.setAllHistoryActivityPageMode(mCurrentModel);
            }
            if (mAOAdapter != null) {
                mAOAdapter.setItems(entities, mDataDiffCallback);
            }
        } else {
            // Empty data clears the grid and goes through onBackPressed. In delete mode without
            // deleteNow, that first switches to normal mode and runs this method again with the
            // now-empty list, which calls onBackPressed again and closes the page.
            mAOAdapter.clear();
            onBackPressed();
        }
    }

    // 全部删除
    private void deleteAnything() {
        // The dialog text depends on recentType; an unknown type leaves the dialog without content
        // text.
        TCLDialog.Builder builder = new TCLDialog.Builder(this);
        if (recentType == 101) {
            builder.setContent(getResources().getString(R.string.recent_secondary_history_delete_tip));
        } else if (recentType == 105) {
            builder.setContent(getResources().getString(R.string.recent_secondary_buy_delete_tip));
        } else if (recentType == 103) {
            builder.setContent(getResources().getString(R.string.recent_secondary_fav_delete_tip));
        } else if (recentType == 106) {
            builder.setContent(getResources().getString(R.string.recent_secondary_fav_buy_delete_tip));
        } else if (recentType == 102) {
            builder.setContent(getResources().getString(R.string.recent_secondary_app_delete_tip));
        } else if (recentType == 104) {
            builder.setContent(getResources().getString(R.string.recent_secondary_fav_chr_delete_tip));
        } else if (recentType == 107) {
            builder.setContent(getResources().getString(R.string.recent_secondary_his_edu_delete_tip));
        } else if (recentType == 108) {
            builder.setContent(getResources().getString(R.string.recent_secondary_his_music_delete_tip));
        }
        // Confirm deletes everything of this type through the view model and shows a toast. It
        // then notifies the source apps and closes the page; the dialog is dismissed before
        // finish.
        builder.setLeftButton(getResources().getString(R.string.alert_ok), dialog -> {
            mViewModel.deleteAllInfo(recentType, recentName, modeName);
            new TCLToast(this, getString(R.string.recent_secondary_toast_delete_all_tip),
                    Toast.LENGTH_SHORT).show();
            // History types broadcast a clean-history message to every source app, with the flag
            // true only for watch history (101), and also drop pending collected history for the
            // current video ids.
            if (recentType == 101 || recentType == 105
                    || recentType == 107
                    || recentType == 108) {
                if (mViewModel != null) {
                    ReceiverUtil.sendCleanHistoryBroadCast(mViewModel.getAllSrcApp(),
                            recentType == 101);
                    HistoryCollectUtil.getInstance().clearWaitHistory(mViewModel.getCurAllVideoIds());
                }
            } else if (recentType == 103 || recentType == 106
                    || recentType == 104) {
                // Favourite types broadcast a clean-favourite message, with the flag true only for
                // 103; app history (102) sends no broadcast.
                if (mViewModel != null) {
                    ReceiverUtil.sendCleanFavBroadCast(mViewModel.getAllSrcApp(),
                            recentType == 103);
                }
            }
            dialog.dismiss();
            TCLSoundUtils.playSound(this, 14);
            finish();
        });
        builder.setRightButton(getResources().getString(R.string.alert_cancel), dialog -> {
            dialog.dismiss();
        }).show();
    }

    /**
     * Deletes one bean from the store and sends the single-item broadcast matching its type group;
     * history types also clear that video's collected message, and type 102 sends nothing.
     */
    private void deleteOne(RecentHistoryFavoriteBean entityRef) {
        mViewModel.deleteInfo(entityRef, recentType);
        if (recentType == 101 || recentType == 105
                || recentType == 107
                || recentType == 108) {
            ReceiverUtil.sendHistoryVideoDeleteBroadcast(entityRef);
            HistoryCollectUtil.getInstance().clearHistoryMessage(entityRef.getVideoId());
        } else if (recentType == 103 || recentType == 106
                || recentType == 104) {
            ReceiverUtil.sendFavoriteVideoDeleteBroadcast(entityRef);
        }
    }

    /**
     * 向下滚动两行
     */
    public void scrollNextPage() {
        // Moves the selection forward by RECENT_NUM_PUR_SCROLL rows, to the first column. With 20
        // items (4 rows): selection 3 is on row 1, and 1 + 2 <= 4, so it moves to (1 + 2 - 1) * 6
        // = 12.
        int size = mAOAdapter.size();
        int rows = size / COLUMN_NUM;
        if (size % COLUMN_NUM != 0) {
            rows += 1;
        }
        int selectPosition = mAllRecordGV.getSelectedPosition();
        //在第几行
        int firstRowIndex = (selectPosition / COLUMN_NUM) + 1;
        Log.d(TAG, "scrollNextPage....firstItemPosition = " + selectPosition + ", firstRowIndex = " + firstRowIndex);

        if (firstRowIndex + RECENT_NUM_PUR_SCROLL <= rows) {
            mAllRecordGV.setSelectedPositionSmooth((firstRowIndex + RECENT_NUM_PUR_SCROLL - 1) * COLUMN_NUM);
        } else {
            // Near the end it jumps to the start of the last row. From 12 (row 3), 3 + 2 > 4 and 4
            // - 3 > 0, so it moves to 18. From row 4 nothing happens.
            if (rows - firstRowIndex > 0) {
                mAllRecordGV.setSelectedPositionSmooth((rows - 1) * COLUMN_NUM);
            }
        }
    }

    public void scrollPrePage() {
        // Moves the selection back by RECENT_NUM_PUR_SCROLL rows. Selection 18 is on row 4, and 4
        // - 2 > 0, so it moves to (4 - 2 - 1) * 6 = 6; from row 1 or 2 it goes to position 0.
        int selectPosition = mAllRecordGV.getSelectedPosition();
        //在第几行
        int firstRowIndex = (selectPosition / COLUMN_NUM) + 1;
        Log.d(TAG, "scrollPrePage....firstItemPosition = " + selectPosition + ", firstRowIndex = " + firstRowIndex);
        if (firstRowIndex - RECENT_NUM_PUR_SCROLL > 0) {
            mAllRecordGV.setSelectedPositionSmooth((firstRowIndex - RECENT_NUM_PUR_SCROLL - 1) * COLUMN_NUM);
        } else if (firstRowIndex > 0) {
            mAllRecordGV.setSelectedPositionSmooth(0);
        }
    }

    private boolean isItemFullyVisible(int position) {
        // The position is used as an index into the layout manager's attached children, not as an
        // adapter position, matching the child loop in onQueryPosition.
        RecyclerView.ViewHolder holder = mAllRecordGV.getChildViewHolder(mAllRecordGV.getLayoutManager().getChildAt(position));
        if (holder == null) {
            return false;
        }
        View v = holder.itemView;
        // The top and bottom checks allow the item to extend up to 15 px past the grid edge and
        // still count; the left and right checks allow no overhang.
        int padding = 15;//margin或padding
        boolean partiallyVisible = v.getLeft() >= 0
                && v.getRight() <= mAllRecordGV.getWidth()
                && v.getTop() + padding >= 0
                && v.getBottom() - padding <= mAllRecordGV.getHeight();
        return partiallyVisible;
    }

    @Override
    protected ITSceneListener getITSceneListener() {
        return this;
    }

    @Override
    protected IPositionListener getPositionListener() {
        return this;
    }

    /**
     * Builds the voice vocabulary from the attached items: each non-empty title becomes "title": [
     * "title" ], followed by a fixed pageControl entry. The text is not wrapped in braces.
     */
    @Override
    public String onQuery() {
        Log.d(TAG, "Xiri onQuery()");
        StringBuffer sb = new StringBuffer();
        int childCount = mAllRecordGV.getChildCount();
        //遍历所有子视图
        for (int i = 0; i <= childCount; i++) {
            View item = mAllRecordGV.getChildAt(i);
            if (item != null) {
                String registerTitle = getVoiceTextWithItemView(item);
                Log.i(TAG, "registerVoiceTitle is:" + registerTitle);
                if (!TextUtils.isEmpty(registerTitle)) {
                    sb.append("\"").append(registerTitle).append(
                            "\": [ \"").append(registerTitle).append("\" ],");
                }
            }

        }
        sb.append("\"pageControl\"").append(":").append("[\"$P(PAGE)\"]");
        Log.i(TAG, "Xiri:" + sb.toString());
        return sb.toString();
    }

    /**
     * Only intents whose _scene extra equals this class's full name are handled. A "page" command
     * scrolls by PREV or NEXT, and any other command is matched against the attached item titles.
     */
    @Override
    public void onExecute(Intent intent) {
        Log.d(TAG, "Xiri onExecute()==>" + intent.toString() + " --- class full name:" + CLASS_FULL_NAME);
        //只处理发给当前页面的命令
        if (intent.hasExtra("_scene") && CLASS_FULL_NAME.equals(intent.getStringExtra("_scene"))
                && intent.hasExtra("_command")) {
            String command = intent.getStringExtra("_command");
            Log.d(TAG, "Xiri onExecute()==>command:" + command);
            if (command != null && command.equals("page")) {
                String action = intent.getStringExtra("_action");
                Log.d(TAG, "page,,,,action...." + action);
                if ("PREV".equals(action)) {
                    scrollPrePage();
                } else if ("NEXT".equals(action)) {
                    scrollNextPage();
                }
            } else {
                int childCount = mAllRecordGV.getChildCount();
                int position = -1;
                //遍历所有子视图
                for (int i = 0; i <= childCount; i++) {
                    View item = mAllRecordGV.getChildAt(i);
                    if (item != null) {
                        String registerVoiceTitle = getVoiceTextWithItemView(item);
                        // The first attached item whose title equals the command is clicked,
                        // through its adapter position, and the search stops there even when the
                        // position cannot be resolved.
                        if (!TextUtils.isEmpty(registerVoiceTitle) && TextUtils.equals(command, registerVoiceTitle)) {
                            if (item.getLayoutParams() != null && item.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                                position = mAllRecordGV.getChildAdapterPosition(item);
                            }
                            Log.d(TAG, "onExecute: dataPosition is:" + position);
                            if (position >= 0) {
                                doItemClick((RecentHistoryFavoriteBean) mAOAdapter.get(position));
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each title to its grid coordinates, counting only items that isItemFullyVisible
     * accepts, so x, y and index describe the visible block rather than adapter positions.
     */
    @Override
    public String onQueryPosition() {
        Log.e(TAG, "Xiri onQueryPosition()");
        JSONObject object = new JSONObject();
        int childCount = mAllRecordGV.getChildCount();
        Log.d(TAG, "recyclerview ,,count,,," + childCount);
        int num = 0;
        //遍历所有子视图
        for (int i = 0; i < childCount; i++) {
            View item = mAllRecordGV.getChildAt(i);
            boolean isvisable = isItemFullyVisible(i);
            Log.i(TAG, "isvisable==" + isvisable);
            if (isvisable) {
                // x is the 1-based row and y the 1-based column of the visible order, and index is
                // 1-based. The eighth visible item has num 7, giving x = 2, y = 2 and index 8.
                int x = num / COLUMN_NUM + 1;
                int y = num % COLUMN_NUM + 1;
                num++;
                String item_name = getVoiceTextWithItemView(item);
                Log.d(TAG, "item_name == " + item_name);

                JSONObject position = new JSONObject();
                try {
                    position.put("x", x);
                    position.put("y", y);
                    position.put("index", num);
                    // JSONObject.put replaces an existing key, so of two visible items with the
                    // same title only the later one's position is kept.
                    object.put(item_name, position);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        Log.i(TAG, "Xiri:" + object.toString());
        return object.toString();
    }

    /**
     * Clicks an attached item chosen either by its 1-based number or by 1-based row and column.
     * Missing extras default to row 1, column 1 and number 0.
     */
    @Override
    public void onExecutePosition(Intent intent) {
        Log.e(TAG, "Xiri onExecutePoisition");
        int num = 0;
        int row = 1;
        int col = 1;
        try {
            col = intent.getIntExtra("col", 1);
            row = intent.getIntExtra("row", 1);
            num = intent.getIntExtra("num", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "the position == " + num);
        Log.d(TAG, "第 : " + row + "行");
        Log.d(TAG, "第 : : " + col + "列");
        int childCount = mAllRecordGV.getChildCount();
        // Row and column are used only when no positive number was given: row 2, column 3 gives (2
        // - 1) * 6 + 3 = 9, so the ninth attached child (index 8) is clicked. With all defaults
        // the number becomes 1, the first child.
        if ((num - 1) < 0 && (row - 1) >= 0 && (col - 1) >= 0) {
            num = (row - 1) * COLUMN_NUM + col;
            Log.d(TAG, "onExecutePosition: num is:" + num);
        }
        int index = num - 1;
        // The index is checked against the attached child count; the clicked bean comes from that
        // child's adapter position.
        if (index >= 0 && childCount > index) {
            View item = mAllRecordGV.getChildAt(index);
            int position = -1;
            if (item.getLayoutParams() != null && item.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                position = mAllRecordGV.getChildAdapterPosition(item);
            }
            Log.d(TAG, "onExecutePosition: dataPosition is:" + position);
            if (position >= 0) {
                RecentHistoryFavoriteBean historyFavoriteBean = (RecentHistoryFavoriteBean) mAOAdapter.get(position);
                if (historyFavoriteBean != null) {
                    doItemClick(historyFavoriteBean);
                }
            }
        }
    }


    /**
     * 获取子View的语音标题
     */
    private String getVoiceTextWithItemView(View item) {
        // The title comes from the poster's title view when the item has a TCLPoster, and
        // otherwise from a TCLTextView with id title; the result is null when neither exists.
        String registerVoiceTitle = null;
        if (item != null) {
            View ivPoster = item.findViewById(R.id.poster_normal);
            if (ivPoster instanceof TCLPoster) {
                registerVoiceTitle = ((TCLPoster) ivPoster).getTitle().getText().toString();
            } else {
                View titleView = item.findViewById(R.id.title);
                if (titleView instanceof TCLTextView) {
                    registerVoiceTitle = ((TCLTextView) titleView).getText().toString();
                }
            }

        }
        Log.i(TAG, "registerVoiceTitle is:" + registerVoiceTitle);
        return registerVoiceTitle;
    }

    @Override
    public Resources getResources() {
        // SplitInstallHelper.loadResources runs before every resource lookup, so strings and
        // layouts from installed split APKs resolve through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
