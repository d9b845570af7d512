/*
 * A RowsSupportFragment that shows shortcut tiles in rows. ApplicationManageCompat loads
 * ApplicationJumpRegion groups through a callback. Each group becomes a ListRow with an optional
 * header and its ApplicationJumpInfo items, and the rows replace the content adapter on the UI
 * thread. Clicking an item starts its jump intent and sends two BI reports; one of them carries
 * templateId and tabNote from the host intent. dispatchKeyEvent adds D-pad rules: down from
 * outside the grid focuses the first row, left and right wrap across row ends into the nearby row,
 * and the grid's outer edges play a rebound animation. onDestroy releases the loader.
 */
package com.ralsadex.cyberui.application.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.GridLayoutManagerCompat;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.arch.IApplicationPage;
import com.ralsadex.cyberui.application.bean.ApplicationJumpInfo;
import com.ralsadex.cyberui.application.bean.ApplicationJumpRegion;
import com.ralsadex.cyberui.application.management.ApplicationManageCompat;
import com.ralsadex.cyberui.application.presenter.AppManagementHeaderPresenter;
import com.ralsadex.cyberui.application.presenter.AppManagementItemPresenter;
import com.ralsadex.cyberui.application.presenter.AppManagementPresenter;
import com.ralsadex.cyberui.application.utils.ViewUtils;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.middleware.widget.FadingEdgeDecoration;
import com.ralsadex.mlbase.report.BIReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplicationManageFragment extends RowsSupportFragment implements IApplicationPage {
    private static final String TAG = ApplicationManageFragment.class.getSimpleName();

    private AppManagementPresenter mAppManagementPresenter;
    private AppManagementItemPresenter mAppManagementItemPresenter;
    private ArrayObjectAdapter mContentAdapter;
    private ApplicationManageCompat mApplicationManageCompat;
    /**
     * -1 when the host intent lacks the extra; stays 0 when the intent has no extras at all.
     */
    private int templateId;
    /**
     * Stays null when the host intent has no extras; the click report then carries null.
     */
    private String tabNote;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Spacing is 40 divided by density and cut to int, e.g. density 1.5 gives 26 and density
        // 2.0 gives 20.
        int verticalSpacing = (int) (40.0f / metric.density);
        getVerticalGridView().setVerticalSpacing(verticalSpacing);
        // Raw pixel padding (left 90, top 70, right 90, bottom 120), not scaled by density.
        getVerticalGridView().setPadding(90, 70, 90, 120);
        RecyclerView.LayoutManager layoutManager = getVerticalGridView().getLayoutManager();
        GridLayoutManagerCompat.setFocusOutAllowed(layoutManager, true, true);

        FadingEdgeDecoration fadingEdgeDecoration = new FadingEdgeDecoration(1);
        fadingEdgeDecoration.setFadingLowEdge(true);
        fadingEdgeDecoration.setFadingLowEdgeLength(100);
        getVerticalGridView().addItemDecoration(fadingEdgeDecoration);

        // The presenter must exist before the content adapter is built from it. templateId and
        // tabNote are read after loading starts, but they are only used on click.
        initPresenter();
        mContentAdapter = new ArrayObjectAdapter(mAppManagementPresenter);
        setAdapter(mContentAdapter);
        loadData();
        initData(getActivity());
    }

    private void initData(Activity activity) {
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            templateId = activity.getIntent().getExtras().getInt("templateId", -1);
            tabNote = getResources().getString(R.string.app_management_title);
        }
    }

    private void initPresenter() {
        mAppManagementPresenter = new AppManagementPresenter();
        // Turns off the leanback row select effect, so unselected rows are not dimmed.
        mAppManagementPresenter.setSelectEffectEnabled(false);
        mAppManagementPresenter.setHeaderPresenter(new AppManagementHeaderPresenter());

        mAppManagementItemPresenter = new AppManagementItemPresenter();
        mAppManagementItemPresenter.setOnJumpItemClickListener(new AppManagementItemPresenter.OnJumpItemClickListener() {
            @Override
            public void onJumpItemClick(ApplicationJumpInfo applicationJumpInfo) {
                // A click can arrive after the fragment is detached, when getActivity would be
                // null.
                if (isAdded() && getActivity() != null) {
                    // startActivity can throw, e.g. when no activity handles the intent; both
                    // reports come after it in this try block, so a failed launch sends neither.
                    try {
                        getActivity().startActivity(applicationJumpInfo.getJumpIntent());
                        // Click report with a fixed type code, the template and tab context, empty
                        // package and column fields, the item title as the button and the current
                        // VOD CP name.
                        HashMap<String, String> bIMap2 = new HashMap<String, String>();
                        bIMap2.put("type", "3JKAHZVPE6");
                        bIMap2.put("templateid", String.valueOf(templateId));
                        bIMap2.put("apppackagename","");
                        bIMap2.put("tabnote",tabNote);
                        bIMap2.put("columnsname","");
                        bIMap2.put("isuninstalledapp","false");
                        bIMap2.put("btn", applicationJumpInfo.getTitle());
                        bIMap2.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
                        BIReporter.getSingleton().report(bIMap2);

                        // Second report with its own type code, recording only the item title as
                        // the module name.
                        HashMap<String, String> bIMap = new HashMap<String, String>();
                        bIMap.put("type", "358289DFB2");
                        bIMap.put("modulename", applicationJumpInfo.getTitle());
                        BIReporter.getSingleton().report(bIMap);

                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }
        });
    }

    private void loadData() {//加载数据
        // Created on first load and kept until onDestroy releases it.
        if (mApplicationManageCompat == null) {
            mApplicationManageCompat = new ApplicationManageCompat(getContext());
        }
        mApplicationManageCompat.loadApplicationJumpInfo(applicationJumpRegionList -> {
            // A null list leaves the rows already shown unchanged.
            if (applicationJumpRegionList == null) {
                return;
            }
            // Rows are built in the callback's thread; only the adapter change is posted to the UI
            // thread.
            List<ListRow> listRowList = new ArrayList<>();
            for (ApplicationJumpRegion applicationJumpRegion : applicationJumpRegionList) {
                HeaderItem headerItem = null;
                // A null or empty header gives a null HeaderItem, so that row shows without a
                // header.
                if (!TextUtils.isEmpty(applicationJumpRegion.getHeader())) {
                    headerItem = new HeaderItem(applicationJumpRegion.getHeader());
                }
                ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(mAppManagementItemPresenter);
                rowAdapter.addAll(0, applicationJumpRegion.getApplicationJumpInfoList());
                listRowList.add(new ListRow(headerItem, rowAdapter));
            }

            ThreadUtils.post2UI(() -> {
                // Clearing first makes a repeated callback replace the rows instead of appending
                // to them; the size check skips a needless clear.
                if (mContentAdapter.size() != 0) {
                    mContentAdapter.clear();
                }
                mContentAdapter.addAll(0, listRowList);
            });
        });
    }

    @Override
    public void onDestroy() {
        if (mApplicationManageCompat != null) {
            mApplicationManageCompat.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only non-up actions are handled, so each press acts once; null events are passed on.
        if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        VerticalGridView verticalGridView = getVerticalGridView();
        if (verticalGridView == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // No focused child means focus is outside the grid, e.g. above it. Down then
                // focuses the first child of the first row's HorizontalGridView and consumes the
                // key.
                View firstRowView = verticalGridView.getFocusedChild();
                if (firstRowView == null && verticalGridView.getChildCount() > 0) {
                    firstRowView = verticalGridView.getChildAt(0);
                    firstRowView = ViewUtils.findTargetView(firstRowView, HorizontalGridView.class);
                    if (firstRowView instanceof HorizontalGridView) {
                        HorizontalGridView targetView = (HorizontalGridView) firstRowView;
                        if (targetView.getChildCount() > 0) {
                            targetView.getChildAt(0).requestFocus();
                            return true;
                        }
                    }
                }

                // On the last row, e.g. four rows and position 3, down cannot move on, so the key
                // is consumed and the focused view rebounds with argument 3.
                if (verticalGridView.getAdapter() != null && getSelectedPosition() == verticalGridView.getAdapter().getItemCount() - 1) {
                    View lastFocusView = verticalGridView.findFocus();
                    BlockAnimUtil.rebound(lastFocusView, 3);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                View currentRow = verticalGridView.getFocusedChild();
                currentRow = ViewUtils.findTargetView(currentRow, HorizontalGridView.class);
                if (currentRow instanceof HorizontalGridView) {
                    HorizontalGridView currentHorizontalVGrid = (HorizontalGridView) currentRow;
                    // The first item of the first row is the top-left corner, so left rebounds
                    // with argument 0 instead of moving.
                    if (currentHorizontalVGrid.getSelectedPosition() == 0 && getSelectedPosition() == 0) {
                        View lastFocusView = currentHorizontalVGrid.findFocus();
                        BlockAnimUtil.rebound(lastFocusView, 0);
                        return true;
                    } else if (currentHorizontalVGrid.getSelectedPosition() == 0) {
                        View preRow = verticalGridView.getChildAt(ViewUtils.getChildIndex(verticalGridView.getFocusedChild(), verticalGridView) - 1);
                        Log.d(TAG, "preRow: " + preRow + ", " + (getSelectedPosition() - 1));
                        HorizontalGridView preHVG = (HorizontalGridView) ViewUtils.findTargetView(preRow, HorizontalGridView.class);
                        if (preHVG != null) {
                            preHVG.getChildAt(preHVG.getChildCount() - 1).requestFocus();
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                View currentRow2 = verticalGridView.getFocusedChild();
                currentRow2 = ViewUtils.findTargetView(currentRow2, HorizontalGridView.class);
                if (currentRow2 instanceof HorizontalGridView) {
                    HorizontalGridView currentHorizontalVGrid = (HorizontalGridView) currentRow2;
                    // The row end means selected position equals the row's item count minus one;
                    // e.g. five items means position 4.
                    if (currentHorizontalVGrid.getSelectedPosition() == currentHorizontalVGrid.getAdapter().getItemCount() - 1
                            && getSelectedPosition() == verticalGridView.getAdapter().getItemCount() - 1) {
                        // The last item of the last row is the bottom-right corner, so right
                        // rebounds with argument 2.
                        View lastFocusView = currentHorizontalVGrid.findFocus();
                        BlockAnimUtil.rebound(lastFocusView, 2);
                        return true;
                    } else if (currentHorizontalVGrid.getSelectedPosition() == currentHorizontalVGrid.getAdapter().getItemCount() - 1) {
                        View preRow = verticalGridView.getChildAt(ViewUtils.getChildIndex(verticalGridView.getFocusedChild(), verticalGridView) + 1);
                        Log.d(TAG, "preRow: " + preRow + ", " + (getSelectedPosition() + 1));
                        HorizontalGridView preHVG = (HorizontalGridView) ViewUtils.findTargetView(preRow, HorizontalGridView.class);
                        if (preHVG != null) {
                            preHVG.getChildAt(0).requestFocus();
                            return true;
                        }
                    }
                }
                break;
            default:
        }
        // Unmatched keys and cases not handled above return false, so default leanback focus
        // handling goes ahead.
        return false;
    }

    @Override
    public void selectTop() {
        // Moves grid selection back to the first row.
        getVerticalGridView().setSelectedPosition(0);
    }

    @Override
    public void setDisplayMode(int displayMode) {

    }

    @Override
    public int getMenuType() {
        return -1;
    }

    @Override
    public void onExecute(Intent intent) {

    }

    @Override
    public void onMenuVisibilityChanged(int id, int visibility) {

    }

    @Override
    public String onQuery() {
        return "";
    }
}
