/*
 * A leanback row fragment that shows paged recommendation content from a RecommendTabViewModel.
 * Once the view exists, it creates the view model, observes its page data and asks for the first
 * page. Each non-null page replaces the adapter. A null result while nothing is shown switches to
 * a placeholder adapter sized from the host activity and sets loadDataError. dispatchKeyEvent
 * reads that same state: down on the last row asks for the next page, guarded by isLoadingData,
 * and after an error it blocks grid focus search and plays the host's down animation.
 */
package com.ralsadex.cyberui.application.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProvider;

import com.ralsadex.cyberui.application.AllApplicationActivityPlugin;
import com.ralsadex.cyberui.application.arch.IApplicationPage;
import com.ralsadex.cyberui.application.management.RecommendTabViewModel;
import com.ralsadex.cyberui.application.presenter.AppRecommendEmptyItemPresenter;
import com.ralsadex.cyberui.application.presenter.AppRecommendEmptyPresenter;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.FadingEdgeDecoration;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendFragment extends MainFragment implements IApplicationPage {
    private static final String TAG = AppRecommendFragment.class.getSimpleName();
    private PageBean recommendPageBean;
    /**
     * Set in setEmptyView and cleared when a page arrives; dispatchKeyEvent checks it to choose
     * error handling over paging.
     */
    private boolean loadDataError = false;
    private RecommendTabViewModel viewModel;
    /**
     * Set just before a next-page request and cleared when any result arrives, even null, so a
     * held down key sends only one request at a time.
     */
    private boolean isLoadingData = false;
    /**
     * Used twice: as the fixed grid alignment and as the amount taken off the fragment height for
     * the placeholder, e.g. height 600 gives 565.
     */
    private static final int TopMargin = 35;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FadingEdgeDecoration fadingEdgeDecoration = new FadingEdgeDecoration(1);
        fadingEdgeDecoration.setFadingLowEdge(true);
        fadingEdgeDecoration.setFadingLowEdgeLength(100);
        getVerticalGridView().addItemDecoration(fadingEdgeDecoration);

        // NewInstanceFactory builds a fresh instance rather than fetching one from a
        // ViewModelStore, so each created view gets its own view model.
        viewModel = new ViewModelProvider.NewInstanceFactory().create(RecommendTabViewModel.class);
        getRecommendData();
    }

    @Override
    public void setAlignment(int windowAlignmentOffsetPercent) {
        // The argument is ignored; alignment is always TopMargin (35).
        super.setAlignment(TopMargin);
    }


    private void getRecommendData() {
        // Observing with the view lifecycle owner ties the observer to this view, so it is dropped
        // when the view is destroyed.
        viewModel.mutableRecommendTabData.observe(getViewLifecycleOwner(), pageBean -> {
            isLoadingData = false;
            ThreadUtils.post2UIIfNeed(() -> {
                if (pageBean != null) {
                    recommendPageBean = pageBean;
                    setAdapter(recommendPageBean.getPageAdapter());
                    PageBeanUtil.notifydatachanged(pageBean);
                    loadDataError = false;
                } else {
                    if(recommendPageBean==null) {
                        Logger.d(TAG, "setEmptyView");
                        try {
                            setEmptyView();
                        }catch (Exception e) {
                            Logger.e(TAG, "emptyError_"+Logger.getStackTraceString(e));
                        }
                    }
                }
            });
        });
        // Null asks for the first page; later requests pass the current PageBean so the view model
        // can fetch the page after it.
        viewModel.requestData(null);
    }

    private void setEmptyView() {
        // The error flag is set even when the host gives no size and no placeholder is built.
        loadDataError = true;
        int[] sizeWH = null;
        if(getActivity() instanceof AllApplicationActivityPlugin){
            sizeWH = ((AllApplicationActivityPlugin)getActivity()).getFragmentWH();
        }
        // Index 0 sizes the placeholder item and index 1, minus TopMargin, sizes the outer row
        // presenter.
        if(sizeWH != null && sizeWH.length == 2){
            AppRecommendEmptyPresenter emptyPresenter = new AppRecommendEmptyPresenter(sizeWH[1] - TopMargin);
            ArrayObjectAdapter appEmptyAdapter = new ArrayObjectAdapter(emptyPresenter);
            setAdapter(appEmptyAdapter);
            List<ListRow> listRowList = new ArrayList<>();
            ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(new AppRecommendEmptyItemPresenter(sizeWH[0]));
            List<Object> list = new ArrayList<>(1);
            // One dummy item gives the single row exactly one placeholder cell to draw.
            list.add(new Object());
            arrayObjectAdapter.addAll(0,list);
            ListRow listRow = new ListRow(null, arrayObjectAdapter);
            listRowList.add(listRow);
            appEmptyAdapter.addAll(0,listRowList);
        }

    }

    /**
     * Always returns false, so keys are never consumed here. The down animation plays on the
     * press only; otherwise down and up actions are handled alike.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VerticalGridView verticalGridView = getVerticalGridView();
        if (verticalGridView == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (loadDataError) {
                // With focus search disabled, the down key cannot move focus inside the grid while
                // the error view is shown.
                verticalGridView.setFocusSearchDisabled(true);
                if(event.getAction() == KeyEvent.ACTION_DOWN && getActivity() instanceof AllApplicationActivityPlugin){
                    ((AllApplicationActivityPlugin)getActivity()).playDownAnim();
                }
                return false;
            }
            // Paging starts only at the last row, e.g. five rows and selected position 4, and only
            // if the page reports a next one and no request is pending.
            if (verticalGridView.getAdapter() != null && getSelectedPosition() == verticalGridView.getAdapter().getItemCount() - 1) {
                if (viewModel != null && recommendPageBean != null && recommendPageBean.getHasNext() && !isLoadingData) {
                    isLoadingData = true;
                    viewModel.requestData(recommendPageBean);
                }
            }
        }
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
        return null;
    }
}
