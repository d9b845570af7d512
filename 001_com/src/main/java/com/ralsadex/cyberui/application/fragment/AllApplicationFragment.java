/*
 * Shows every installed application on a TV launcher page as leanback rows grouped into blocks
 * held in mBlocks, a LinkedHashMap whose iteration order (recommend, common, user, system) is also
 * the order of rows in mAppsRowAdapter; most index arithmetic here relies on that match. The
 * presenter created in onAttach loads the data, and setRecommendData and setAppsData sort it into
 * blocks and rebuild rows. Package add, remove and modify callbacks patch the blocks and the
 * adapter in place. mDisplayMode decides what an app click does: launch, pin or unpin, or
 * uninstall. Key handling wraps D-pad focus across row ends, and onQuery and onExecute map spoken
 * titles onto clicks.
 */
package com.ralsadex.cyberui.application.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.GridLayoutManagerCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.apputils.shop.AppUpdateStateListener;
import com.ralsadex.apputils.shop.ShopManager;
import com.ralsadex.apputils.shop.ShopUtil;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.allapp.AllAppPresenterImpl;
import com.ralsadex.cyberui.application.arch.IApplicationPage;
import com.ralsadex.cyberui.application.bean.Block;
import com.ralsadex.cyberui.application.contract.IAllAppContract;
import com.ralsadex.cyberui.application.display.IDisplay;
import com.ralsadex.cyberui.application.listener.ItemClickable;
import com.ralsadex.cyberui.application.listener.OnDialogClickListener;
import com.ralsadex.cyberui.application.presenter.AppsHeaderPresenter;
import com.ralsadex.cyberui.application.presenter.AppsListRowPresenter;
import com.ralsadex.cyberui.application.presenter.AppsPresenter;
import com.ralsadex.cyberui.application.presenter.RecommendPresenter;
import com.ralsadex.cyberui.application.utils.AllAppDiffCallBack;
import com.ralsadex.cyberui.application.utils.AppsUtil;
import com.ralsadex.cyberui.application.utils.BlockUtils;
import com.ralsadex.cyberui.application.utils.RowConfig;
import com.ralsadex.cyberui.application.utils.ViewUtils;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.downloadplatform.DownloadPlatformApi;
import com.ralsadex.cyberui.downloadplatform.IDownloadPlatformResultListener;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.FadingEdgeDecoration;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.util.BlockResourceBeanUtil;
import com.ralsadex.cyberui.templatedata.util.ResourceBeanUtil;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.uicompat.TCLDialog;
import com.ralsadex.uicompat.TCLToast;
import com.ralsadex.voicehelper.ITSceneListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 全部应用Fragment
 */
