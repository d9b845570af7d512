/*
 * Hosts one scene's grid of widget cards inside a vertical ScrollView, on top of a background
 * fragment. initView builds a LauncherGrid from the scene data, wires the grid view to the
 * listeners given at construction, and observes the view model's component-update results. When a
 * result arrives, it is applied to matching widgets and the scene list is saved through the view
 * model. Becoming visible, resuming and a settled scroll all lead to widgetsUpdate, which waits
 * one second and then requests updates, and to reportWidget, which reports fully visible cards
 * after one second. Public methods add, remove or refill widgets, scroll the view, and pass
 * voice-control calls to HomePageCornerHelper.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlcommon.data.dto.ActionUrl;
import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentUpdateBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentUpdateReqParams;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlmain.vm.MlMainViewModel;
import com.ralsadex.mllauncher.mlscene.data.LauncherGrid;
import com.ralsadex.mllauncher.mlscene.data.OnErrorComponentHandler;
import com.ralsadex.mllauncher.mlscene.mainscenes.background.BackgroundFragment;
import com.ralsadex.mllauncher.mlscene.scenes.DeleteSolution;
import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView;
import com.ralsadex.mllauncher.mlscene.scenes.anim.IScenesAnimStatusChangeListener;
import com.ralsadex.mllauncher.mlscene.scenes.anim.ScenesAnimFactory;
import com.ralsadex.mllauncher.mlscene.scenes.helper.LauncherGridViewListenerClient;
import com.ralsadex.mllauncher.mlwidget.OnWidgetShowStatusChangeListener;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetStatusUtils;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Views exist only after onCreateView and the grid only after initView, so most public methods
 * check launcherGridView and launcherGrid for null before acting.
 */
public class MainScenesFragment extends BackgroundFragment {
    private static final String TAG = "MainScenesFragment";

    /**
     * Milliseconds of scroll quiet before onScrollDone runs. Each new scroll change restarts this
     * wait.
     */
    private static final int SCROLL_DONE_TIME = 150;

    /**
     * Holds the click, focus and edit listener registries given to the grid view in initView. It
     * is cleared and set to null in onDestroy.
     */
    private LauncherGridViewListenerClient mListenerClient = new LauncherGridViewListenerClient();
    private List<Scene> scenes;
    private Scene sceneData;
    private LauncherGrid launcherGrid;
    private ScrollView scrollView;
    private LauncherGridView launcherGridView;
    private LauncherGridView.OnEdgeEventListener onEdgeEventListener;
    private LauncherGrid.OnWidgetRowsChangeListener onWidgetRowsChangeListener;
    private LauncherGridView.OnBackListener onBackListener;
    private View.OnScrollChangeListener onScrollChangeListener;
    /**
     * Animation type handed to ScenesAnimFactory. Zero means no animation is pending: setAnimType
     * accepts a new value only while it is 0, and hiding or a finished animation resets it to 0.
     */
    private int animType = 0;
    private MlMainViewModel mlMainViewModel;
    /**
     * Set when the fragment is hidden, or paused while visible. Cleared when the delayed update
     * task runs.
     */
    private boolean needUpdateWidget = false;//是否需要更新
    /**
     * Set in onPause while visible, then used once in onResume to refresh every widget's blur.
     */
    private boolean needUpdateBlur = false;
    /**
     * Runs the delayed widget-update task. removeCallbacksAndMessages(null) clears everything
     * posted here on hide, pause and view destruction.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept apart from handler, so cancelling a pending report leaves a pending widget update in
     * place, and the reverse.
     */
    private Handler reportHandler = new Handler(Looper.getMainLooper());
    /**
     * Handles update results from the view model. Only error code 1000 is taken as success. Each
     * returned component with a positive id is applied to every widget the grid maps to that id.
     */
    private Observer<ComponentUpdateBean> observer = new Observer<ComponentUpdateBean>() {
        @Override
        public void onChanged(ComponentUpdateBean componentUpdateBean) {
            if (MainScenesFragment.this.launcherGrid != null
                    && componentUpdateBean != null
                    && componentUpdateBean.getErrorCode() == 1000) {
                Log.d(TAG, "更新卡片成功");
                if (componentUpdateBean.getComponents() != null
                        && !componentUpdateBean.getComponents().isEmpty()) {
                    boolean updated = false;
                    for (Component component : componentUpdateBean.getComponents()) {
                        Integer componentId = component.getComponentId();
                        if (componentId != null && componentId > 0) {
                            List<Widget> widgetList = launcherGrid.getWidgetsFromID(componentId);
                            if (widgetList != null) {
                                for (Widget widget : widgetList) {
                                    // The flags are ORed, so one changed widget is enough. If
                                    // three widgets share id 5 and only the second reports a
                                    // change, updated ends true.
                                    updated |= widget.updateComponent(component);
                                }
                            }
                        }
                    }
                    if (updated) {
                        // After content changes, the corner icons are hidden and laid out again
                        // through onScrollDone, when the helper asks for it.
                        if (MainScenesFragment.this.homePageCornerHelper.needUpdateCorner()) {
                            MainScenesFragment.this.homePageCornerHelper.hideCornerIcon();
                            MainScenesFragment.this.homePageCornerHelper.onScrollDone();
                        }
                        //根据更新结果更新本地文件
                        MainScenesFragment.this.saveScenes();
                    }

                }
            }
        }
    };
    /**
     * Hands the grid view a listener that does nothing on show-status changes.
     */
    private OnWidgetShowStatusChangeListener onWidgetShowStatusChangeListener = new OnWidgetShowStatusChangeListener() {
        @Override
        public void onWidgetShowStatusChange(Widget widget, int showStatus) {
        }
    };

