/*
 * Hosts one launcher widget in a grid cell and manages its style view, background blur, disabled
 * overlay, focus and scale. A static create call sizes the cell from the widget's grid position,
 * stores the container on the widget, and calls setWidget, which either shows the add slot for an
 * empty cell or builds a style view through a cached or uncached factory. The host then drives the
 * container with onScrolling, onScrollDone, onShow and onHide, which build style views as cells
 * come into view and hand multiplexed ones back to a pool as they leave. Component status
 * broadcasts and template data changes re-run the enabled check and the channel tab matching on an
 * existing style view.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.ActionUrl;
import com.ralsadex.mllauncher.mlcommon.data.dto.ExtraMap;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.blur.WidgetRoundCornerBlurView;
import com.ralsadex.mllauncher.mlwidget.widgetpool.WidgetPoolUtils;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.BaseWidgetStyle;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.CornerHandler;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.CornerOwner;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.WidgetStyleFactory;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.WidgetStyleNoCacheFactory;

import java.util.List;

public class WidgetContainer extends CornerGlowFrameLayout implements CornerHandler {

    /**
     * Base cell size in pixels; the double sizes span two cells plus one margin, so 2 * 386 + 48 =
     * 820 and 2 * 248 + 48 = 544.
     */
    public static final int WIDTH_1 = 386;
    public static final int HEIGHT_1 = 248;
    public static final int WIDTH_2 = 820;
    public static final int HEIGHT_2 = 544;
    public static final int H_MARGIN = 48;
    public static final int V_MARGIN = 48;
    /**
     * Offset added to the container's top when comparing with the scroll position, in the
     * screen-edge tests and in getWidgetCenterY.
     */
    public static final int PARENT_MARGIN_TOP = 380;


    private static final String TAG = "WidgetContainer";

    private RelativeLayout rl_blur_container;
    private WidgetRoundCornerBlurView roundCornerBlurView;
    private WidgetRoundCornerBlurView disableRoundCornerBlurView;
    /**
     * Style view currently shown inside rl_blur_container; null for an empty cell, before
     * creation, or after it was handed to the pool.
     */
    private BaseWidgetStyle baseWidgetStyle;
    /**
     * Overlay added on top of the container while the component is disabled, and removed again
     * when it is enabled.
     */
    private WidgetDisableView disableView;
    private Widget widget;
    private OnWidgetChildOperateListener onWidgetChildOperateListener;
    private OnWidgetShowStatusChangeListener onWidgetShowStatusChangeListener;
    private Fragment fragment;

    /**
     * Pixel rectangle of the cell; it must be set before setWidget runs, because the screen-edge
     * tests read it.
     */
    private ContainerSize containerSize;
    /**
     * View that the blur views render from; only the second create call sets it, and openBlur does
     * nothing while it is null.
     */
    private View blurBgView;

    private boolean isWidgetFocusable;

    /**
     * The first create call passes false, so those containers build their style view through the
     * uncached factory.
     */
    private boolean useCache = true;

    /**
     * True while roundCornerBlurView is shown; openBlur and closeBlur use it so that repeated
     * calls do nothing.
     */
    private boolean openBlur = false;

    /**
     * Records whether the last pool save succeeded, so that onDestroy can still destroy a style
     * view held only by the pool.
     */
    private boolean cached = false;

    /**
     * While true, showWidgetEnable leaves focus on the container instead of moving it into the
     * style's children.
     */
    private boolean editMode = false;

    public void setEditMode(boolean mode){
        editMode = mode;
    }

    /**
     * Runs on the main thread and only carries the delayed openBlur for empty cells, so clearing
     * all of its callbacks cancels just that task.
     */
    private Handler openBlurHandler = new Handler(Looper.getMainLooper());

    /**
     * Last scroll offset, set by create and by onScrolling and read by the screen-edge and
     * visibility tests.
     */
    private int scrollY;

    public static final String KEY_COMPONENT_ID = "component_id";

    private ImageView ivAdd;
    private View llAdd;

    public static final String ACTION_WIDGET_STATUS_CHANGE = "com.ralsadex.mllauncher.mlwidget.widget_status_change";
    /**
     * Acts only on status broadcasts for a positive component id matching this widget's component,
     * and only once a style view exists; otherwise there is nothing to enable or dim.
     */
    private BroadcastReceiver widgetStatusChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && ACTION_WIDGET_STATUS_CHANGE.equals(intent.getAction())){
                //组件状态发生变化
                int componentId = intent.getIntExtra(KEY_COMPONENT_ID, -1);
                if(componentId > 0){
                    if(baseWidgetStyle == null){
                        return;
                    }
                    if(widget != null && widget.component != null && widget.component.getComponentId() != null && widget.component.getComponentId().equals(componentId)){
                        checkWidgetDisable();
                    }
                }
            }
        }
    };

    /**
     * When template data changes, channel entry widgets of component type 10000 redo their tab
     * matching against the new navigation tabs.
     */
    private LauncherModel.OnTemplateDataChangeListener onTemplateDataChangeListener = new LauncherModel.OnTemplateDataChangeListener() {
        @Override
        public void onTemplateDataChange() {
            Logger.i(TAG,"onTemplateDataChange");
            if(widget.component.getComponentType() == 10000){
                checkChannelWidget();
            }
        }
    };

    public WidgetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gives each inflated container its own view id.
        setId(View.generateViewId());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups need the inflated hierarchy, so they wait until inflation has finished
        // rather than running in the constructor.
        initView();
    }

    private void initView() {
        rl_blur_container = findViewById(R.id.rl_blur_container);
        llAdd = findViewById(R.id.llAdd);
        ivAdd = findViewById(R.id.ivAdd);
        IntentFilter intentFilter = new IntentFilter(ACTION_WIDGET_STATUS_CHANGE);
        // The receiver is registered with the context from ContextUtil and removed in
        // onDetachedFromWindow.
        LocalBroadcastManager.getInstance(ContextUtil.getContext()).registerReceiver(widgetStatusChangeBroadcastReceiver, intentFilter);
    }

    /**
     * The scrollY parameter is a grid row, not pixels: -1 means decide from the screen-edge tests
     * against the field scrollY that create set earlier, and any other value builds the style only
     * for rows above it. needCreateWidgetUI forces creation even when the cell is off screen.
     */
    public void setWidget(
            Fragment fragment,
            Widget widget,
            boolean isWidgetFocusable,
            boolean useCache,
            int scrollY,
            boolean needCreateWidgetUI,
            OnWidgetChildOperateListener listener,
            OnWidgetShowStatusChangeListener showStatusChangeListener) {
        this.widget = widget;
        this.isWidgetFocusable = isWidgetFocusable;
        this.useCache = useCache;
        this.onWidgetChildOperateListener = listener;
        this.onWidgetShowStatusChangeListener = showStatusChangeListener;
        this.fragment = fragment;
        setNeedFocus(isWidgetFocusable);
        if(widget.component == null){
            //为空时显示添加控件
            llAdd.setVisibility(View.VISIBLE);
            // An empty cell only shows its add slot, but it still gets a blur backdrop once it is
            // within the visible band.
            if (!isAtScreenTop() && !isAtScreenBottom()) {
                openBlur();
            }
        }else{
            llAdd.setVisibility(View.GONE);
            if(scrollY == -1){
                if(needCreateWidgetUI){
                    createWidgetStyle();
                }else{
                    if (!isAtScreenTop() && !isAtScreenBottom()) {
                        createWidgetStyle();
                    }
                }
            }else{
                // For example, with scrollY 3 a widget at row 2 builds its style now, and one at
                // row 3 waits until onScrolling or onShow.
                if(widget.position_y < scrollY){
                    createWidgetStyle();
                }
            }
        }
    }

    private void checkWidgetData(){
        // Does nothing until a style view exists, so early calls from onComponentUpdate are
        // ignored.
        if(widget != null && widget.component != null && getBaseWidgetStyle() != null){
            if(widget.component.getComponentType() == 10000){
                checkChannelWidget();
            }
            checkWidgetDisable();
        }
    }

    /*
        检测渠道数据
     */
    private void checkChannelWidget() {
        // Any exception, such as a missing first resource or a null tab value, is printed and the
        // matching is abandoned with the extras unchanged.
        try{
            List<Resource> resources = widget.component.getResources();
            ActionUrl actionUrl = resources.get(0).getActionUrl();
            String activityName = actionUrl.getActivityName();
            if("com.ralsadex.mlauncher.mlchannel.MlChannelActivity".equals(activityName)){
                //该控件为渠道入口
                //先进行数据匹配，需要获取频道数据，然后开启频道数据变化监听
                LauncherApp.getInstance().getLauncherModel().addOnTemplateDataChangeListener(onTemplateDataChangeListener);
                List<NavigationTabBean> list = LauncherApp.getInstance().getLauncherModel().getTemporaryTemplateManager().totalParentNavTabWithChildNavTab();
                if(list != null && !list.isEmpty()){
                    Logger.i(TAG,"matchChannelData");
                    List<ExtraMap> extraMaps = actionUrl.getExtraMap();
                    ExtraMap targetOriginDefaultExtra = null;
                    ExtraMap targetReplaceExtra = null;
                    String tabNameKey;
                    if(extraMaps == null || extraMaps.isEmpty()){
                        return;
                    }
                    // Each extra is only considered under the key for its own index: "tabName" at
                    // index 0, "tabName1" at index 1, and so on. The loop stops at the first one
                    // whose value names a loaded main tab.
                    for(int i=0;i<extraMaps.size();i++){
                        ExtraMap extraMap = extraMaps.get(i);
                        if(i>0){
                            tabNameKey = "tabName" + i;
                        }else{
                            tabNameKey = "tabName";
                        }
                        //查找ExtraMap
                        if(tabNameKey.equals(extraMap.getKey())){
                            //查找到后看Tab数据是否匹配
                            if("tabName".equals(tabNameKey)){
                                targetOriginDefaultExtra = extraMap;
                            }
                            String tabName = extraMap.getValue();
                            for(NavigationTabBean navigationTabBean : list){
                                if(tabName.equals(navigationTabBean.getMainKeyTabName())){
                                    targetReplaceExtra = extraMap;
                                    break;
                                }
                            }
                            //已找到匹配的数据。
                            if(targetReplaceExtra != null){
                                break;
                            }
                        }
                    }
                    //替换默认tab的 value为频道tab的 value
                    if(targetReplaceExtra != null && targetOriginDefaultExtra != null){
                        if(targetOriginDefaultExtra != targetReplaceExtra){
                            String originDefaultTabValue = targetOriginDefaultExtra.getValue();
                            targetOriginDefaultExtra.setValue(targetReplaceExtra.getValue());
                            targetReplaceExtra.setValue(originDefaultTabValue);
                        }
                        actionUrl.setExtraMap(extraMaps);
                    }

                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /*
        检测组件状态
        主要是组件被禁用时的显示。
     */
    private void checkWidgetDisable(){
        try{
            // The status is looked up again on each call, so broadcasts, component updates and
            // onShow all converge on the same enabled or disabled display.
            boolean enable = WidgetStatusUtils.getComponentStatus(widget);
            if(enable){
                showWidgetEnable();
            }else{
                showWidgetDisable();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void showWidgetEnable() {
        if(widget != null && widget.component != null)
            Logger.d(TAG,"showWidgetEnable " + widget.component.getComponentId());
        // Dropping the overlay reference lets showWidgetDisable and the focus wrapper tell that
        // the widget is enabled.
        if(disableView != null){
            removeView(disableView);
            disableView = null;
        }
        if(baseWidgetStyle != null){
            baseWidgetStyle.setWidgetFocusable(isWidgetFocusable);
            baseWidgetStyle.setDisableStatus(false);
            baseWidgetStyle.setAlpha(1f);
        }
        closeDisableBlur();

        // When the style takes focus inside its children, focus held by the container itself is
        // moved inward and the container stops taking focus; edit mode skips this so the container
        // keeps focus.
        if(isWidgetFocusable && baseWidgetStyle != null && baseWidgetStyle.isChildFocus()){
            if(!editMode){
                if(hasFocus() && findFocus() == this) {
                    requestDefaultFocus();
                }
                setNeedFocus(false);
            }
        }
        // Scale is recomputed because getScaleFactor depends on the enabled status; for example, a
        // size_type 1 widget with child focus goes from 1.08 back to 1.0.
        float scale = getScaleFactor();
        setScaleValue(scale);
    }

    private void showWidgetDisable() {
        if(widget != null && widget.component != null)
            Logger.d(TAG,"showWidgetDisable " + widget.component.getComponentId());
        // Any earlier overlay is removed first, so repeated disable checks keep a single overlay.
        if(disableView != null){
            removeView(disableView);
        }
        disableView = (WidgetDisableView) LayoutInflater.from(getContext()).inflate(R.layout.ml_widget_layout_widget_disable,null,false);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(disableView,params);

        // The container itself becomes focusable again while its children are dimmed to 0.2 alpha
        // and made unfocusable.
        setNeedFocus(isWidgetFocusable);

        float scale = getScaleFactor();
        setScaleValue(scale);
        if(baseWidgetStyle != null){
            baseWidgetStyle.setAlpha(0.2f);
            baseWidgetStyle.setWidgetFocusable(false);
            baseWidgetStyle.setDisableStatus(true);
            // If focus was inside the style view it is pulled up to the container, so it does not
            // stay on a disabled child.
            if(baseWidgetStyle.hasFocus()){
                requestFocus();
            }
        }
        disableView.setBlurBg(rl_blur_container);
        // The overlay blur is refreshed again 250 ms later; the null check covers an overlay that
        // was removed in the meantime.
        disableView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(disableView != null){
                    disableView.updateBlur();
                }
            }
        },250);
        // openDisableBlur adds nothing while the normal blur is open.
        openDisableBlur();
    }

    public void onComponentUpdate(){
        checkWidgetData();
    }

    private void createWidgetStyle() {
        if (useCache) {
            // A new instance is created here, so cached is cleared; any earlier pool save no
            // longer describes the current style view.
            baseWidgetStyle = WidgetStyleFactory.createWidgetStyle(getContext(), widget);
        }else{
            baseWidgetStyle = WidgetStyleNoCacheFactory.createWidgetStyle(getContext(), widget);
        }

        cached = false;

        if (baseWidgetStyle != null) {
            // 1: fully visible, 2: partly visible
            if(isCompleteVisible()){
                showStatusChange(1);
            }else{
                showStatusChange(2);
            }

            // openBlur runs after baseWidgetStyle is assigned, because the style can veto the blur
            // through isDetermineChildBlur and isChildBlur.
            openBlur();
            if (fragment != null) {
                baseWidgetStyle.initLifecycle(fragment);
            }

            baseWidgetStyle.setWidgetFocusable(isWidgetFocusable);

            if (isWidgetFocusable && baseWidgetStyle.isChildFocus()) {
                //只有存在组件，且组件状态正常时。才会让控件子view可获取焦点
                if(WidgetStatusUtils.getComponentStatus(widget)){
                    setNeedFocus(false);
                    baseWidgetStyle.setOnWidgetChildOperateListener(onWidgetChildOperateListener);
                }
            }

            // Component data is bound only when it is flagged for an update and the widget is
            // enabled, but the flag is cleared in both cases.
            if (widget.component.isNeedUpdate()) {
                if(WidgetStatusUtils.getComponentStatus(widget)) {
                    baseWidgetStyle.bindComponent(widget.component);
                }
                widget.component.setNeedUpdate(false);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The style view goes above the blur view, which openBlur inserts at index 0 of the
            // same container.
            rl_blur_container.addView(baseWidgetStyle, layoutParams);

            // Runs last, because checkWidgetData needs the style view to exist before it can match
            // channels or apply the disabled state.
            checkWidgetData();
        }

    }

    /**
     * Stores the offset first so that every screen-edge test below sees the new position.
     */
    public void onScrolling(int scrollY) {
        this.scrollY = scrollY;
        if (widget.component != null) {
            if (baseWidgetStyle != null) {
                baseWidgetStyle.onScrolling(scrollY);
            }else{
                // A cell whose style was pooled or never built is created lazily once it enters
                // the visible band.
                if (!isAtScreenTop() && !isAtScreenBottom()) {
                    createWidgetStyle();
                }
            }
        }else{
            if (!isAtScreenTop() && !isAtScreenBottom()) {
                // Debounces the empty-cell blur: each scroll event cancels the pending task, so
                // the blur opens only 50 ms after scrolling within the band stops.
                openBlurHandler.removeCallbacksAndMessages(null);
                openBlurHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openBlur();
                    }
                },50);
            }else{
                openBlurHandler.removeCallbacksAndMessages(null);
            }
        }
        // At the very top of the scroll the blur view is told to force a frame before updateBlur
        // refreshes the blur views.
        if (scrollY == 0) {
            if (roundCornerBlurView != null) {
                roundCornerBlurView.setForceFrame(true);
            }
        }
        updateBlur();
    }

    /**
     * Takes no action for a cell with a component but no style view.
     */
    public void onScrollDone() {
        if (widget.component != null) {
            if (baseWidgetStyle == null) return;
            if (isAtScreenTop() || isAtScreenBottom()) {
                // Off-screen multiplexed widgets, and those below row 2, are offered to the pool;
                // saveWidgetStyle does nothing when multiplexType is 0.
                if(widget.multiplexType == 1 || widget.position_y > 2){
                    saveWidgetStyle(true);
                }else{
                    baseWidgetStyle.onScrollDone(false);
                }
            }else{
                if(isCompleteVisible()){
                    showStatusChange(1);
                }else{
                    showStatusChange(2);
                }
                baseWidgetStyle.onScrollDone(false);
            }
        }else{
            if (isAtScreenTop() || isAtScreenBottom()) {
                openBlurHandler.removeCallbacksAndMessages(null);
                closeBlur();
            }
        }

    }

    // 3: not shown
    private int showStatus = 3;

    /**
     * Callbacks fire only on a real change, so repeated scroll-done events with the same
     * visibility report nothing.
     */
    private void showStatusChange(int showFull) {
        if(showStatus != showFull){
            showStatus = showFull;
            if(onWidgetShowStatusChangeListener != null){
                onWidgetShowStatusChangeListener.onWidgetShowStatusChange(widget,showFull);
            }
            if(getBaseWidgetStyle() != null){
                getBaseWidgetStyle().onShowStatusChange(showFull);
            }
        }
    }

    public void onShow() {
        if (widget.component != null) {
            if (baseWidgetStyle == null) {
                // Only rows 0 to 2 are built on show; lower rows wait for onScrolling to bring
                // them into the visible band.
                if(widget.position_y <= 2){
                    createWidgetStyle();
                }
            }else{
                baseWidgetStyle.onShow();
                checkWidgetData();
            }
        }
    }

    public void onHide() {
        if (widget.component != null && baseWidgetStyle != null) {
            // Uses the same rule as onScrollDone: multiplexed widgets and those below row 2 go to
            // the pool, while the rest keep their style view and only drop the drawing cache.
            if(widget.multiplexType == 1 || widget.position_y > 2){
                saveWidgetStyle(false);
            }else{
                baseWidgetStyle.onHide();
                destroyDrawingCache();
            }
        }else{
            // An empty cell below row 2 loses its blur backdrop while hidden.
            if(widget.position_y > 2){
                closeBlur();
            }
        }
    }

    private void saveWidgetStyle(boolean scrollDone) {
        if(baseWidgetStyle == null) return;
        if(widget.multiplexType != 0){
            // After this the container no longer holds the style; the visibility status becomes 3,
            // the blur is closed, and a later scroll or show builds a new instance through the
            // factory.
            cached = WidgetPoolUtils.saveWidgetStyle(widget,baseWidgetStyle);
            showStatusChange(3);
            if(scrollDone){
                baseWidgetStyle.onScrollDone(true);
            }
            closeBlur();
            baseWidgetStyle = null;
        }
    }

    public boolean isAtScreenTop() {
        // True when the cell's bottom is above the band start; for example, a row 0 cell (top 0,
        // height 248) at scrollY 700 gives 248 < 320.
        return containerSize.top + containerSize.height < scrollY - PARENT_MARGIN_TOP;
    }

    public boolean isAtScreenBottom() {
        // True when the cell starts more than 700 pixels below scrollY; for example, a row 4 cell
        // has top 4 * 296 = 1184, which is above 700 at scrollY 0.
        return containerSize.top > scrollY + 700;
    }

    /*
        判断控件是否完整显示在首屏
     */
    public boolean isCompleteVisible(){
        // Uses the same band as the edge tests: a row 1 single-height cell (top 296, bottom 544)
        // is complete at scrollY 0, while a row 2 cell (top 592, bottom 840) is only partly
        // visible.
        boolean top = containerSize.top >= scrollY - PARENT_MARGIN_TOP;
        boolean bottom = containerSize.top + containerSize.height <= scrollY + 700;
        return top && bottom;
    }

    public int getWidgetCenterY(){
        // Example: a row 1 cell with size_type 0 gives 296 + 124 + 380 = 800.
        return containerSize.top + containerSize.height/2 + PARENT_MARGIN_TOP;
    }

    public Widget getWidget() {
        return widget;
    }

    public void setContainerSize(ContainerSize containerSize) {
        this.containerSize = containerSize;
    }

    public void updateBlur() {
        // The normal blur refreshes only while it is open and has a backdrop; the disable blur and
        // the overlay are refreshed whenever they exist.
        if (blurBgView != null && widget.needBlur) {
            if(openBlur){
                if(roundCornerBlurView != null){
                    roundCornerBlurView.openSelfNeedUpdateBlur();
                }
            }
        }
        if(disableRoundCornerBlurView != null){
            disableRoundCornerBlurView.openSelfNeedUpdateBlur();
        }

        if(disableView != null){
            disableView.updateBlur();
        }
    }

    private boolean animStartBlured = false;
    private boolean animEndBlured = false;

    /*
        重置模糊状态
     */
    public void resetBlur(){
        animStartBlured = false;
        animEndBlured = false;
        if(disableView != null){
            disableView.updateBlur();
        }
    }

    /*
        更新模糊，动画前调用
     */
    public void updateBlurForAnimStart(){
        // Refreshes at most once until resetBlur runs, so repeated calls during one animation cost
        // one update.
        if(!animStartBlured){
            updateBlur();
        }
        animStartBlured = true;
    }

    /*
        更新模糊，动画完成后调用
     */
    public void updateBlurForAnimEnd(){
        if(!animEndBlured){
            updateBlur();
        }
        animEndBlured = true;
    }

    public void openBlur(){
        // Does nothing without a backdrop view, without widget.needBlur, or when the blur is
        // already open.
        if (blurBgView != null && widget.needBlur) {
            if(!openBlur){
                boolean needBlur = true;
                if(baseWidgetStyle != null){
                    if(baseWidgetStyle.isDetermineChildBlur()){
                        needBlur = baseWidgetStyle.isChildBlur();
                    }
                }
                if(!needBlur){
                    closeBlur();
                    return;
                }

                // The blur view is created once and put at index 0 so that it sits behind the
                // style view; later opens only show it again and re-enable blurring.
                if(roundCornerBlurView == null){
                    roundCornerBlurView = new WidgetRoundCornerBlurView(getContext());
                    roundCornerBlurView.setRoundCornerRadius(getResources().getDimensionPixelSize(R.dimen.border_corner));
                    roundCornerBlurView.setBlurRadius(4);
                    roundCornerBlurView.setScaleFactor(18);
                    roundCornerBlurView.bindView(blurBgView);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    rl_blur_container.addView(roundCornerBlurView,0,params);
                }else{
                    roundCornerBlurView.setVisibility(View.VISIBLE);
                    roundCornerBlurView.setCanBlur(true);
                }

                openBlur = true;
            }
        }
    }

    public void closeBlur(){
        // While the widget is disabled and has no disable blur view, the normal blur is left as it
        // is.
        if(widget != null && !WidgetStatusUtils.getComponentStatus(widget) && disableRoundCornerBlurView == null) return;
        if(roundCornerBlurView != null && openBlur){
            roundCornerBlurView.setVisibility(View.GONE);
            roundCornerBlurView.setCanBlur(false);
            // Hiding the view also drops its bitmap and the animation flags, so a reopen renders
            // from scratch.
            roundCornerBlurView.clearBitmap();
            resetBlur();
            openBlur = false;
        }
    }

    private void openDisableBlur(){
        if(openBlur) return;
        // Created at most once per disabled period; closeDisableBlur removes and clears it so the
        // next disable builds a fresh one.
        if(disableRoundCornerBlurView == null){
            disableRoundCornerBlurView = new WidgetRoundCornerBlurView(getContext());
            disableRoundCornerBlurView.setRoundCornerRadius(getResources().getDimensionPixelSize(R.dimen.normal_corner));
            disableRoundCornerBlurView.setBlurRadius(4);
            disableRoundCornerBlurView.setScaleFactor(18);
            disableRoundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(),R.color.ml_widget_color_blur_overlay_widget_bg));
            disableRoundCornerBlurView.bindView(blurBgView);
            disableRoundCornerBlurView.openSelfNeedUpdateBlur();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rl_blur_container.addView(disableRoundCornerBlurView,0,params);
        }
    }
    private void closeDisableBlur(){
        if(disableRoundCornerBlurView != null){
            rl_blur_container.removeView(disableRoundCornerBlurView);
            disableRoundCornerBlurView = null;
        }
    }

    /**
     * Builds a container without a fragment, listeners or backdrop view, so no blur can open; it
     * always builds its style view right away through the uncached factory.
     */
    public static WidgetContainer create(Context context, Widget widget){
        WidgetContainer container = (WidgetContainer) LayoutInflater.from(context).inflate(R.layout.ml_widget_item_widget_container,null,false);

        ContainerSize containerSize = createContainerSize(widget);

        // The container is linked to the widget and given its size before setWidget, because
        // setWidget's screen-edge tests read containerSize and scrollY.
        widget.widgetContainer = container;
        container.scrollY = 0;
        container.setContainerSize(containerSize);
        container.setWidget(null,widget, false, false, -1, true,null, null);
        // Scale is applied after setWidget, because the factor depends on the style view that
        // setWidget may have created.
        float scale = container.getScaleFactor();
        container.setScaleValue(scale);
        return container;
    }

    /**
     * scrollY is the pixel offset used by the edge tests, while scrollStop is passed on as
     * setWidget's row limit or -1; rootView becomes the blur backdrop.
     */
    public static WidgetContainer create(Context context,
                                         Fragment fragment,
                                         Widget widget,
                                         int scrollY,
                                         boolean isWidgetFocusable,
                                         boolean useCache,
                                         int scrollStop,
                                         boolean needCreateWidgetUI,
                                         View rootView,
                                         OnWidgetChildOperateListener listener,
                                         OnWidgetShowStatusChangeListener showStatusChangeListener
                                         ){
        WidgetContainer container = (WidgetContainer) LayoutInflater.from(context).inflate(R.layout.ml_widget_item_widget_container,null,false);

        ContainerSize containerSize = createContainerSize(widget);

        widget.widgetContainer = container;
        container.scrollY = scrollY;
        container.blurBgView = rootView;
        container.setContainerSize(containerSize);
        container.setWidget(fragment, widget, isWidgetFocusable, useCache, scrollStop, needCreateWidgetUI, listener, showStatusChangeListener);
        float scale = container.getScaleFactor();
        container.setScaleValue(scale);
        return container;
    }

    public float getScaleFactor(){
        float scaleValue = 1f;
        // size_type 0 cells always scale to 1.16; larger cells scale to 1.08 unless an enabled,
        // focusable style view takes focus in its children, in which case they stay at 1.0.
        if(widget.size_type == 0){
            scaleValue = 1.16f;
        }else{
            if(baseWidgetStyle != null && baseWidgetStyle.isChildFocus() && isWidgetFocusable && WidgetStatusUtils.getComponentStatus(widget)){
                scaleValue = 1f;
            }else{
                scaleValue = 1.08f;
            }
        }
        return scaleValue;
    }

    /*
        创建容器尺寸
     */
    public static ContainerSize createContainerSize(Widget widget){
        ContainerSize containerSize;
        // Grid position maps to pixels by cell plus margin; for example, position (1, 2) gives
        // left 1 * 434 = 434 and top 2 * 296 = 592.
        int left = widget.position_x * (WidgetContainer.WIDTH_1 + WidgetContainer.H_MARGIN);
        int top = widget.position_y * (WidgetContainer.HEIGHT_1 + WidgetContainer.V_MARGIN);
        switch (widget.size_type){
            case 0:
                containerSize = new ContainerSize(left, top, WidgetContainer.WIDTH_1, WidgetContainer.HEIGHT_1);
                break;
            case 1:
                containerSize = new ContainerSize(left, top, WidgetContainer.WIDTH_2, WidgetContainer.HEIGHT_1);
                break;
            case 2:
                containerSize = new ContainerSize(left, top, WidgetContainer.WIDTH_2, WidgetContainer.HEIGHT_2);
                break;
            // Any other size_type yields null, and the screen-edge and visibility tests
            // dereference containerSize.
            default:
                containerSize = null;
                break;
        }
        return containerSize;
    }

    public BaseWidgetStyle getBaseWidgetStyle() {
        return baseWidgetStyle;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try{
            // Undoes the listeners added by checkChannelWidget and initView; failures are caught
            // so that detaching always completes.
            LauncherApp.getInstance().getLauncherModel().removeOnTemplateDataChangeListener(onTemplateDataChangeListener);
            fragment = null;
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            LocalBroadcastManager.getInstance(ContextUtil.getContext()).unregisterReceiver(widgetStatusChangeBroadcastReceiver);
        }catch (Exception e){

        }

    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Wraps the caller's listener, which may be null, so that the add-slot styling and the
        // overlay focus state are updated on every focus change as well.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(widget.component == null){
                    if(hasFocus){
                        llAdd.setBackgroundResource(R.drawable.shape_bg_widget_add_focus);
                        ivAdd.setImageResource(R.drawable.ml_widget_icon_widget_add_focus);
                    }else{
                        llAdd.setBackgroundResource(R.drawable.shape_bg_widget_add_normal);
                        ivAdd.setImageResource(R.drawable.ml_widget_icon_widget_add_normal);
                    }
                }
                if(listener != null){
                    listener.onFocusChange(v,hasFocus);
                }
                // The overlay is told only while it is still attached to a parent.
                if(WidgetContainer.this.disableView != null && WidgetContainer.this.disableView.getParent() != null){
                    WidgetContainer.this.disableView.onFocusChange(hasFocus);
                }
            }
        });
    }

    public boolean requestDefaultFocus() {
        // Asks for focus at position 0 with direction 19 and this widget as the source; the result
        // is always true.
        requestWidgetContainerFocus(0, 19, widget);
        return true;
    }

    public boolean childViewCompleteVisible() {
        return false;
    }

    public boolean requestWidgetContainerFocus(int foucsPosition, int focusDirection, Widget fromWidget){
        // Focus goes into the style view only when it exists, the component is enabled and the
        // style takes child focus; otherwise the container itself takes focus.
        if(baseWidgetStyle != null && WidgetStatusUtils.getComponentStatus(widget) && baseWidgetStyle.isChildFocus()){
            Log.d("焦点控制", "目标卡内部上焦");
            baseWidgetStyle.requestWidgetFocus(widget,foucsPosition, focusDirection,fromWidget);
        }else{
            Log.d("焦点控制", "目标卡自身上焦");
            requestFocus();
        }
        return true;
    }

    public int getVerticalFocusPosition(){
        // -1 means there is no style view to report a position.
        if(baseWidgetStyle != null){
            return baseWidgetStyle.getVerticalFocusPosition();
        }else{
            return -1;
        }
    }

    public int getHorizontalFocusPosition(){
        if(baseWidgetStyle != null){
            return baseWidgetStyle.getHorizontalFocusPosition();
        }else{
            return -1;
        }
    }

    @Override
    public int generateCorner(Widget widget, int cornerPosition, int index, CornerOwner pos) {
        // An enabled style view draws its own corners; otherwise the base layout's corner handling
        // applies.
        if(baseWidgetStyle != null && WidgetStatusUtils.getComponentStatus(widget)){
            return baseWidgetStyle.generateCorner(widget, cornerPosition, index, pos);
        }else{
            return super.generateCorner(widget, cornerPosition, index, pos);
        }
    }

    @Override
    public void onShowCorner() {
        if(baseWidgetStyle != null && WidgetStatusUtils.getComponentStatus(widget)){
            baseWidgetStyle.onShowCorner();
        }else{
            super.onShowCorner();
        }
    }

    @Override
    public void onHideCorner() {
        // Corners are hidden on both the style view and the base layout, whatever the enabled
        // status.
        if(baseWidgetStyle != null){
            baseWidgetStyle.onHideCorner();
        }
        super.onHideCorner();
    }

    /**
     * Drops listeners and the backdrop, and unlinks the container from the widget, before
     * destroying the views.
     */
    public void onDestroy() {
        onWidgetChildOperateListener = null;
        onWidgetShowStatusChangeListener = null;
        blurBgView = null;
        if(widget != null){
            widget.widgetContainer = null;
        }
        if(roundCornerBlurView != null){
            roundCornerBlurView.onDestroy();
        }

        if(baseWidgetStyle != null){
            baseWidgetStyle.onDestroy();
        }else if(cached){
            if(widget != null && widget.component != null){
                //销毁缓存池中的控件
                BaseWidgetStyle widgetStyle = WidgetPoolUtils.getWidgetStyle(widget);
                if(widgetStyle != null){
                    widgetStyle.onDestroy();
                }
            }
        }
    }

    public Widget getCurrentFocusRedirectWidget() {
        Widget centerWidget = Widget.createFakeWidget(widget.position_x,widget.position_y);
        centerWidget.width = 1;
        centerWidget.height = 1;
        centerWidget.size_type = 0;
        if(getHorizontalFocusPosition() == 3){
            centerWidget.position_x = widget.position_x + 1;
        }
        if(getVerticalFocusPosition() == 1){
            centerWidget.position_y = widget.position_y + 1;
        }
        return centerWidget;
    }

    public ContainerSize getContainerSize() {
        return containerSize;
    }

    /**
     * Mutable pixel rectangle of a cell, as built by createContainerSize from the grid position
     * and size_type.
     */
    public static class ContainerSize{
        public ContainerSize(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        public int left;
        public int top;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "ContainerSize{" +
                    "left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