public class AllApplicationFragment extends RowsSupportFragment implements
    ITSceneListener, AppUpdateStateListener, IAllAppContract.IAllAppView, IApplicationPage {
    private static final String TAG = AllApplicationFragment.class.getSimpleName();
    /**
     * Passed as the source to a recommend item's action when it is clicked in the grid;
     * PACKAGE_SCENE is passed instead when the click comes from a voice command in onExecute.
     */
    private static final String PACKAGE_APP = "launcher_application_content";
    private static final String PACKAGE_SCENE = "launcher_application_content_voice";

    /**
     * Keys of mBlocks. setRecommendData keeps KEY_RECOMMEND first and dealAppsData inserts common,
     * user and then system, so map order equals adapter row order.
     */
    private static final String KEY_RECOMMEND = "recommend_key";
    private static final String KEY_COMMON = "common_key";
    private static final String KEY_SYSTEM = "system_key";
    private static final String KEY_USER = "user_key";
    /**
     * Number of delayed retries selectChildItem makes while the target row view is not yet
     * attached, before it falls back to plain row selection.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Largest number of apps kept in the common block. It is also the items-per-row figure used to
     * turn a removed item's index into a row and column in onAppsRemove.
     */
    public static final int COMMON_SIZE = 7;

    private Context mContext;
    private Handler mUiHandler;

    private ArrayObjectAdapter mAppsRowAdapter;
    private ClassPresenterSelector mPresenterSelector;
    private AppsPresenter mAppsPresenter;

    /**
     * Private copies of the latest data; setRecommendData and setAppsData refill these lists
     * rather than keeping the caller's list.
     */
    private List<BlockResourceBean> mRecommendData;
    private List<ApplicationInfo> mAppsData;
    private IAllAppContract.IAllAppPresenter mAllAppPresenter;

    /**
     * Blocks by key, created lazily by getBlocksMap; their iteration order must follow adapter row
     * order.
     */
    private Map<String, Block> mBlocks;
    private AppsHeaderPresenter mHeaderPresenter;

    /**
     * 1 launches apps on click, 2 toggles pinning and 3 uninstalls, as branched in onAppClick; any
     * other value makes app clicks do nothing.
     */
    private int mDisplayMode = 1;

    /**
     * Sent with every app click report. templateId comes from the launching intent's extras and
     * stays 0 when the intent has none.
     */
    private int templateId = 0;
    private String tabNote = "";

    private View lastFocusView; //记录全局搜索不可用时上一个获取焦点控件
    /**
     * Attempt counter for selectChildItem, reset to 1 before each new selection is scheduled.
     */
    private int retryCount = 1;
    /**
     * True from a pin or unpin rebuild until its delayed selection finishes; recommend clicks are
     * ignored meanwhile.
     */
    private boolean isUpdatingSelection = false;

    /**
     * Sets up data, presenters and listeners before any view exists. mPresenterSelector and
     * mAppsPresenter must exist before any data callback builds rows. The cast in initData
     * requires the host to be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mUiHandler = new Handler();
        initData((Activity) context);
        initPresenterSelector();
        // Registers this fragment as a listener with the shop utility and with the app utility
        // API; onDetach removes both registrations.
        ShopUtil.getInstance(mContext).addListener(this);
        CA.of(IAppUtilApi.class).addListener(this);
        mAllAppPresenter = new AllAppPresenterImpl(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ShopUtil.getInstance(mContext).removeListener(this);
        CA.of(IAppUtilApi.class).removeListener(this);
        mAllAppPresenter.release();
        // Drops pending posts, including delayed selection retries, so none of them runs against a
        // detached fragment.
        mUiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The row presenter carries the per-item-class row configs and the header presenter that
        // setDisplayMode updates.
        AppsListRowPresenter presenter = initAppsListRowPresenter();
        mAppsRowAdapter = new ArrayObjectAdapter(presenter);
        // Spacing and padding are raw pixel values, not dp.
        getVerticalGridView().setVerticalSpacing(40);
        getVerticalGridView().setPadding(90, 56, 90, 120);
        // Fades the lower edge of the list over 100 pixels.
        FadingEdgeDecoration decoration = new FadingEdgeDecoration(1);
        decoration.setFadingLowEdge(true);
        decoration.setFadingLowEdgeLength(100);
        getVerticalGridView().addItemDecoration(decoration);
        RecyclerView.LayoutManager layoutManager = getVerticalGridView().getLayoutManager();
        // Lets focus leave the grid at its edges instead of being held inside it.
        GridLayoutManagerCompat.setFocusOutAllowed(layoutManager, true, true);
        setAdapter(mAppsRowAdapter);
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
                // A selection with no item view is ignored, so header state is left as it is.
                if (itemViewHolder == null) {
                    return;
                }
                // The previously selected block is read before dispatchOnSelect marks the new one,
                // so both headers can be refreshed.
                int lastSelect = BlockUtils.getSelectBlockIndex(mBlocks);
                final int selectRowIndex = BlockUtils.dispatchOnSelect(mBlocks, row);
                Log.d(TAG, "lastSelect = " + lastSelect + ", selectRowIndex = " + selectRowIndex);
                // Only a real change of block is handled. The header update is posted so it runs
                // after the current selection pass, and both the new and the old header rows are
                // rebound through updateRowHeader.
                if (lastSelect != selectRowIndex && selectRowIndex >= 0) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateRowHeader(selectRowIndex);
                            if (lastSelect >= 0) {
                                updateRowHeader(lastSelect);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading; the results are applied through setRecommendData and setAppsData.
        mAllAppPresenter.loadAllApp();
    }

    /**
     * Replaces the recommend block and its rows at the top of the adapter. Null or empty data
     * leaves everything unchanged.
     */
    @Override
    public void setRecommendData(List<BlockResourceBean> recommendData) {
        // Copying into the private list can hit a concurrent modification. That is logged, and the
        // method goes on with whatever mRecommendData then holds.
        try {
            Log.d(TAG, "recommendData: " + recommendData);
            if (recommendData == null || recommendData.size() == 0) {
                return;
            }
            if (mRecommendData == null) {
                mRecommendData = new ArrayList<>(recommendData);
            } else if (recommendData != mRecommendData) {
                mRecommendData.clear();
                mRecommendData.addAll(recommendData);
            }
        } catch (ConcurrentModificationException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        Block recommendBlock = new Block<>(null, mRecommendData, 4);
        // If app blocks exist but there is no recommend block yet, the map is rebuilt with the
        // recommend key first so the order stays recommend, common, user, system. The app rows
        // already in the adapter stay, and the new rows go in front of them.
        if (!getBlocksMap().isEmpty() && getBlocksMap().get(KEY_RECOMMEND) == null) {
            LinkedHashMap<String, Block> newBlocks = new LinkedHashMap<>();
            newBlocks.put(KEY_RECOMMEND, recommendBlock);
            newBlocks.putAll(getBlocksMap());
            mBlocks = newBlocks;
        } else {
            Block oldBlock = getBlocksMap().get(KEY_RECOMMEND);
            if (oldBlock != null) {
                mAppsRowAdapter.removeItems(0, oldBlock.getRowsNum());
            }
            getBlocksMap().put(KEY_RECOMMEND, recommendBlock);
        }

        recommendBlock.createRows(mPresenterSelector);
        mAppsRowAdapter.addAll(0, recommendBlock.getRows());
        // Focus moves to the first row once the posted request runs.
        requestFirstChildFocus();
    }

    /**
     * Takes the full app list. Null is ignored, but an empty list still rebuilds the blocks and
     * clears all app rows. Every block's rows are recreated and the whole adapter is rebuilt,
     * recommend rows included.
     */
    @Override
    public void setAppsData(List<ApplicationInfo> appsData) {
        Log.d(TAG, "appsData: " + (appsData == null ? null : appsData.size()));
        if (appsData == null) {
            return;
        }
        if (mAppsData == null) {
            mAppsData = new ArrayList<>(appsData);
        } else if (appsData != mAppsData) {
            mAppsData.clear();
            mAppsData.addAll(appsData);
        }

        dealAppsData(mAppsData);
        updateAppsRowAdapter();
    }

    /**
     * Switches click behaviour and pushes the mode to the header presenter and to every presenter
     * that implements IDisplay; rows already bound are not rebound here.
     */
    @Override
    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
        mHeaderPresenter.setDisplayMode(mDisplayMode);
        for (Presenter presenter : mPresenterSelector.getPresenters()) {
            if (presenter instanceof IDisplay) {
                ((IDisplay) presenter).setDisplayMode(mDisplayMode);
            }
        }
    }

    /**
     * Short form that always records the current focus when disabling.
     */
    private void setFocusSearchDisabled(boolean disabled) {
        setFocusSearchDisabled(disabled, true);
    }

    /**
     * 禁用全局搜索
     */
    public void setFocusSearchDisabled(boolean disabled, boolean enableFocus) {
        // Does nothing before the grid exists. Disabling remembers the focused view only when
        // enableFocus is true. Enabling hands focus back to that view once and then forgets it.
        VerticalGridView gridView = getVerticalGridView();
        if (gridView == null) {
            return;
        }
        if (disabled) {
            if (enableFocus) {
                lastFocusView = gridView.findFocus();
            }
            gridView.setFocusSearchDisabled(true);
        } else {
            gridView.setFocusSearchDisabled(false);
            if (lastFocusView != null) {
                lastFocusView.requestFocus();
                lastFocusView = null;
            }
        }
    }

    /**
     * Handles D-pad presses to give row-to-row wrapping and an edge bounce. Returning true
     * consumes the key, and false lets the default focus search run. Only ACTION_DOWN is handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Log.d(TAG, "dispatchKeyEvent: keyCode = "
            + KeyEvent.keyCodeToString(keyCode) + ", action = " + action);
        if (action == KeyEvent.ACTION_DOWN) {
            HorizontalGridView nextView = null;
            HorizontalGridView preView = null;
            View chileView = null;
            VerticalGridView gridView = getVerticalGridView();
            int selectRow = 0;
            // Up is swallowed when canFocusUp is false, which stops focus leaving row 1 for the
            // recommend row in the non-launch modes.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return !canFocusUp();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                int rowNum = getRowsNum();
                // On the last row a down press bounces the focused item instead of leaving the
                // grid.
                if (getSelectedPosition() == rowNum - 1
                    && gridView != null && gridView.getFocusedChild() != null) {
                    View focusedView = gridView.findFocus();
                    BlockAnimUtil.rebound(focusedView, 3);
                    return true;
                }
                // From the first item of the recommend row, down goes to the first item of the
                // next attached row. Child index 1 of the grid is that row only while the
                // recommend row is the first attached child.
                if (getSelectedPosition() == 0
                    && mBlocks.get(KEY_RECOMMEND) != null) {
                    if (gridView != null) {
                        chileView = ViewUtils.findTargetView(gridView.getFocusedChild(), HorizontalGridView.class);
                    }
                    if (chileView == null) return false;
                    if (((HorizontalGridView) chileView).getSelectedPosition() == 0) {
                        chileView = ViewUtils.findTargetView(gridView.getChildAt(1), HorizontalGridView.class);
                        if (chileView == null) return false;
                        ((HorizontalGridView) chileView).getChildAt(0).requestFocus();
                        TCLSoundUtils.playKeyEventSound(getContext(), event);
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left at the first item of a row wraps to the last item of the previous attached
                // row, found by child index rather than adapter position. Row 0 bounces, and row 1
                // is blocked when canFocusUp forbids moving into the recommend row.
                selectRow = getSelectedPosition();
                Log.d(TAG, "selectRow： " + selectRow);
                if (gridView != null) {
                    chileView = ViewUtils.findTargetView(gridView.getFocusedChild(), HorizontalGridView.class);
                }
                if (chileView == null) return false;
                if (((HorizontalGridView) chileView).getSelectedPosition() == 0) {
                    if (selectRow != 0 && canFocusUp()) {
                        int index = ViewUtils.getChildIndex(gridView.getFocusedChild(), gridView)
                                - 1;
                        View preRow = gridView.getChildAt(index);
                        Log.d(TAG, "preRow: " + preRow + ", " + (selectRow - 1));
                        preView = (HorizontalGridView) ViewUtils.findTargetView(preRow, HorizontalGridView.class);
                        if (preView == null) return false;
                        preView.getChildAt(preView.getChildCount() - 1).requestFocus();
                        return true;
                    } else if (selectRow == 0) {
                        View selectedView = ((HorizontalGridView) chileView).findFocus();
                        BlockAnimUtil.rebound(selectedView, 0);
                        return true;
                    } else if (selectRow == 1 && !canFocusUp()) {
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right at the last attached item of a row wraps to the first item of the next
                // attached row, or bounces on the last row. The check compares against the inner
                // grid's child count, so the last attached child counts as the row end.
                selectRow = getSelectedPosition();
                Log.d(TAG, "selectRow： " + selectRow);
                if (gridView != null) {
                    chileView = ViewUtils.findTargetView(gridView.getFocusedChild(), HorizontalGridView.class);
                }
                if (chileView == null) return false;
                if (((HorizontalGridView) chileView).getSelectedPosition()
                    == ((HorizontalGridView) chileView).getChildCount() - 1) {
                    if (selectRow == getRowsNum() - 1) {
                        View selectedView = ((HorizontalGridView) chileView).findFocus();
                        BlockAnimUtil.rebound(selectedView, 2);
                        return true;
                    }
                    int index = ViewUtils.getChildIndex(gridView.getFocusedChild(), gridView) + 1;
                    View nextRow = gridView.getChildAt(index);
                    Log.d(TAG, "nextRow: " + nextRow + ", " + (selectRow + 1));
                    nextView = (HorizontalGridView) ViewUtils.findTargetView(nextRow, HorizontalGridView.class);
                    if (nextView == null) return false;
                    nextView.getChildAt(0).requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * False only when recommend data is present, row 1 is selected and the mode is not 1. So in
     * pin and uninstall modes focus cannot climb from row 1 into the recommend items.
     */
    private boolean canFocusUp() {
        return mRecommendData == null
                || mRecommendData.size() == 0
                || getSelectedPosition() != 1
                || mDisplayMode == 1;
    }

    @Override
    public int getMenuType() {
        return canShowMenu() ? 1 : -1;
    }

    @Override
    public void onMenuVisibilityChanged(int type, int visibility) {
        // Showing the menu freezes focus search in the grid and saves the focused view; hiding it
        // restores focus. Other visibility values, such as INVISIBLE, change nothing.
        if (visibility == View.VISIBLE) {
            setFocusSearchDisabled(true);
        } else if (visibility == View.GONE) {
            setFocusSearchDisabled(false);
        }
    }

    @Override
    public String onQuery() {
        StringBuilder result = new StringBuilder();
        if (mRecommendData != null && !mRecommendData.isEmpty()) {
            for (int i = 0; i < mRecommendData.size(); i++) {
                result.append("\"").append(getSpeechTitle(mRecommendData.get(i)))
                    .append("\": [ \"").append(getSpeechTitle(mRecommendData.get(i))).append("\" ],");
            }
        }
        if (mAppsData != null && !mAppsData.isEmpty()) {
            for (int i = 0; i < mAppsData.size(); i++) {
                result.append("\"").append(mAppsData.get(i).componentName.getClassName())
                    .append("\": [ \"").append(mAppsData.get(i).title).append("\" ],");
            }
        }
        result.append("\"pageControl\"").append(":").append("[")
            .append("\"$P(PAGE)\"").append("]");
        return result.toString();
    }

    @Override
    public void onExecute(Intent intent) {
        if (intent == null) {
            return;
        }
        Log.d(TAG, "onExecute: " + intent.toString());
        if (intent.hasExtra("_scene")
            && getActivity() != null
            && getActivity().getClass().getName().equals(intent.getStringExtra("_scene"))
            && intent.hasExtra("_command")) {
            String command = intent.getStringExtra("_command");
            Log.d(TAG, "onExecute: command = " + command);
            if (mRecommendData != null && !mRecommendData.isEmpty()) {
                for (int i = 0; i < mRecommendData.size(); i++) {
                    String title = getSpeechTitle(mRecommendData.get(i));
                    if (command != null && command.equals(title)) {
                        // PACKAGE_SCENE marks this click as coming from voice.
                        onRecommendClick(mRecommendData.get(i), PACKAGE_SCENE);
                        return;
                    }
                }
            }
            if (mAppsData != null && !mAppsData.isEmpty()) {
                for (int i = 0; i < mAppsData.size(); i++) {
                    String className = mAppsData.get(i).componentName.getClassName();
                    Log.d(TAG, "index = " + i + ", className = " + className);
                    if (command != null && command.equals(className)) {
                        ApplicationInfo info = mAppsData.get(i);
                        Log.d(TAG, "ApplicationInfo:"
                                + (info == null || info.intent == null ? "null" : info.intent.getAction()));
                        // There is no view holder, so no click animation runs; the click follows
                        // the current display mode like a normal press.
                        onAppClick(info, null);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void selectTop() {
        getVerticalGridView().setSelectedPosition(0);
    }

    @Override
    public void onAppsModify(ApplicationInfo appsInfo) {
        if (mBlocks == null) {
            Logger.e(TAG, "onAppsModify: map is null");
            return;
        }
        if (appsInfo.type != 0) {
            return;
        }
        int rowIndex = 0;
        boolean found = false;
        for (Block block : mBlocks.values()) {
            for (int j = 0; j < block.getRowsNum(); j++) {
                ListRow row = (ListRow) block.getRows().get(j);
                for (int k = 0; k < row.getAdapter().size(); k++) {
                    if (appsInfo.equals(row.getAdapter().get(k))) {
                        Log.d(TAG, "onAppsModify: (" + rowIndex + ", " + k + ")");
                        modifyData(mAppsData, appsInfo);
                        ((ArrayObjectAdapter) row.getAdapter()).replace(k, appsInfo);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
                rowIndex += 1;
            }
            if (found) {
                return;
            }
        }
    }

    /**
     * Lazily creates the ordered block map; callers may get an empty map before any app data
     * arrives.
     */
    private Map<String, Block> getBlocksMap() {
        if (mBlocks == null) {
            mBlocks = new LinkedHashMap<>();
        }
        return mBlocks;
    }

    @Override
    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    @Override
    public void showTvDialog() {
        Intent intent = new Intent("com.ralsadex.tvweishi.action.AutoUninstallService");
        intent.setPackage("com.ralsadex.tvweishi");
        intent.putExtra("callerName", "launcher");
        mContext.startService(intent);
    }

    @Override
    public void onAppsAdd(ApplicationInfo appsInfo) {
        if (appsInfo.type != 0) {
            return;
        }
        if (mAppsData == null) {
            return;
        }
        mAppsData.add(appsInfo);

        Block block = null;
        int insertIndex = 0;
        // The row index follows map order: system rows sit after user rows, and one row each is
        // counted for recommend data and for a non-empty common block. With recommend data, common
        // rows, a 3-row user block and a system app, insertIndex is 3 + 1 + 1 = 5.
        if (AppsUtil.isSystemApp(mContext, appsInfo.getPackageName())) {
            block = getBlocksMap().get(KEY_SYSTEM);
            Block userBlock = getBlocksMap().get(KEY_USER);
            if (userBlock != null) {
                insertIndex += userBlock.getRowsNum();
            }
        } else {
            block = getBlocksMap().get(KEY_USER);
        }
        if (block == null) {
            Log.w(TAG, "unknown error: user block is null!");
            return;
        }
        // The row count is taken before addData and createRows change it, so exactly the old rows
        // are removed.
        final int deleteNum = block.getRowsNum();
        final int adapterIndex;
        if (mRecommendData != null && mRecommendData.size() != 0) {
            insertIndex += 1;
        }
        Block commonBlock = getBlocksMap().get(KEY_COMMON);
        if (commonBlock != null && commonBlock.getRowsNum() > 0) {
            insertIndex += 1;
        }
        adapterIndex = insertIndex;
        block.addData(appsInfo);
        // The new app is sorted into place with the install and top weight comparator that
        // dealBlockData uses for these blocks.
        Collections.sort(block.getData(), CA.of(IAppUtilApi.class).getConfigApi().APP_INSTALL_AND_TOP_WEIGHT());
        block.createRows(mPresenterSelector);
        mAppsRowAdapter.removeItems(adapterIndex, deleteNum);
        mAppsRowAdapter.addAll(adapterIndex, block.getRows());
        // Row counts may have changed, so the menu flag and the presenter layout are refreshed.
        updateMenuPosition();
        mAppsPresenter.setRequestLayout();
    }

    @Override
    public void onAppsRemove(ApplicationInfo appsInfo) {
        if (appsInfo == null) {
            return;
        }
        if (appsInfo.type != 0) {
            return;
        }
        if (mAppsData == null) {
            return;
        }

        CA.of(IAppUtilApi.class).getConfigApi().removeApplicationTop(
                mContext, getAppComponentInfo(appsInfo));
        CA.of(IAppUtilApi.class).getConfigApi().removeApplicationTopWeight(mContext,
                appsInfo.getPackageName());

        if (mAppsData == null) {
            return;
        }

        // Removes only the first equal entry.
        int index = 0;
        for (index = 0; index < mAppsData.size(); index++) {
            if (mAppsData.get(index).equals(appsInfo)) {
                mAppsData.remove(index);
                break;
            }
        }

        // rowIndex sums the row counts of the blocks before the one that holds the app. Blocks
        // that are empty or hold non-app data, such as recommend items, are skipped but still
        // counted.
        int rowIndex = 0;
        for (Block block : getBlocksMap().values()) {
            List data = block.getData();
            if (data == null || data.size() <= 0) {
                rowIndex += block.getRowsNum();
                continue;
            }
            if (!(data.get(0) instanceof ApplicationInfo)) {
                rowIndex += block.getRowsNum();
                continue;
            }
            index = data.indexOf(appsInfo);
            if (index >= 0) {
                ApplicationInfo nodeInfo = (ApplicationInfo) data.get(index);
                if (appsInfo.equals(nodeInfo)) {
                    block.remove(nodeInfo);
                    int rowNum = block.getRowsNum();
                    Log.d(TAG, "onAppsRemove: rowIndex = "
                        + rowIndex + ", rowsNum = " + rowNum);
                    // The old index is clamped to the last index of data, or 0 when empty, then
                    // split into a row and a column by COMMON_SIZE. Index 9 in a block starting at
                    // row 2 gives row 3, column 2.
                    index = index >= data.size() ?
                        (data.size() - 1 == -1 ? 0 : data.size() - 1) : index;
                    updateDeleteAppsRowAdapter(rowIndex + index / COMMON_SIZE, index % COMMON_SIZE);
                    break;
                }
            }
            rowIndex += block.getRowsNum();
        }
        updateMenuPosition();
        mAppsPresenter.setRequestLayout();
        TCLSoundUtils.playSound(getContext(), 14);
    }

    /**
     * True when the app is in the common block; false when there is no common block.
     */
    public boolean isAppTopping(ApplicationInfo appsInfo) {
        Block commonBlock = getBlocksMap().get(KEY_COMMON);
        if (commonBlock == null) {
            Log.w(TAG, "common block is null.");
            return false;
        }
        List commonData = commonBlock.getData();
        return !commonData.isEmpty() && commonData.contains(appsInfo);
    }

    /**
     * True when the app is first in the common block; false when there is no common block or it is
     * empty.
     */
    public boolean isFirstTopApp(ApplicationInfo appsInfo) {
        Block commonBlock = getBlocksMap().get(KEY_COMMON);
        if (commonBlock == null) {
            Log.w(TAG, "common block is null.");
            return false;
        }
        List commonData = commonBlock.getData();
        return !commonData.isEmpty() && ((ApplicationInfo) commonData.get(0)).equals(appsInfo);
    }

    /**
     * Without recommend data, the menu needs any focused row. With recommend data, the recommend
     * row at position 0 never shows the menu.
     */
    private boolean canShowMenu() {
        return mRecommendData == null
                || mRecommendData.size() == 0
                ? (getVerticalGridView() != null && getVerticalGridView().getFocusedChild() != null)
                : getSelectedPosition() > 0;
    }

    /**
     * A change in update state only refreshes the app presenter's upgrade markers; rows are not
     * rebuilt.
     */
    public void OnUpdateStateChanged() {
        Log.d(TAG, "onUpgradeInfo change");
        if (mAppsPresenter != null) {
            mAppsPresenter.notifyUpgradeInfoChange();
        }
    }

    /**
     * templateId defaults to -1 when extras exist without it, and tabNote is set only when extras
     * exist. Resources are read here, so this must run after attach.
     */
    private void initData(Activity activity) {
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            templateId = activity.getIntent().getExtras().getInt("templateId", -1);
            tabNote = getResources().getString(R.string.all_app_title);
        }
    }

    /**
     * Maps item classes to presenters, one for recommend beans and one for app entries. A single
     * click listener serves every presenter that implements ItemClickable.
     */
    private void initPresenterSelector() {
        mPresenterSelector = new ClassPresenterSelector();
        mPresenterSelector.addClassPresenter(BlockResourceBean.class, new RecommendPresenter(mContext));
        mAppsPresenter = new AppsPresenter(mContext, this);
        mPresenterSelector.addClassPresenter(ApplicationInfo.class, mAppsPresenter);

        OnItemViewClickedListener onItemViewClickedListener = new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
                Log.d(TAG, "onItemClicked: " + item);
                if (item instanceof BlockResourceBean) {
                    // Recommend clicks are ignored while a pin or unpin selection is in progress.
                    if (isUpdatingSelection) {
                        Log.d(TAG, "isUpdatingSelection");
                        return;
                    }
                    Log.d(TAG, "recommend click");
                    onRecommendClick((BlockResourceBean) item, PACKAGE_APP);
                } else if (item instanceof ApplicationInfo) {
                    // App clicks animate first and then follow the display mode.
                    if (itemViewHolder != null && itemViewHolder.view != null) {
                        BlockAnimUtil.showClickAnimation(itemViewHolder.view);
                    }
                    onAppClick((ApplicationInfo) item, itemViewHolder);
                }
            }
        };
        for (Presenter presenter : mPresenterSelector.getPresenters()) {
            if (presenter instanceof ItemClickable) {
                ((ItemClickable) presenter).setOnItemClickListener(onItemViewClickedListener);
            }
        }
    }

    /**
     * Reports the click, then tries the item's own action and falls back to a download. The
     * fallback runs when there is no open action, or when the open action fails and the default
     * action is absent or also fails. A missing open action skips the default action. Items with
     * no package name only show a not-exist toast.
     */
    private void onRecommendClick(final BlockResourceBean recommendBean, final String fromPackageName) {
        if (recommendBean != null) {
            tryOnlyReportClickEvent(recommendBean);
            BlockResourceAction openAction = recommendBean.getAction(getActivity());
            BlockResourceAction defAction = ResourceBeanUtil.getDefaultAction(mContext, recommendBean);
            if (openAction == null || !openAction.onClick(fromPackageName)
                    && (defAction == null || !defAction.onClick(fromPackageName))) {
                if (TextUtils.isEmpty(BlockResourceBeanUtil.getPackageName(recommendBean))) {
                    TCLToast.makeText(mContext, R.string.title_recommend_app_not_exist, 0).show();
                    return;
                }
                CA.of(DownloadPlatformApi.class).initSimpleDownloadView(mContext, BlockResourceBeanUtil.getPackageName(recommendBean));
                CA.of(DownloadPlatformApi.class).initDownloadCommonParams(BlockResourceBeanUtil.getPackageName(recommendBean),
                        recommendBean.getStatis_title(),
                        "launcher_all_application",recommendBean.getId(),recommendBean.getIntegrate_upgrade_flag(),
                        recommendBean.getDownloadType(),false);
                // On a successful download the click is replayed, so the newly installed app is
                // opened through the same path; a failed download does nothing.
                CA.of(DownloadPlatformApi.class).setDownloadCallBackListener(new IDownloadPlatformResultListener() {
                    @Override
                    public void downloadSuccess(int type, String packageName) {
                        onRecommendClick(recommendBean, fromPackageName);
                    }

                    @Override
                    public void downloadFailed(int type, String packageName, String reason) {

                    }
                }, BlockResourceBeanUtil.getPackageName(recommendBean));
                CA.of(DownloadPlatformApi.class).startDownLoadAndShowDialog(BlockResourceBeanUtil.getPackageName(recommendBean));
            }

        }
    }

    /**
     * Sends one analytics event for a recommend click; with a null bean every field is an empty
     * string. The current name from VodCpManager is added as vod_cp.
     */
    private void tryOnlyReportClickEvent(BlockResourceBean recommendBean) {

        String download_type = "";
        String report_str = "";
        String resourceId = "";
        String statis_title = "";
        String statis_type = "";
        String vid = "";
        String licence_id = "";
        String mainTitle = "";
        String resourcename = "";
        if (recommendBean != null) {
            mainTitle = recommendBean.getMainTitle();
            if (recommendBean.getActionBean() != null) {
                download_type = String.valueOf(recommendBean.getDownloadType());
            }

            StringBuilder resourceNameSB = new StringBuilder();
            resourceNameSB.append(recommendBean.getMainTitle());
            // The speech title is appended only when the main title is null or empty.
            if (recommendBean.getMainTitle() == null || "".equals(recommendBean.getMainTitle())) {
                resourceNameSB.append(recommendBean.getSpeechTitle());
            }
            resourceId = String.valueOf(recommendBean.getId());
            resourcename = resourceNameSB.toString();

            statis_title = recommendBean.getStatis_title();
            statis_type = recommendBean.getStatis_type();
            vid = recommendBean.getVid();
            licence_id = recommendBean.getLicence_id();
            report_str = recommendBean.getReport_str();
            String uuid = PlatformInfo.getInstance().uuid;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "35FAFF8A1A");
        params.put("resourceid", resourceId);
        params.put("download_type", download_type);
        params.put("resourcename", resourcename);
        params.put("title", mainTitle);

        params.put("statis_title",statis_title);
        params.put("statis_type", statis_type);
        params.put("vid", vid);
        params.put("licence_id", licence_id);
        params.put("report_str", report_str);
        String cp = VodCpManager.getInstance().getCurrentCpName();
        params.put("vod_cp", cp);

        BIReporter.getSingleton().report(params);
    }

    /**
     * Acts on a clicked app according to display mode and reports each action. Mode 1 launches,
     * mode 2 pins or unpins, and mode 3 asks to uninstall; other modes do nothing.
     */
    private void onAppClick(final ApplicationInfo appsInfo, final Presenter.ViewHolder itemViewHolder) {
        if (mDisplayMode == 1) {
            // Entries flagged isSmartUninstall are first downloaded through the download platform
            // and launched only after a successful download; other apps launch at once.
            if (appsInfo.isSmartUninstall) {
                ResourceBean resourceBean = new ResourceBean();

                CA.of(DownloadPlatformApi.class).initSimpleDownloadView(mContext, appsInfo.getPackageName());
                CA.of(DownloadPlatformApi.class).initDownloadCommonParams(appsInfo.getPackageName(),
                        String.valueOf(appsInfo.title),
                        "launcher_all_application",resourceBean.getId(),
                        1,2,false);
                CA.of(DownloadPlatformApi.class).setDownloadCallBackListener(new IDownloadPlatformResultListener() {
                    @Override
                    public void downloadSuccess(int type, String packageName) {

                        AppHelper.startApp(mContext, (String) null, (String) null,
                            appsInfo.intent, "launcher_allapp", (ShopManager.ShopManagerOption) null, true, AppsUtil.isCheckUpgrade());

                    }

                    @Override
                    public void downloadFailed(int type, String packageName, String reason) {

                    }
                }, appsInfo.getPackageName());
                CA.of(DownloadPlatformApi.class).startDownLoadAndShowDialog(appsInfo.getPackageName());

                allAppClickReport(
                    String.valueOf(templateId),
                    appsInfo.getPackageName(),
                    tabNote,
                    getBlockName(appsInfo),
                    "true",
                    "智能卸载");
            } else {
                AppHelper.startApp(mContext, (String) null, (String) null,
                    appsInfo.intent, "launcher_allapp", (ShopManager.ShopManagerOption) null, true, AppsUtil.isCheckUpgrade());
                allAppClickReport(
                    String.valueOf(templateId),
                    appsInfo.getPackageName(),
                    tabNote,
                    getBlockName(appsInfo),
                    "false",
                    "正常");
            }
        } else if (mDisplayMode == 2) {
            if (isAppTopping(appsInfo)) {
                appToNormal(appsInfo);
                allAppClickReport(
                    String.valueOf(templateId),
                    appsInfo.getPackageName(),
                    tabNote,
                    getBlockName(appsInfo),
                    "false",
                    "取消置顶");
            } else {
                appToTop(appsInfo);
                allAppClickReport(
                    String.valueOf(templateId),
                    appsInfo.getPackageName(),
                    tabNote,
                    getBlockName(appsInfo),
                    "false",
                    "置顶");
            }
        } else if (mDisplayMode == 3) {
            // Apps already being uninstalled only get a toast, and no uninstall report is sent.
            if (CA.of(IAppUtilApi.class).isUninstalling(appsInfo.getPackageName())) {
                String toast = appsInfo.title + getString(R.string.package_uninstalling);
                TCLToast.makeText(ContextUtil.getContext(), toast, 1).show();
                Log.d(TAG, "Uninstalling:" + appsInfo.getPackageName());
                return;
            }
            allAppClickReport(
                String.valueOf(templateId),
                appsInfo.getPackageName(),
                tabNote,
                getBlockName(appsInfo),
                "false",
                "卸载");
            // Smart uninstall entries are removed through the presenter after a confirm dialog;
            // the right button only dismisses it.
            if (appsInfo.isSmartUninstall && mAllAppPresenter != null) {
                Log.d(TAG, "will del : " + appsInfo.getPackageName());
                (new TCLDialog.Builder(mContext))
                    .setContent(mContext.getString(R.string.app_uninstall_confirm, appsInfo.title))
                    .setLeftButton(mContext.getString(R.string.alert_dialog_ok), d -> {
                        mAllAppPresenter.uninstall(appsInfo.getPackageName());
                        allAppClickReport(
                            String.valueOf(templateId),
                            appsInfo.getPackageName(),
                            tabNote,
                            getBlockName(appsInfo),
                            "false",
                            "确认卸载");
                        d.dismiss();
                    })
                    .setRightButton(mContext.getString(R.string.alert_dialog_cancel), Dialog::dismiss)
                    .show();
            } else {
                // Other apps are checked with canUninstallApp and, if allowed, go through the
                // uninstall dialog from AppsUtil.
                if (!AppsUtil.canUninstallApp(mContext, appsInfo.getPackageName())) {
                    Log.d(TAG, "system app, can't uninstall: " + appsInfo.getPackageName());
                    return;
                }
                Log.d(TAG, "Alert uninstall package:" + appsInfo.getPackageName());
                AppsUtil.uninstallApp(mContext, appsInfo, new OnDialogClickListener() {

                        @Override
                        public void onLeftClick(Dialog dialog) {
                            // Dismisses only while this fragment is attached and its activity is
                            // not finishing.
                            if (null != dialog && isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                                dialog.dismiss();
                            }
                            allAppClickReport(
                                String.valueOf(templateId),
                                appsInfo.getPackageName(),
                                tabNote,
                                getBlockName(appsInfo),
                                "false",
                                "确认卸载");
                            // Registers the package with the same API whose isUninstalling check
                            // guards this branch.
                            CA.of(IAppUtilApi.class).addUninstallPackage(appsInfo.getPackageName());
                            Log.d(TAG, "confirm uninstall item:" + appsInfo.getPackageName());
                        }

                        @Override
                        public void onRightClick(Dialog dialog) {
                            Log.d(TAG, "cancel uninstall item: " + appsInfo.getPackageName());
                            if (null != dialog && isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    });
            }
        }
    }

    /**
     * Sends one click analytics event. templateId is sent as text, and columnName is the block
     * title from getBlockName.
     */
    private void allAppClickReport(String templateId, String packageName,
                                   String tabName, String columnName, String isSmartUnload,
                                   String item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "3JKAHZVPE6");
        params.put("templateid", templateId);
        params.put("apppackagename", packageName);
        params.put("tabnote", tabName);
        params.put("columnsname", columnName);
        params.put("isuninstalledapp", isSmartUnload);
        params.put("btn", item);
        String cp = VodCpManager.getInstance().getCurrentCpName();
        params.put("vod_cp", cp);
        BIReporter.getSingleton().report(params);
    }

    /**
     * Unpins an app. It leaves the common block, its stored top position and weight are cleared,
     * and it goes to the front of the system or user block. The remaining pinned apps are then
     * renumbered. Apps that are not in the common block are left alone.
     */
    private void appToNormal(ApplicationInfo appsInfo) {
        if (appsInfo == null) {
            return;
        }
        Block commonBlock = getBlocksMap().get(KEY_COMMON);
        if (commonBlock == null) {
            Log.w(TAG, "common block is null.");
            return;
        }
        List commonData = commonBlock.getData();
        if (commonData == null || !commonData.contains(appsInfo)) {
            Log.w(TAG, "common block list is null or the app is not topping.");
            return;
        }

        // The position is found before removal so the selection can return to the same slot.
        int subPosition = getAppPositionInList(appsInfo, commonData);

        commonData.remove(appsInfo);
        appsInfo.topPosition = 0;
        CA.of(IAppUtilApi.class).getConfigApi().removeApplicationTop(mContext, getAppComponentInfo(appsInfo));
        CA.of(IAppUtilApi.class).getConfigApi().removeApplicationTopWeight(mContext, appsInfo.getPackageName());

        if (AppsUtil.isSystemApp(mContext, appsInfo.getPackageName())) {
            addToBlockFirst(appsInfo, getBlocksMap().get(KEY_SYSTEM));
        } else {
            addToBlockFirst(appsInfo, getBlocksMap().get(KEY_USER));
        }

        // Remaining pinned apps get descending positions equal to size minus index. With three
        // left they get 3, 2 and 1, so the first keeps the highest.
        for (int i = 0; i < commonData.size(); i++) {
            ApplicationInfo item = (ApplicationInfo) commonData.get(i);
            item.topPosition = commonData.size() - i;
            CA.of(IAppUtilApi.class).getConfigApi().setApplicationTop(mContext, getAppComponentInfo(item), item.topPosition);
        }

        int appsIndex;
        // Blocks recommend clicks until selectChildItem finishes.
        isUpdatingSelection = true;

        updateAppsRowAdapter();

        // The common row is row 1 when a recommend block exists, and row 0 otherwise.
        appsIndex = getBlocksMap().get(KEY_RECOMMEND) == null ? 0 : 1;

        // The selection slot is clamped into the shorter common list, or set to 0 when the list is
        // empty.
        if (commonData.size() == 0) {
            subPosition = 0;
        } else if (commonData.size() <= subPosition) {
            subPosition = commonData.size() - 1;
        }
        Log.d(TAG, "selectChildItem::appsIndex->" + appsIndex + ",subPosition->" + subPosition);
        retryCount = 1;


        int finalAppsIndex = appsIndex;
        int finalSubPosition = subPosition;
        // The call is delayed so the rebuilt rows can be laid out before a child is looked up.
        mUiHandler.postDelayed(
            () -> selectChildItem(finalAppsIndex, finalSubPosition),
                200);
    }

    /**
     * Selects one item inside a row once the row's view exists; appsIndex is used as an attached
     * child index. retryCount starts at 1, so the calls with counts 1, 2 and 3 each retry after
     * 200 ms, and the fourth falls back to selecting the row only. Every ending clears
     * isUpdatingSelection.
     */
    private void selectChildItem(int appsIndex, int subPosition){
        VerticalGridView gridView = getVerticalGridView();

        RecyclerView.LayoutManager layoutManager = gridView.getLayoutManager();


        View targetView = layoutManager.getChildAt(appsIndex);

        if(targetView == null && retryCount > MAX_RETRY_COUNT){
            Log.d(TAG, "refresh item not completed,retry " + MAX_RETRY_COUNT + " times,just select the first one.");
            gridView.setSelectedPosition(appsIndex);
            retryCount = 0;
            isUpdatingSelection = false;
            return;
        }else if(targetView == null){
            retryCount += 1;
            Log.d(TAG, "refresh item not completed,retryCount->" + retryCount);
            mUiHandler.postDelayed(
                () -> selectChildItem(appsIndex, subPosition),
                    200);
            return;
        }

        // The outer grid's items are ItemBridgeAdapter holders whose presenters are row
        // presenters; the inner HorizontalGridView is taken from the ListRowView.
        ItemBridgeAdapter.ViewHolder vh = (ItemBridgeAdapter.ViewHolder)gridView.getChildViewHolder(targetView);


        Presenter presenter = vh.getPresenter();

        RowPresenter rowPresenter = (RowPresenter)presenter;

        RowPresenter.ViewHolder rowViewHolder = rowPresenter.getRowViewHolder(vh.getViewHolder());
        if (rowViewHolder.view instanceof ListRowView) {
            ListRowView recyclerView = ((ListRowView)rowViewHolder.view);
            HorizontalGridView horizontalGridView = recyclerView.getGridView();
            // Both grids are scrolled so the chosen item is on screen.
            horizontalGridView.setSelectedPosition(subPosition);
            gridView.scrollToPosition(appsIndex);
            horizontalGridView.scrollToPosition(subPosition);
        }
        Log.d(TAG, "refresh item completed,select child item");
        retryCount = 0;
        isUpdatingSelection = false;
    }

    /**
     * Looks the item up by identity, not equals, starting from the end. Returns -1 for null, empty
     * or absent.
     */
    private int getAppPositionInList(ApplicationInfo appsInfo, List data){
        if(appsInfo == null || data == null || data.size() == 0){
            return -1;
        }
        for(int i = data.size() - 1; i >= 0; i--){
            if(data.get(i) == appsInfo)
                return i;
        }
        return -1;
    }

    /**
     * Prepends only when no equal entry is already present; a null app, block or data list does
     * nothing.
     */
    private void addToBlockFirst(ApplicationInfo appsInfo, Block block){
        if(appsInfo == null || block == null || block.getData() == null){
            return;
        }
        if(!block.getData().contains(appsInfo))
            block.getData().add(0, appsInfo);
    }

    /**
     * Pins an app to the front of the common block. The app is first taken out of every block,
     * common included, so it appears only once. If this makes common exceed COMMON_SIZE, the entry
     * pushed to index 7 is unpinned and returned to its user or system block in sorted order.
     */
    private void appToTop(ApplicationInfo appsInfo) {
        Block commonBlock = getBlocksMap().get(KEY_COMMON);
        if (commonBlock == null) {
            Log.w(TAG, "common block is null.");
            return;
        }
        List commonData = commonBlock.getData();
        // An app that is already first changes nothing, not even its weight.
        if (!commonData.isEmpty() && ((ApplicationInfo) commonData.get(0)).equals(appsInfo)) {
            Log.i(TAG, "appToTop: already top.");
            return;
        }
        for (Block block : getBlocksMap().values()) {
            BlockUtils.removeItemFormBlock(block, appsInfo);
        }

        commonData.add(0, appsInfo);
        // remove(COMMON_SIZE) drops index 7, the last entry after the new app was added at index
        // 0.
        if (commonData.size() > COMMON_SIZE) {
            ApplicationInfo lastItem = (ApplicationInfo) commonData.remove(COMMON_SIZE);
            lastItem.topPosition = 0;

            CA.of(IAppUtilApi.class).getConfigApi().setApplicationTop(
                    mContext, getAppComponentInfo(lastItem), lastItem.topPosition);
            Block si;
            if (AppsUtil.isSystemApp(mContext, lastItem.getPackageName())) {
                si = getBlocksMap().get(KEY_SYSTEM);
            } else {
                si = getBlocksMap().get(KEY_USER);
            }
            Log.d(TAG, "block : " + si);
            if (si != null) {
                si.getData().add(lastItem);
                Collections.sort(si.getData(),
                        CA.of(IAppUtilApi.class).getConfigApi().APP_INSTALL_AND_TOP_WEIGHT());
            }
        }

        // Renumbered as in appToNormal: the front app gets the list size and the last app gets 1.
        for (int i = 0; i < commonData.size(); i++) {
            ApplicationInfo item = (ApplicationInfo) commonData.get(i);
            item.topPosition = commonData.size() - i;
            CA.of(IAppUtilApi.class).getConfigApi()
                .setApplicationTop(mContext, getAppComponentInfo(item), item.topPosition);
        }
        // Each pin gets a top weight one above the stored current weight, and that value becomes
        // the new current weight.
        appsInfo.topWeight = CA.of(IAppUtilApi.class).getConfigApi()
            .getCurrentTopWeight(mContext) + 1;
        CA.of(IAppUtilApi.class).getConfigApi().setApplicationTopWeight(
                mContext, appsInfo.getPackageName(), appsInfo.topWeight);
        CA.of(IAppUtilApi.class).getConfigApi().setCurrentTopWeight(mContext, appsInfo.topWeight);
        int appsIndex;

        // Rows are rebuilt at once, and the common row is selected 200 ms later; recommend clicks
        // work again after that.
        isUpdatingSelection = true;
        updateAppsRowAdapter();
        appsIndex = getBlocksMap().get(KEY_RECOMMEND) == null ? 0 : 1;
        Log.d(TAG, "appToTop:" + appsIndex);
        final int targetIndex = appsIndex;
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VerticalGridView verticalGridView = getVerticalGridView();
                verticalGridView.setSelectedPosition(targetIndex);
                isUpdatingSelection = false;
            }
        }, 200);
    }

    /**
     * Row configs are chosen by item class. The attach listener reports exposure each time a row
     * whose first item is a recommend bean is reported attached, so the recommend row can be
     * reported more than once.
     */
    private AppsListRowPresenter initAppsListRowPresenter() {
        AppsListRowPresenter presenter = new AppsListRowPresenter();
        presenter.addRowConfig(BlockResourceBean.class,
                new RowConfig(new RowConfig.RowMargin(-8, 0), 4, 0));
        presenter.addRowConfig(ApplicationInfo.class,
                new RowConfig(new RowConfig.RowMargin(47, 40), COMMON_SIZE, 0));
        mHeaderPresenter = new AppsHeaderPresenter(mContext);
        presenter.setHeaderPresenter(mHeaderPresenter);
        presenter.setSelectEffectEnabled(false);
        presenter.setOnRowAttachToWindowListener(new AppsListRowPresenter.OnRowAttachToWindowListener() {
            @Override
            public void onRowAttachToWindow(RowPresenter.ViewHolder rowViewHolder) {
                Object row = rowViewHolder.getRowObject();
                if (row instanceof ListRow) {
                    if (((ListRow) row).getAdapter().get(0) instanceof BlockResourceBean) {
                        onExposedData();
                    }
                }
            }
        });
        return presenter;
    }

    /**
     * Creates new common, user and system blocks and files the apps into them. put keeps an
     * existing key's place in the LinkedHashMap, so a recommend block added earlier stays first.
     * In an empty map the order becomes common, user, system.
     */
    private void dealAppsData(List<ApplicationInfo> appsData) {
        if (mBlocks == null) {
            mBlocks = new LinkedHashMap<>();
        }

        List<ApplicationInfo> commonData = new LinkedList<>();
        Block commonBlock = new Block<>("置顶应用", commonData);
        getBlocksMap().put(KEY_COMMON, commonBlock);

        List<ApplicationInfo> userData = new ArrayList<>();
        Block userBlock = new Block<>("我的安装", userData);
        getBlocksMap().put(KEY_USER, userBlock);

        List<ApplicationInfo> systemData = new ArrayList<>();
        Block systemBlock = new Block<>("系统应用", systemData);
        getBlocksMap().put(KEY_SYSTEM, systemBlock);

        dealBlockData(appsData, getBlocksMap());
    }

    /**
     * 筛选属于各个区块的数据
     */
    private void dealBlockData(List<ApplicationInfo> appsData, Map<String, Block> map) {
        // Each app goes to common when AppsUtil.isCommonApp accepts it, and otherwise to system or
        // user according to AppsUtil.isSystemApp. Common is sorted by the frequency comparator,
        // and the other two by install and top weight.
        Block commonBlock = map.get(KEY_COMMON);
        Block systemBlock = map.get(KEY_SYSTEM);
        Block userBlock = map.get(KEY_USER);
        if (commonBlock == null || systemBlock == null || userBlock == null) {
            Log.w(TAG, "warning: block is null!!!");
            return;
        }

        List commonData = commonBlock.getData();
        commonData.clear();
        List systemData = systemBlock.getData();
        systemData.clear();
        List userData = userBlock.getData();
        userData.clear();
        int i;
        for (i = 0; i < appsData.size(); i++) {
            ApplicationInfo info = appsData.get(i);
            if (AppsUtil.isCommonApp(info)) {
                commonData.add(info);
            } else if (AppsUtil.isSystemApp(mContext, info.getPackageName())) {
                systemData.add(info);
            } else {
                userData.add(info);
            }
        }

        Collections.sort(commonData, CA.of(IAppUtilApi.class).getConfigApi().APP_Frequency_COMPARATOR());
        Collections.sort(systemData, CA.of(IAppUtilApi.class).getConfigApi().APP_INSTALL_AND_TOP_WEIGHT());
        Collections.sort(userData, CA.of(IAppUtilApi.class).getConfigApi().APP_INSTALL_AND_TOP_WEIGHT());

        // When there are more than COMMON_SIZE common apps, those past the limit get position 0
        // stored. The whole split then runs again from cleared lists, so those apps are classified
        // afresh.
        if (commonData.size() > COMMON_SIZE) {
            Log.d(TAG, "commonData size: " + commonData.size());
            for (i = COMMON_SIZE; i < commonData.size(); i++) {
                ApplicationInfo lastItem = (ApplicationInfo) commonData.get(i);
                lastItem.topPosition = 0;
                CA.of(IAppUtilApi.class).getConfigApi().setApplicationTop(
                    mContext, getAppComponentInfo(lastItem), lastItem.topPosition);
            }
            dealBlockData(appsData, map);
        }
    }

    /**
     * Rebuilds every block's rows into a new list and applies it with a diff on the next handler
     * turn, so only changed rows update. The focus post is queued after it, so it runs after the
     * new items are set; it is skipped when the fragment is not visible.
     */
    private void updateDeleteAppsRowAdapter(final int rowIndex, final int subPosition){
        List<Row> rows = new ArrayList<>();

        boolean showMenu = false;
        for (Block item : getBlocksMap().values()) {
            item.createRows(mPresenterSelector);
            if (item.getRowsNum() == 0) {
                continue;
            }
            // The menu flag goes to the first non-empty block whose setShowMenu(true) returns
            // true; every later block gets false.
            if (!showMenu) {
                showMenu = item.setShowMenu(true);
            } else {
                item.setShowMenu(false);
            }
            rows.addAll(item.getRows());
        }

        mUiHandler.post(() -> mAppsRowAdapter.setItems(rows, new AllAppDiffCallBack()));
        if (isVisible()) {
            mUiHandler.postDelayed(() -> selectDeleteFocus(rowIndex, subPosition), 100);
        }

    }

    /**
     * rowIndex here is an adapter position. Any exception while resolving the views, such as the
     * row not yet being laid out, is logged and focus stays where it is.
     */
    private void selectDeleteFocus(int rowIndex, int subPosition) {
        try {
            if(getVerticalGridView() == null){
                return;
            }
            RecyclerView.LayoutManager layoutManager = getVerticalGridView().getLayoutManager();
            View targetView = layoutManager.findViewByPosition(rowIndex);
            ItemBridgeAdapter.ViewHolder vh = (ItemBridgeAdapter.ViewHolder)getVerticalGridView().getChildViewHolder(targetView);
            RowPresenter rowPresenter = (RowPresenter)vh.getPresenter();
            RowPresenter.ViewHolder rowViewHolder = rowPresenter.getRowViewHolder(vh.getViewHolder());
            if (rowViewHolder.view instanceof ListRowView) {
                ListRowView recyclerView = ((ListRowView)rowViewHolder.view);
                HorizontalGridView horizontalGridView = recyclerView.getGridView();
                horizontalGridView.getChildAt(subPosition).requestFocus();
            }
        }catch (Exception e){
            Logger.e(TAG, Logger.getStackTraceString(e));
        }
    }

    /**
     * Clears the adapter and appends each non-empty block's freshly created rows in map order. It
     * uses the same menu flag rule as updateDeleteAppsRowAdapter.
     */
    private void updateAppsRowAdapter() {
        clearRowAdapter();
        boolean showMenu = false;
        for (Block item : getBlocksMap().values()) {
            item.createRows(mPresenterSelector);
            if (item.getRowsNum() == 0) {
                continue;
            }
            if (!showMenu) {
                showMenu = item.setShowMenu(true);
            } else {
                item.setShowMenu(false);
            }
            mAppsRowAdapter.addAll(mAppsRowAdapter.size(), item.getRows());
        }
    }

    /**
     * Rebinds the selection look of the attached row whose header item is the same object as the
     * header of adapter row index. Indexes out of range are logged and ignored.
     */
    private void updateRowHeader(int index) {
        if(index >= mAppsRowAdapter.size()){
            Log.w(TAG, "updateRowHeader error: rowIndex = " + index + ", dataSize = " + mAppsRowAdapter.size());
            return;
        }
        VerticalGridView gridView = getVerticalGridView();
        if(gridView == null){
            return;
        }
        int childCount = gridView.getChildCount();
        for(int i = 0; i < childCount; i++){
            View childView = gridView.getChildAt(i);
            ItemBridgeAdapter.ViewHolder vh = (ItemBridgeAdapter.ViewHolder)gridView.getChildViewHolder(childView);
            Presenter presenter = vh.getPresenter();
            RowPresenter rowPresenter = (RowPresenter)presenter;
            RowPresenter.ViewHolder rowViewHolder = rowPresenter.getRowViewHolder(vh.getViewHolder());
            if(((AppsHeaderPresenter.ViewHolder)rowViewHolder.getHeaderViewHolder()).getHeaderItem()
                    == ((ListRow) mAppsRowAdapter.get(index)).getHeaderItem()){
                ((AppsHeaderPresenter.ViewHolder)rowViewHolder.getHeaderViewHolder()).bindSelect();
            }
        }
    }

    private void clearRowAdapter() {
        mAppsRowAdapter.clear();
    }

    /**
     * Sum of all blocks' row counts, or 0 before any blocks exist; it matches the adapter size
     * while blocks and adapter are in step.
     */
    private int getRowsNum() {
        if (mBlocks == null) {
            return 0;
        }
        int allRows = 0;
        for (Block block : getBlocksMap().values()) {
            allRows += block.getRowsNum();
        }
        return allRows;
    }

    /**
     * Puts the new object at the first equal position, so later reads see its updated fields.
     */
    private void modifyData(List dataList, ApplicationInfo appsInfo) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).equals(appsInfo)) {
                dataList.set(i, appsInfo);
                return;
            }
        }
    }

    /**
     * Re-applies the menu flag after an add or remove without rebuilding rows. rowIndex tracks
     * each block's first row, and that row is notified only when setShowMenu returns true.
     */
    private void updateMenuPosition() {
        boolean showMenu = false;
        int rowIndex = 0;
        for (Block item : getBlocksMap().values()) {
            if (item.getRowsNum() == 0) {
                continue;
            }
            if (!showMenu) {
                showMenu = item.setShowMenu(true);
                if (showMenu) {
                    mAppsRowAdapter.notifyItemRangeChanged(rowIndex, 1);
                }
            } else {
                if (item.setShowMenu(false)) {
                    mAppsRowAdapter.notifyItemRangeChanged(rowIndex, 1);
                }
            }
            rowIndex += item.getRowsNum();
        }
    }

    /**
     * The request is posted so it runs after the rows just added have had a chance to attach;
     * nothing happens if no child exists yet.
     */
    private void requestFirstChildFocus() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getVerticalGridView() != null) {
                    View child = getVerticalGridView().getChildAt(0);
                    if (child != null) {
                        child.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Returns the speech title, or the main title when the speech title is empty, with double
     * quotes escaped to fit the quoted entries of onQuery. He said "hi" becomes He said \"hi\". A
     * null bean gives null.
     */
    private String getSpeechTitle(BlockResourceBean bean) {
        if (bean != null) {
            String speechTitle = bean.getSpeechTitle();
            if (TextUtils.isEmpty(speechTitle)) {
                speechTitle = bean.getMainTitle();
            }
            if (!TextUtils.isEmpty(speechTitle) && speechTitle.contains("\"")) {
                speechTitle = speechTitle.replace("\"", "\\\"");
            }
            return speechTitle;
        }
        return null;
    }

    /**
     * Title of the first block that contains the app, or an empty string.
     */
    private String getBlockName(ApplicationInfo appsData) {
        if (appsData == null || mBlocks == null) {
            Log.w(TAG, "getBlockName info or mBlock is null.");
            return "";
        }
        for (Block block : getBlocksMap().values()) {
            if (block.contains(appsData)) {
                return block.getTitle();
            }
        }
        return "";
    }

    /**
     * Reports exposure of all recommend items in batches. Each item with non-empty info adds that
     * info and a | to the current batch. Before adding, a batch already over 180 characters is
     * sent off, so a batch can pass 180 by one item. With 100-character infos, items 0 and 1 make
     * a 202-character batch and item 2 starts the next one.
     */
    private void onExposedData() {
        if (mRecommendData != null && mRecommendData.size() > 0) {
            BlockResourceBean mainBean = mRecommendData.get(0);
            if (mainBean != null) {
                StringBuilder sb = new StringBuilder();
                StringBuilder reportExcontentSB = new StringBuilder();
                List<String> stringList = new ArrayList<>();
                List<String> reportStringList = new ArrayList<>();
                for (int i = 0; i < mRecommendData.size(); i++) {
                    BlockResourceBean childBean = mRecommendData.get(i);
                    String temp = getExposedInfo(childBean, i);
                    Log.v(TAG, "exposed child info:" + temp);
                    if (temp != null && temp.length() > 0) {
                        if (sb.length() > 180) {
                            stringList.add(sb.toString());
                            sb = new StringBuilder();
                            reportStringList.add(reportExcontentSB.toString());
                            reportExcontentSB = new StringBuilder();
                        }
                        sb.append(temp).append("|");
                        // report_str values are batched in step with the info strings, so both
                        // lists always have the same length.
                        reportExcontentSB.append(childBean.getReport_str()).append("|");
                    }
                }
                stringList.add(sb.toString());
                reportStringList.add(reportExcontentSB.toString());

                for (int i = 0; i < stringList.size(); i++) {
                    // The trailing separator is removed before each batch is sent.
                    String excontent = removeLastChar(stringList.get(i), "|");
                    String reportExcontent = removeLastChar(reportStringList.get(i), "|");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "379CBE453F");
                    params.put("tabid", "全部应用");
                    params.put("cloumnsname", "全部应用运营位");
                    params.put("cloumnsposition", "0");
                    params.put("excontent", excontent);
                    params.put("report_str", reportExcontent);
                    String cp = VodCpManager.getInstance().getCurrentCpName();
                    params.put("vod_cp", cp);

                    BIReporter.getSingleton().report(params);
                }
            }
        }
    }

    /**
     * Strips fix once if excontent ends with it; null or empty input is returned unchanged.
     */
    private String removeLastChar(String excontent, String fix) {
        if (excontent != null && excontent.length() > 0) {
            String lastChar = excontent.substring(excontent.length() - 1);
            if (fix.equals(lastChar)) {
                return excontent.substring(0, excontent.length() - 1);
            }
        }
        return excontent;
    }

    /**
     * Joins the fields with underscores, starting with an underscore and the position. Position 2
     * gives _2_ followed by id, vid, licence id, type, statistic type, main title and statistic
     * title. A null bean gives an empty string.
     */
    public String getExposedInfo(BlockResourceBean bean, int position) {
        StringBuilder sb = new StringBuilder();
        if (bean == null) {
            return sb.toString();
        } else {
            sb.append("_").append(position).append("_")//badge位置
                    .append(bean.getId()).append("_")//资源Id
                    .append(bean.getVid()).append("_")//Vid
                    .append(bean.getLicence_id()).append("_")//licence_id
                    .append(bean.getType()).append("_")//子类型
                    .append(bean.getStatis_type()).append("_")//统计数据的类型
                    .append(bean.getMainTitle()).append("_")//主标题
                    .append(bean.getStatis_title());//统计数据的标题
        }
        return sb.toString();
    }

    /**
     * Returns the package name, plus / and the class name when the component has one, so either
     * pkg or pkg/cls; null gives an empty string. It is the key under which top positions are
     * stored and cleared.
     */
    private String getAppComponentInfo(ApplicationInfo info){
        if(info == null){
            return "";
        }
        StringBuilder componentInfo = new StringBuilder();
        componentInfo.append(info.getPackageName());
        if(info.getComponentName() != null && !TextUtils.isEmpty(info.getComponentName().getClassName())){
            componentInfo.append("/").append(info.getComponentName().getClassName());
        }
        return componentInfo.toString();
    }
}