    private TCLTextView mBottomTipTextView;
    private HomePageCornerHelper homePageCornerHelper;

    /**
     * The framework uses this constructor when it recreates a fragment. Through it, scenes,
     * sceneData and the listeners stay null.
     */
    public MainScenesFragment() {
        super();
    }

    /**
     * scenes is the full scene list and sceneData is this fragment's own entry; saveScenes finds
     * the entry's index in that list. Click, focus and edit listeners go into mListenerClient. The
     * rest are stored and handed to the grid view in initView.
     */
    public MainScenesFragment(List<Scene> scenes,
                              Scene sceneData,
                              LauncherGridView.OnItemWidgetClickListener widgetClickListener,
                              LauncherGridView.OnItemWidgetFocusChangeListener widgetFocusChangeListener,
                              LauncherGridView.OnEdgeEventListener onEdgeEventListener,
                              LauncherGridView.OnWidgetEditListener onWidgetEditListener,
                              LauncherGrid.OnWidgetRowsChangeListener onWidgetRowsChangeListener,
                              LauncherGridView.OnBackListener onBackListener,
                              View.OnScrollChangeListener onScrollChangeListener, int animType) {
        this.scenes = scenes;
        this.sceneData = sceneData;
        this.mListenerClient.getWidgetClickListener().registerWidgetClickListener(widgetClickListener);
        this.mListenerClient.getWidgetFocusListenerHelper().registerWidgetFocusChangeListener(widgetFocusChangeListener);
        this.mListenerClient.getWidgetEditListenerHelper().registerWidgetEditListener(onWidgetEditListener);
        this.onEdgeEventListener = onEdgeEventListener;
        this.onWidgetRowsChangeListener = onWidgetRowsChangeListener;
        this.onBackListener = onBackListener;
        this.onScrollChangeListener = onScrollChangeListener;
        this.animType = animType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper is created here and also registered as an edit listener, so it gets edit
        // events along with the caller's listener. initView and handleVisible call it without a
        // null check, so they depend on this running first.
        homePageCornerHelper = new HomePageCornerHelper(requireContext(), this);
        mListenerClient.getWidgetEditListenerHelper().registerWidgetEditListener(homePageCornerHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The grid stays GONE until initView has given it a LauncherGrid.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.ml_main_fragment_main_scenes, container, false);
        scrollView = rootView.findViewById(R.id.scrollView);
        launcherGridView = rootView.findViewById(R.id.launcherGridView);
        launcherGridView.setVisibility(View.GONE);
        mBottomTipTextView = rootView.findViewById(R.id.bottom_tips);

        // The scroll view consumes every key event by returning true. When the grid has children,
        // focus is sent to the grid in a posted task, which runs after the current dispatch, so
        // the cards get input instead of the scroll view.
        scrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.i(TAG, MainScenesFragment.this + "  ScrollView : "
                        + isInitData + " "
                        + launcherGridView.getChildCount() + " "
                        + launcherGridView.findFocus());
                mListenerClient.size();
                if (launcherGridView.getChildCount() != 0) {
                    launcherGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            launcherGridView.requestFocus();
                        }
                    });
                }
                return true;
            }
        });
        // Whenever the scroll view itself gains focus, focus goes straight on to a non-empty grid.
        scrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus
                        && launcherGridView.getChildCount() != 0) {
                    launcherGridView.requestFocus();
                }
            }
        });
        return rootView;
    }

    @Override
    public void initView() {
        try {
            // If the lookup throws, mlMainViewModel stays null. Observing, fetching and saving are
            // then all skipped by their null checks.
            mlMainViewModel = new ViewModelProvider(this).get(MlMainViewModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners, the blur background and the scene animation are set before setLauncherGrid,
        // and the view is made visible only after it has a grid.
        launcherGridView.setGridViewListenerClient(mListenerClient);
        launcherGridView.setFragment(this);
        launcherGridView.setBlurBgView(backgroundView);
        launcherGridView.setScenesAnim(ScenesAnimFactory.createScenesAnim(animType));
        launcherGridView.setOnWidgetShowStatusChangeListener(onWidgetShowStatusChangeListener);
        launcherGridView.setOnNeedPageChangeListener(onEdgeEventListener);
        launcherGridView.setOnBackListener(onBackListener);
        // The grid is built from sceneData. When it reports faulty components, the scene is
        // written back through saveScenes.
        launcherGrid = new LauncherGrid(sceneData, new OnErrorComponentHandler() {
            @Override
            public void onErrorComponentHandler(List<Component> errorList) {
                Logger.d(TAG, "onErrorComponentHandler " + errorList);
                //保存到本地文件
                saveScenes();
            }
        });
        launcherGridView.setLauncherGrid(launcherGrid);
        launcherGridView.setOnWidgetRowsChangeListener(onWidgetRowsChangeListener);
        launcherGridView.setVisibility(View.VISIBLE);
        // The internal listener does its own work and then forwards to the caller's
        // onScrollChangeListener.
        scrollView.setOnScrollChangeListener(selfOnScrollChangeListener);
        if (mlMainViewModel != null) {
            // Observed with this fragment as lifecycle owner, so results are delivered only while
            // the fragment is active.
            mlMainViewModel.getComponentUpdateBean().observe(this, observer);
        }
        // The first setup also shows the corner helper and schedules a report, as handleVisible
        // does later.
        homePageCornerHelper.onShow();
        reportWidget();
    }

    @Override
    protected void handleVisible() {
        super.handleVisible();
        onWidgetsShow();
        if (needUpdateWidget) {
            widgetsUpdate(false);
        }
        homePageCornerHelper.onShow();
        reportWidget();
    }

    @Override
    public void handleInVisible() {
        // Hiding resets the animation, focus and scroll position. needUpdateWidget is marked so
        // the next show fetches again, and pending update and report tasks are cancelled.
        animType = 0;
        clearLastFocusView();
        scrollView.scrollTo(0, 0);
        onWidgetsHide();
        needUpdateWidget = true;
        handler.removeCallbacksAndMessages(null);
        homePageCornerHelper.onHide();
        reportHandler.removeCallbacks(reportWidgetRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible comes from the base class. Resuming a hidden fragment does nothing here.
        if (isVisible) {
            if (needUpdateWidget) {
                widgetsUpdate(false);
            }
            if (needUpdateBlur) {
                updateWidgetBlur();
                needUpdateBlur = false;
            }
            homePageCornerHelper.onResume();
            reportWidget();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flags are set only when visible, but pending tasks are cancelled in every case.
        if (isVisible) {
            needUpdateWidget = true;
            needUpdateBlur = true;
        }
        handler.removeCallbacksAndMessages(null);
        homePageCornerHelper.onPause();
        reportHandler.removeCallbacks(reportWidgetRunnable);
    }

    public void clearLastFocusView() {
        if (launcherGridView != null) {
            launcherGridView.clearLastFocusView();
        }
    }

    private void onWidgetsShow() {
        if (launcherGridView != null) {
            // Widgets get scroll position 0 before onWidgetShow, so they judge their visibility
            // from the top of the scene.
            launcherGridView.onScrolling(0);
            launcherGridView.onWidgetShow();
        }
    }

    private void onWidgetsHide() {
        if (launcherGridView != null) {
            launcherGridView.onWidgetsHide();
        }
    }

    private void updateWidgetBlur() {
        if (launcherGridView != null
                && launcherGrid != null) {
            for (Widget widget : launcherGrid.getWidgets()) {
                if (widget.widgetContainer != null) {
                    widget.widgetContainer.updateBlur();
                }
            }
        }
    }

    public void resetWidgetBlur() {
        if (launcherGridView != null
                && launcherGrid != null) {
            for (Widget widget : launcherGrid.getWidgets()) {
                if (widget.widgetContainer != null) {
                    widget.widgetContainer.resetBlur();
                }
            }
        }
    }

    /**
     * Debounced: each call cancels the pending task and schedules a new one in 1000 ms, so a burst
     * of calls sends one request. forceUpdate is passed to each widget's canUpdate. Ids are
     * gathered in a set, so a component shared by several widgets is asked for once.
     */
    public void widgetsUpdate(boolean forceUpdate) {
        //需要延迟更新卡片
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (launcherGridView != null
                        && launcherGrid != null
                        && MainScenesFragment.this.isVisible) {
                    Set<Integer> needUpdateComponentIds = new HashSet<>();
                    for (Widget widget : launcherGrid.getWidgets()) {
                        if (widget.canUpdate(forceUpdate)) {
                            needUpdateComponentIds.add(widget.component.getComponentId());
                        }
                    }
                    if (!needUpdateComponentIds.isEmpty()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Integer componentId : needUpdateComponentIds) {
                            stringBuilder.append(componentId);
                            stringBuilder.append(",");
                        }
                        // The set is non-empty here, so the builder ends with a comma that
                        // substring drops. For ids 3 and 7 it holds "3,7," and sends "3,7"; the
                        // order follows the HashSet.
                        String ids = stringBuilder.substring(0, stringBuilder.length() - 1);
                        ComponentUpdateReqParams componentUpdateReqParams = new ComponentUpdateReqParams(ids);
                        Log.d(TAG, "触发更新卡片:" + ids);
                        if (mlMainViewModel != null) {
                            mlMainViewModel.fetchComponentUpdate(componentUpdateReqParams);
                        }
                    }
                }
                // Cleared even when nothing was requested or the fragment was no longer visible
                // when the task ran.
                needUpdateWidget = false;

            }
        }, 1000);
    }

    public LauncherGridView getLauncherGridView() {
        return launcherGridView;
    }

    public LauncherGrid getLauncherGrid() {
        return launcherGrid;
    }

    private final View.OnScrollChangeListener selfOnScrollChangeListener
            = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v,
                                   int scrollX,
                                   int scrollY,
                                   int oldScrollX,
                                   int oldScrollY) {
            // Scrolling is ignored when there is no caller listener or the fragment is not
            // visible.
            if (onScrollChangeListener == null || !isVisible) {
                return;
            }
            onScrolling(scrollY);
            // Removing and posting again means onScrollDone fires only once scrolling has been
            // quiet for SCROLL_DONE_TIME ms.
            scrollView.removeCallbacks(onScrollDoneRunnable);
            scrollView.postDelayed(onScrollDoneRunnable, SCROLL_DONE_TIME);
            onScrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    };

    private Runnable onScrollDoneRunnable = new Runnable() {
        @Override
        public void run() {
            onScrollDone();
        }
    };

    private void onScrolling(int scrollY) {
        if (launcherGridView == null) {
            return;
        }
        if (homePageCornerHelper != null) {
            homePageCornerHelper.onScrolling();
        }
        launcherGridView.onScrolling(scrollY);
        // Cancels a pending report so cards are not reported while the view is moving.
        reportHandler.removeCallbacks(reportWidgetRunnable);
    }

    /**
     * Once scrolling settles, the corner helper and grid are told. A widget update is posted, and
     * that update waits another second. A report is scheduled.
     */
    private void onScrollDone() {
        if (launcherGridView == null) {
            return;
        }
        if (homePageCornerHelper != null) {
            homePageCornerHelper.onScrollDone();
        }
        launcherGridView.onScrollDone();
        launcherGridView.post(new Runnable() {
            @Override
            public void run() {
                widgetsUpdate(false);
            }
        });
        reportWidget();
    }

    /**
     * Animated or instant absolute scroll of the scene's ScrollView.
     */
    public void controlScrollTo(int scrollX, int scrollY, boolean showScrollAnimation) {
        if (showScrollAnimation) {
            scrollView.smoothScrollTo(scrollX, scrollY);
        } else {
            scrollView.scrollTo(scrollX, scrollY);
        }
    }

    /**
     * Same as controlScrollTo, but relative to the current scroll offset.
     */
    public void controlScrollBy(int scrollX, int scrollY, boolean showScrollAnimation) {
        if (showScrollAnimation) {
            scrollView.smoothScrollBy(scrollX, scrollY);
        } else {
            scrollView.scrollBy(scrollX, scrollY);
        }
    }

    public int getScenesScrollX() {
        return scrollView.getScrollX();
    }

    public int getScenesScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Maps cardType to the size code used by LauncherGrid: "1*1" to 0, "2*1" to 1, "2*2" to 2. Any
     * other or empty type returns null without touching the grid. For "2*1" at column 0, row 3,
     * this calls launcherGrid.addWidget(0, 3, 1, component), and a non-null result refreshes the
     * grid view.
     */
    public Widget addWidget(int column_x, int row_y, Component component) {
        if (launcherGridView != null && launcherGrid != null) {
            String cardType = component.getCardType();
            int size = -1;
            if (!TextUtils.isEmpty(cardType)) {
                if (cardType.equals("1*1")) {
                    size = 0;
                } else if (cardType.equals("2*1")) {
                    size = 1;
                } else if (cardType.equals("2*2")) {
                    size = 2;
                }
            }
            if (size != -1) {
                Widget widget = launcherGrid.addWidget(column_x, row_y, size, component);
                if (widget != null) {
                    launcherGridView.updateLauncherGrid();
                    return widget;
                }
            }

        }
        return null;
    }

    /**
     * Removes every widget whose card id equals cardId. The DeleteSolutions are gathered first and
     * run only after the loop over the widgets has finished. Returns false if nothing matched;
     * otherwise it refreshes the view and saves the scene.
     */
    public boolean removeWidget(int cardId) {
        if (launcherGridView != null && launcherGrid != null) {
            List<DeleteSolution> deleteSolutions = new ArrayList<>();
            for (Widget widget : launcherGrid.getWidgets()) {
                if (widget.component != null) {
                    Integer id = widget.component.getCardId();
                    if (id != null) {
                        // cardId is boxed and compared by value, so ids above the Integer cache
                        // still match.
                        if (id.equals(cardId)) {
                            deleteSolutions.add(new DeleteSolution(widget, launcherGrid));
                        }
                    }
                }
            }
            //执行删除操作
            if (deleteSolutions.isEmpty()) {
                return false;
            }
            for (DeleteSolution deleteSolution : deleteSolutions) {
                deleteSolution.solution();
            }
            launcherGridView.updateLauncherGrid();
            saveScenes();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches widgets of component type 10003 whose first resource name equals res, then deletes
     * and saves in the same way as removeWidget.
     */
    public boolean removeAppWidget(String res) {
        if (launcherGridView != null && launcherGrid != null) {
            List<DeleteSolution> deleteSolutions = new ArrayList<>();
            for (Widget widget : launcherGrid.getWidgets()) {
                if (widget.component != null
                        && widget.component.getComponentType().equals(10003)) {
                    if (widget.component.getResources() != null
                            && !widget.component.getResources().isEmpty()
                            && widget.component.getResources().get(0).getResName().equals(res)) {
                        deleteSolutions.add(new DeleteSolution(widget, launcherGrid));
                    }
                }
            }
            //执行删除操作
            if (deleteSolutions.isEmpty()) {
                return false;
            }
            for (DeleteSolution deleteSolution : deleteSolutions) {
                deleteSolution.solution();
            }
            launcherGridView.updateLauncherGrid();
            saveScenes();
            return true;
        } else {
            return false;
        }
    }

    /**
     * For card-style 9 widgets whose first resource name equals res, the first resource is
     * replaced by one built from appInfo. Returns true whenever the grid exists, even if nothing
     * matched, and saves in either case. The grid view is not refreshed here.
     */
    public boolean updateAppWidget(String res, ApplicationInfo appInfo) {
        if (launcherGridView != null && launcherGrid != null) {
            Logger.d("dcs", "MainScenesFragmentupdate");
            for (Widget widget : launcherGrid.getWidgets()) {
                if (widget.component != null && widget.component.getCardStyle().equals(9)) {
                    if (widget.component.getResources() != null
                            && !widget.component.getResources().isEmpty()
                            && widget.component.getResources().get(0).getResName().equals(res)) {
                        //空壳填充
                        Logger.d("dcs", "填充");
                        // remove(0) followed by add appends. With one resource, the new one
                        // becomes index 0; with several, it goes to the end.
                        widget.component.getResources().remove(0);
                        widget.component.getResources().add(new Resource(
                                new ActionUrl(appInfo.componentName.getClassName(),
                                        "activity",
                                        "",
                                        "",
                                        null,
                                        appInfo.componentName.getPackageName()),
                                appInfo.iconRes,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                appInfo.downloadType == -1 ? appInfo.getPackageName() : appInfo.getComponentName().getPackageName(),
                                0,
                                null,
                                null,
                                null,
                                null,
                                new ArrayList<>(),
                                0,
                                null,
                                appInfo.getComponentName().getClassName(),
                                null,
                                null,
                                0,
                                appInfo.downloadType,
                                null
                        ));
                    }
                }

            }
            saveScenes();
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when any widget has both the same component type and the same card style as the given
     * component, compared as boxed values.
     */
    public boolean hasSpecialComponent(Component component) {
        if (launcherGridView != null
                && launcherGrid != null) {
            for (Widget widget : launcherGrid.getWidgets()) {
                if (widget.component != null
                        && widget.component.getComponentType() != null
                        && widget.component.getComponentType().equals(component.getComponentType())
                        && widget.component.getCardStyle() != null
                        && widget.component.getCardStyle().equals(component.getCardStyle())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the other overload, this one counts only widgets whose container reports them as
     * completely visible.
     */
    public boolean hasSpecialComponent(int cardStyle) {
        if (launcherGridView != null
                && launcherGrid != null) {
            for (Widget widget : launcherGrid.getWidgets()) {
                if (widget.component != null
                        && widget.widgetContainer != null
                        && widget.widgetContainer.isCompleteVisible()
                        && widget.component.getCardStyle() != null
                        && widget.component.getCardStyle().equals(cardStyle)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The work is posted to the grid view, and the animation is created from animType when the
     * task runs, so a setAnimType before then still takes effect. onStart forwards the event and
     * can focus the grid; onEnd resets animType to 0.
     */
    public void startSceneAnim(IScenesAnimStatusChangeListener scenesAnimStatusChangeListener, boolean isFocus) {
        if (launcherGridView == null) {
            return;
        }
        launcherGridView.post(new Runnable() {
            @Override
            public void run() {
                launcherGridView.setScenesAnim(ScenesAnimFactory.createScenesAnim(animType));
                launcherGridView.startSceneAnim(new IScenesAnimStatusChangeListener() {
                    @Override
                    public void onStart(int type) {
                        if (scenesAnimStatusChangeListener != null) {
                            scenesAnimStatusChangeListener.onStart(type);
                        }
                        if (isFocus) {
                            launcherGridView.requestFocus();
                        }
                    }

                    @Override
                    public void onEnd(int type) {
                        animType = 0;
                        if (scenesAnimStatusChangeListener != null) {
                            scenesAnimStatusChangeListener.onEnd(type);
                        }
                    }
                });
                // Type 6 is cleared as soon as it starts, without waiting for onEnd.
                if (animType == 6) {
                    //只执行一次
                    animType = 0;
                }
            }
        });
    }

    /**
     * A pending type wins: with animType 3, setAnimType(5) keeps 3 until hiding or an animation
     * end resets it to 0.
     */
    public void setAnimType(int animType) {
        if (this.animType == 0) {
            this.animType = animType;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the view model and drops every listener given to this fragment.
        // mListenerClient is null from here on.
        if (mlMainViewModel != null) {
            mlMainViewModel.getComponentUpdateBean().removeObserver(observer);
        }
        mListenerClient.clear();
        mListenerClient = null;
        onEdgeEventListener = null;
        onWidgetRowsChangeListener = null;
        onBackListener = null;
        onScrollChangeListener = null;
    }

    public void setBottomTipsVisibility(int visibility) {
        if (mBottomTipTextView != null) {
            mBottomTipTextView.setVisibility(visibility);
        }
    }

    /**
     * indexOf finds sceneData in the list with equals. Nothing is saved if it is absent (-1) or
     * there is no view model.
     */
    public void saveScenes() {

        int index = scenes.indexOf(sceneData);
        if (index != -1 && mlMainViewModel != null) {
            mlMainViewModel.saveSceneFile(index, sceneData);
        }

    }

    public View getScenesView() {
        return scrollView;
    }

    /**
     * Returns 0 before initView has built the grid.
     */
    public int getScenesRow() {
        if (launcherGrid != null) {
            return launcherGrid.getRow();
        }
        return 0;
    }

    public void handleVoiceControl() {
        // The widgets are filtered now, but corner generation is posted to the scroll view and
        // runs on a later pass of the main loop.
        HomePageCornerHelper.FilterWidgetHolder filterWidgetHolder = homePageCornerHelper.filterWidget();
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                homePageCornerHelper.generateCorner(filterWidgetHolder);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View root = getView();
        // Cancels pending updates, clears child views, and unlinks this fragment from the grid
        // view before the helper destroys its views.
        handler.removeCallbacksAndMessages(null);
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).removeAllViews();
        }
        if (launcherGridView != null) {
            launcherGridView.setFragment(null);
            launcherGridView.removeAllViews();
        }
        if (homePageCornerHelper != null) {
            homePageCornerHelper.destroyView();
        }
    }

    public void hideCorner() {
        // Icons are kept while WalleveStateManager.INSTANCE.isHandFree() is true.
        if (!WalleveStateManager.INSTANCE.isHandFree()) {
            homePageCornerHelper.hideCornerIcon();
        }
    }

    public void onExecutePosition(Intent intent) {
        homePageCornerHelper.onExecutePosition(intent);
    }

    public void endWidgetEdit() {
        homePageCornerHelper.onEditDone(null);
    }

    /**
     * Gathers the distinct, non-empty first titles and button names from each widget's first
     * resource. Each is appended as "name": [ "name" ], and every entry, the last included, ends
     * with a comma.
     */
    public void onQuery(StringBuffer stringBuffer) {
        Collection<Widget> widgets = launcherGrid.getWidgets();
        HashSet<String> hashSet = new HashSet<>();
        for (Widget widget : widgets) {
            if (widget.component != null) {
                List<Resource> resources = widget.component.getResources();
                if (resources != null
                        && resources.size() > 0) {
                    Resource resource = resources.get(0);
                    String btName = resource.getButtonName();
                    String ttName = "";
                    // A missing or empty title list throws here and leaves ttName empty, so only
                    // the button name is used. A widget whose only name is the title "News" adds
                    // "News": [ "News" ],.
                    try {
                        ttName = resource.getTitle().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ttName != null
                            && !ttName.isEmpty()) {
                        hashSet.add(ttName);
                    }
                    if (btName != null
                            && !btName.isEmpty()) {
                        hashSet.add(btName);
                    }
                }
            }
        }
        for (String string : hashSet) {
            stringBuffer.append("\"");
            stringBuffer.append(string);
            stringBuffer.append("\": [ \"");
            stringBuffer.append(string);
            stringBuffer.append("\" ],");
        }
    }

    public boolean onExecute(String query) {
        return homePageCornerHelper.onExecute(query);
    }

    /**
     * Reports every widget that is completely visible, with the scene's index, id and name, its "x
     * y" position, style, type, component details, and a status of "0" or "1". A single try wraps
     * the loop, so an exception ends the pass for the widgets that remain.
     */
    private Runnable reportWidgetRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (launcherGrid != null && launcherGridView != null) {
                    for (Widget widget : launcherGrid.getWidgets()) {
                        if (widget.component != null && widget.widgetContainer != null && widget.widgetContainer.isCompleteVisible()) {
                            //卡片处于全显示状态,上报数据
                            String cardSubType = "";
                            // Card style 9 also reports the first resource's name as its sub type.
                            // Otherwise the sub type is empty.
                            if (widget.component.getCardStyle() == 9) {
                                cardSubType = widget.component.getResources().get(0).getResName();
                            }
                            BIReporter.report_34B7DFE549(String.valueOf(scenes.indexOf(sceneData)),
                                    String.valueOf(sceneData.getSceneId()), sceneData.getSceneName(),
                                    widget.position_x + " " + widget.position_y,
                                    String.valueOf(widget.component.getCardStyle()),
                                    String.valueOf(widget.component.getComponentType()),
                                    widget.component.getComponentName(""),
                                    String.valueOf(widget.component.getComponentId()),
                                    String.valueOf(widget.component.getVersion()),
                                    widget.component.getComponentContentId(""),
                                    cardSubType,
                                    WidgetStatusUtils.getComponentStatus(widget) ? "0" : "1");
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Debounced: each call restarts a 1000 ms wait, so only the last call in a burst reports.
     */
    private void reportWidget() {
        reportHandler.removeCallbacks(reportWidgetRunnable);
        reportHandler.postDelayed(reportWidgetRunnable, 1000);
    }
}
