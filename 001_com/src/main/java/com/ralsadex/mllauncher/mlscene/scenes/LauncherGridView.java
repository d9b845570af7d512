/*
 * A focusable grid of launcher widget cards. It keeps one positioned WidgetContainer child per
 * Widget of a LauncherGrid, and turns D-pad and menu keys into focus moves, page changes at the
 * grid edges, or an edit mode in which the focused card is swapped with neighbours.
 * updateLauncherGrid reads each widget's statue field to decide whether to build a container,
 * slide one with a short animation, or leave it. Focus, click, edit and swap events go out through
 * the LauncherGridViewListenerClient. lastFocusView, edgeMode and the four SwapSolution fields are
 * state shared across the key, focus and animation paths.
 */
package com.ralsadex.mllauncher.mlscene.scenes;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.ff.component.animer.utils.AnimerUtils;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlscene.data.LauncherGrid;
import com.ralsadex.mllauncher.mlscene.scenes.anim.BootWidgetScenesAnim;
import com.ralsadex.mllauncher.mlscene.scenes.anim.IScenesAnim;
import com.ralsadex.mllauncher.mlscene.scenes.anim.IScenesAnimStatusChangeListener;
import com.ralsadex.mllauncher.mlscene.scenes.helper.LauncherGridViewListenerClient;
import com.ralsadex.mllauncher.mlwidget.OnWidgetChildOperateListener;
import com.ralsadex.mllauncher.mlwidget.OnWidgetShowStatusChangeListener;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;
import com.ralsadex.mllauncher.mlwidget.WidgetStatusUtils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Every child is cast to WidgetContainer in the loops below, so only containers built by
 * showWidgetView may be added to this layout.
 */
public class LauncherGridView extends FrameLayout {

    private static final String TAG = "LauncherGridView";

    /**
     * Length in milliseconds of the window after a repeated key event during which
     * dispatchKeyEvent swallows further events.
     */
    private static final int KEY_EVENT_TIME = 50;

    /**
     * These three settings are read only when a container is created, so a change affects only
     * containers built afterwards.
     */
    private boolean isWidgetFocusable = true;
    private boolean useCache = true;
    /**
     * Passed unchanged to WidgetContainer.create; -1 is the value used when setMaxShowRow is never
     * called.
     */
    private int maxShowRow = -1;
    private boolean isEditMode;
    private Fragment fragment;
    private IScenesAnim scenesAnim;
    private OnEdgeEventListener onEdgeEventListener;
    private OnWidgetShowStatusChangeListener onWidgetShowStatusChangeListener;
    private LauncherGrid launcherGrid;
    private View blurBgView;
    /**
     * Last scroll offset pushed through onScrolling; new containers are created with it so they
     * match the current scroll position.
     */
    private int scrollY;
    /**
     * Scroll offset captured when the focused container's swap animation starts, then sent with
     * every onSwaping notification of that animation.
     */
    private int finalScrollY;
    /**
     * Reused by getArrowStatus on each call; indices are left, up, right, down.
     */
    private boolean[] arrows = new boolean[4];

    private LauncherGridViewListenerClient listenerClient;

    public void setScenesAnim(IScenesAnim scenesAnim) {
        this.scenesAnim = scenesAnim;
    }

    public void setOnNeedPageChangeListener(OnEdgeEventListener onEdgeEventListener) {
        this.onEdgeEventListener = onEdgeEventListener;
    }

    public void setOnWidgetShowStatusChangeListener(OnWidgetShowStatusChangeListener onWidgetShowStatusChangeListener) {
        this.onWidgetShowStatusChangeListener = onWidgetShowStatusChangeListener;
    }

    public void setGridViewListenerClient(LauncherGridViewListenerClient listenerClient) {
        this.listenerClient = listenerClient;
    }

    /**
     * Does nothing until a grid is set, so call this after setLauncherGrid.
     */
    public void setOnWidgetRowsChangeListener(
        LauncherGrid.OnWidgetRowsChangeListener onWidgetRowsChangeListener) {
        if (launcherGrid != null) {
            launcherGrid.setOnWidgetRowsChangeListener(onWidgetRowsChangeListener);
        }
    }

    public interface OnItemWidgetFocusChangeListener {
        void onItemWidgetFocus(WidgetContainer itemWidget);

        void onItemWidgetUnFocus(WidgetContainer itemWidget);
    }

    public interface OnItemWidgetClickListener {
        void onItemWidgetChildClick(Widget widget, View v, int position, Object object);

        void onItemWidgetClick(Widget widget);
    }

    public interface OnWidgetEditListener {

        void onEditWidget(WidgetContainer itemWidget, boolean isTouch);

        void onSwapWidget(WidgetContainer itemWidget, int direction);

        void onSwaping(WidgetContainer itemWidget, int dx, int dy, float animProgress,
            int finalScrollY, WidgetContainer.ContainerSize targetContainerSize);

        void onSwapWidgetStatusChange(WidgetContainer itemWidget, boolean isStart,
            boolean isTrigger);


        void onSwapDone(WidgetContainer itemWidget);

        void onEditDone(WidgetContainer itemWidget);
    }

    public LauncherGridView(Context context) {
        this(context, null);
    }

    public LauncherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidgetFocusable(boolean widgetFocusable) {
        isWidgetFocusable = widgetFocusable;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setMaxShowRow(int maxShowRow) {
        this.maxShowRow = maxShowRow;
    }

    public LauncherGrid getLauncherGrid() {
        return launcherGrid;
    }

    /**
     * Builds the child views at once, so the fragment, blur view, listeners and the focus, cache
     * and row settings should be set first, because WidgetContainer.create receives them.
     */
    public void setLauncherGrid(LauncherGrid launcherGrid) {
        this.launcherGrid = launcherGrid;
        updateLauncherGrid();
    }

    /**
     * prepareAnim runs before startScenesAnim so the animation can set up this view first. While
     * scenesAnim is non-null, showWidgetView treats new containers differently, so clearing it
     * ends that special handling.
     */
    public void startSceneAnim(
        final IScenesAnimStatusChangeListener scenesAnimStatusChangeListener) {
        if (scenesAnim != null) {
            scenesAnim.prepareAnim(this);
            scenesAnim.startScenesAnim(new IScenesAnimStatusChangeListener() {
                @Override
                public void onStart(int sceneId) {
                    if (scenesAnimStatusChangeListener != null) {
                        scenesAnimStatusChangeListener.onStart(sceneId);
                    }
                }

                @Override
                public void onEnd(int sceneId) {
                    if (scenesAnimStatusChangeListener != null) {
                        scenesAnimStatusChangeListener.onEnd(sceneId);
                    }
                    // Once the animation ends, later widget updates take the normal path in
                    // showWidgetView.
                    scenesAnim = null;
                }
            });
            // A fake boot animation is cleared right after starting; in showWidgetView a fake one
            // never hid cards with alpha 0 anyway.
            if (scenesAnim instanceof BootWidgetScenesAnim
                && ((BootWidgetScenesAnim) scenesAnim).isFake()) {
                scenesAnim = null;
            }
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setBlurBgView(View blurBgView) {
        this.blurBgView = blurBgView;
    }

    /**
     * Handles each widget by its statue value, then sets it to -1 so a second call does not
     * rebuild or move it again. Deleted widgets are removed in a posted runnable that runs after
     * the current message, and the deleted list is cleared only there.
     */
    public void updateLauncherGrid() {
        if (launcherGrid == null) {
            Logger.e(TAG, "updateLauncherGrid: is null");
            return;
        }
        for (Widget widget : launcherGrid.getWidgets()) {
            showWidgetView(widget);

        }
        // Clearing inside the same runnable keeps a widget deleted between this post and its run
        // in the list until the following update.
        post(() -> {
            for (Widget widget : launcherGrid.getDeletedWidgets()) {
                removeWidgetView(widget);
            }
            launcherGrid.clearDeletedWidgets();
        });
    }

    /**
     * Forwards to children only when the offset really changed, so repeated calls with the same
     * value do not touch any container.
     */
    public void onScrolling(int scrollY) {
        if (this.scrollY != scrollY) {
            this.scrollY = scrollY;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                WidgetContainer container = (WidgetContainer) getChildAt(i);
                container.onScrolling(scrollY);
            }
        }
    }

    public void onScrollDone() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            WidgetContainer container = (WidgetContainer) getChildAt(i);
            container.onScrollDone();
        }
    }

    /**
     * Only statue -2, -5 and -3 lead to work here; for any other value the widget is left as it
     * is.
     */
    private void showWidgetView(Widget widget) {
        // statue -2 and -5 need a new container, -3 moves an existing one
        if (widget.statue == -2
            || widget.statue == -5) {
            // The boolean argument is true only for statue -5, which is also the only case that
            // asks for default focus below.
            WidgetContainer widgetContainer = WidgetContainer.create(
                getContext(),
                fragment,
                widget,
                scrollY,
                isWidgetFocusable,
                useCache,
                maxShowRow,
                widget.statue == -5,
                blurBgView,
                onWidgetChildOperateListener,
                onWidgetShowStatusChangeListener
            );
            widgetContainer.setOnFocusChangeListener(onFocusChangeListener);
            widgetContainer.setOnClickListener(view -> {
                if (listenerClient != null) {
                    listenerClient.getWidgetClickListener().notifyWidgetClick(widget);
                }
            });
            widgetContainer.setOnKeyListener(onKeyListener);
            WidgetContainer.ContainerSize containerSize = widgetContainer.getContainerSize();
            // The container is placed absolutely inside the FrameLayout: its size from
            // ContainerSize, its position from the left and top margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(containerSize.width,
                containerSize.height);
            params.leftMargin = containerSize.left;
            params.topMargin = containerSize.top;
            // During a real boot animation new cards start invisible (alpha 0) so the animation
            // can reveal them; the blur update and this grid's focus request are posted so they
            // run after the view is attached and laid out.
            if (scenesAnim != null && scenesAnim instanceof BootWidgetScenesAnim) {
                if (!((BootWidgetScenesAnim) scenesAnim).isFake()) {
                    widgetContainer.setAlpha(0.0f);
                }

                widgetContainer.post(widgetContainer::updateBlur);
                this.post(() -> requestFocus());
            } else if (scenesAnim == null && widget.component == null) {
                widgetContainer.post(widgetContainer::updateBlur);
            }
            widgetContainer.setLayoutParams(params);
            addView(widgetContainer);

            // Posted so the focus request runs after addView has attached the container.
            if (widget.statue == -5) {
                widgetContainer.post(widgetContainer::requestDefaultFocus);
            }
            widget.statue = -1;
        } else if (widget.statue == -3) {
            // Statue -3 reuses the container already linked to the widget and slides it to the
            // size computed from the widget's current grid position.
            WidgetContainer widgetContainer = widget.widgetContainer;
            doTranslateAnim(widgetContainer, WidgetContainer.createContainerSize(widget));
            widget.statue = -1;
        }
    }

    /**
     * Listeners are dropped before removal and destruction so a focus or click fired while
     * detaching does not reach this grid's handlers. A widget with no container is ignored.
     */
    private void removeWidgetView(Widget widget) {
        if (widget.widgetContainer != null) {
            widget.widgetContainer.setOnFocusChangeListener(null);
            widget.widgetContainer.setOnClickListener(null);
            removeView(widget.widgetContainer);
            widget.widgetContainer.onDestroy();
        }
    }

    /**
     * isMoveToLeft is true for the left edge. onNeedShowToast's return value decides whether the
     * edge rebound animation plays.
     */
    public interface OnEdgeEventListener {
        void onNeedChangePage(boolean isMoveToLeft);

        boolean onNeedShowToast(boolean isMoveToLeft);
    }

    private OnBackListener onBackListener;

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    public interface OnBackListener {
        void onBack();
    }

    /**
     * Computed by handleArrow for the current focus card and used by edit-mode arrow keys and
     * getArrowStatus; null until handleArrow first runs.
     */
    private SwapSolution leftSwapSolution;
    private SwapSolution rightSwapSolution;
    private SwapSolution upSwapSolution;
    private SwapSolution downSwapSolution;
    /**
     * Receives events raised from inside each container's own views and maps them onto this grid's
     * focus, edge, edit and back handling.
     */
    private OnWidgetChildOperateListener onWidgetChildOperateListener = new OnWidgetChildOperateListener() {

        @Override
        public void onChildFocusChange(WidgetContainer container, View v, boolean hasFocus) {
            if (container != null) {
                Log.i("lee", "lg onChildFocusChange" + container.getWidget() + ": " + v+"  "+hasFocus+" : "+listenerClient);
                // Keeps the edit and swap target in step when focus moves between views inside a
                // card, not only onto the card itself.
                if (hasFocus) {
                    lastFocusView = container;
                }
                if (listenerClient != null) {
                    listenerClient.size();
                    if (hasFocus) {
                        listenerClient.getWidgetFocusListenerHelper()
                            .notifyWidgetFocus(container);
                    } else {
                        listenerClient.getWidgetFocusListenerHelper()
                            .notifyWidgetUnFocus(container);
                    }
                }
            }
        }

        @Override
        public void onChildMenu(WidgetContainer container, View v) {
            // The menu key on a child opens edit mode only outside edit mode and only for a widget
            // whose isAnim flag is false; isTouch is passed as false.
            if (listenerClient != null && !isEditMode) {
                listenerClient.size();
                if (!container.getWidget().isAnim) {
                    listenerClient.getWidgetEditListenerHelper()
                        .notifyOnEditWidget(container, false);
                }
            }
        }

        @Override
        public void onChildBack(WidgetContainer container) {
            if (!isEditMode) {
                if (onBackListener != null) {
                    onBackListener.onBack();
                }
            }
        }

        @Override
        public boolean onChildUp(WidgetContainer container, int repeatCount) {
            // Any vertical move ends a pending edge confirmation, so the next horizontal edge
            // press starts over.
            edgeMode = EDGE_MODE_NORMAL;
            return LauncherGridViewFocusUtil.INSTANCE.onKey(KeyEvent.KEYCODE_DPAD_UP,
                container, launcherGrid);
        }

        @Override
        public boolean onChildDown(WidgetContainer container, int repeatCount) {
            edgeMode = EDGE_MODE_NORMAL;
            return LauncherGridViewFocusUtil.INSTANCE.onKey(KeyEvent.KEYCODE_DPAD_DOWN,
                container, launcherGrid);
        }

        @Override
        public boolean onChildLeft(WidgetContainer container, int repeatCount) {
            Logger.d("焦点控制","onChildLeft");
            // At the left edge, only a fresh press (repeat count 0) counts toward a page change; a
            // held key resets edgeMode, so holding the key never changes page. The key is consumed
            // in both cases.
            if (container.getWidget().isLeft() == true) {
                if (repeatCount == 0) {
                    handleLeftWidget(container);
                } else {
                    edgeMode = EDGE_MODE_NORMAL;
                }
                return true;
            } else {
                edgeMode = EDGE_MODE_NORMAL;
                boolean result = LauncherGridViewFocusUtil.INSTANCE.onKey(KeyEvent.KEYCODE_DPAD_LEFT,
                    container, launcherGrid);
                Logger.d("焦点控制","onChildLeft result: " + result);
                return result;
            }
        }

        @Override
        public boolean onChildRight(WidgetContainer container, int repeatCount) {
            Logger.d("焦点控制","onChildRight");
            if (container.getWidget().isRight() == true) {
                Logger.d("焦点控制","isRight:true");
                if (repeatCount == 0) {
                    handleRightWidget(container);
                } else {
                    edgeMode = EDGE_MODE_NORMAL;
                }
                return true;
            } else {
                edgeMode = EDGE_MODE_NORMAL;
                return LauncherGridViewFocusUtil.INSTANCE.onKey(KeyEvent.KEYCODE_DPAD_RIGHT,
                    container, launcherGrid);
            }
        }

        @Override
        public void onChildOther(WidgetContainer container) {
            edgeMode = EDGE_MODE_NORMAL;
        }

        // Forwards the click, then reports it; the report needs both a widget and its component.
        @Override
        public void onChildClick(WidgetContainer container, View v, int eventType, Object eventData) {
            Widget widget = container.getWidget();
            if (widget != null && listenerClient != null) {
                listenerClient.getWidgetClickListener()
                    .notifyWidgetChildClick(widget, v, eventType, eventData);
            }

            // Any exception while building the report is caught and printed, so reporting never
            // stops the click handling above.
            try {
                if (widget != null && widget.component != null) {
                    // The video id is taken from the event data when it is a HistoryFavoriteBean
                    // or a Resource, otherwise it stays empty.
                    String vid = "";
                    if(eventData instanceof HistoryFavoriteBean){
                        vid = ((HistoryFavoriteBean) eventData).getVideoId();
                    }else if(eventData instanceof Resource){
                        vid = ((Resource) eventData).getVid();
                    }
                    String resName = "";
                    // A resource name is added only for card style 9 and is read from the
                    // component's first resource.
                    if (widget.component.getCardStyle() != null && widget.component.getCardStyle() == 9){
                        resName = widget.component.getResources().get(0).getResName();
                    }
                    // The first argument is the position of this grid's scene in the list of all
                    // scenes; the rest describe the current scene, the widget's x and y position,
                    // the component and its focus count.
                    BIReporter.report_3A3930405F(String.valueOf(Scene.Companion.getAllScenes().indexOf(launcherGrid.scene)),
                        String.valueOf(Scene.Companion.getCurrentScene().getSceneId()),
                        Scene.Companion.getCurrentScene().getSceneName(),
                        widget.position_x+" "+widget.position_y,
                        String.valueOf(widget.component.getCardStyle()),
                        String.valueOf(widget.component.getComponentType()),
                        widget.component.getComponentName(""),
                        String.valueOf(widget.component.getComponentId()),
                        String.valueOf(widget.component.getVersion()),
                        widget.component.getComponentContentId(""),
                        vid,String.valueOf(widget.focusNum), resName);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Long press on the centre key inside a card: same gate as onChildMenu, but isTouch is
        // passed as true.
        @Override
        public void onChildLongCenterClick(WidgetContainer container) {
            if (listenerClient != null && !isEditMode) {
                if (!container.getWidget().isAnim) {
                    listenerClient.getWidgetEditListenerHelper()
                        .notifyOnEditWidget(container, true);
                }
            }
        }
    };
    /**
     * Set on every container. Only ACTION_DOWN events are routed, to the edit or normal handler
     * depending on isEditMode.
     */
    private View.OnKeyListener onKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // A key-down from a view that is not a container is consumed without action.
                if (!(view instanceof WidgetContainer)) {
                    return true;
                }
                WidgetContainer container = (WidgetContainer) view;
                if (isEditMode) {
                    return onEditModeKey(keyEvent, keyCode, container);
                } else {
                    return onNormalKey(container, keyCode, keyEvent);
                }
            }
            // Key-up and other actions are never consumed here, so the view's default handling
            // still sees them.
            return false;
        }

    };


    /**
     * Focus changes on the container itself. In edit mode a newly focused card gets fresh swap
     * solutions, so the arrows match the card that now holds focus.
     */
    private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view instanceof WidgetContainer) {
                WidgetContainer widgetContainer = (WidgetContainer) view;
                Log.i("lee", "lg onFocusChange "+widgetContainer.getWidget() + ": " + hasFocus+"  "+listenerClient);
                if (hasFocus) {
                    lastFocusView = widgetContainer;
                }
                if (hasFocus && isEditMode) {
                    handleArrow(widgetContainer);
                }
                // Lets the card's style know whether its parent container holds focus.
                if (widgetContainer.getBaseWidgetStyle() != null) {
                    widgetContainer.getBaseWidgetStyle().setOnParentFocusChange(hasFocus);
                }
                if (listenerClient != null) {
                    listenerClient.size();
                    if (hasFocus) {
                        listenerClient.getWidgetFocusListenerHelper()
                            .notifyWidgetFocus(widgetContainer);
                    } else {
                        listenerClient.getWidgetFocusListenerHelper()
                            .notifyWidgetUnFocus(widgetContainer);
                    }
                }
            }
        }
    };

    /**
     * Edit-mode keys act on the swap solutions computed for the focused card. Every key held down
     * is consumed, so a held key moves the card one step only.
     */
    private boolean onEditModeKey(KeyEvent keyEvent, int keyCode, WidgetContainer container) {
        if (keyEvent.getRepeatCount() != 0) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return tryToSwap(upSwapSolution, container);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return tryToSwap(downSwapSolution, container);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return tryToSwap(leftSwapSolution, container);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return tryToSwap(rightSwapSolution, container);
            // Centre and back both leave edit mode; editDone runs first so the grid is rebuilt
            // before listeners hear onEditDone with the last focused card.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BACK:
                editDone();
                if (listenerClient != null) {
                    listenerClient.getWidgetEditListenerHelper()
                        .notifyOnEditDone(lastFocusView);
                }
                return true;
            // Menu is consumed in edit mode so it cannot open a second edit session.
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Arrow keys go through the same child handlers as events raised inside a card, so both paths
     * share edge and focus rules.
     */
    private boolean onNormalKey(WidgetContainer container, int keyCode, KeyEvent keyEvent) {
        Logger.d("焦点控制","onKeyDown keyCode: " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                Logger.d("焦点控制","onKeyDown keyCode: KEYCODE_DPAD_UP");
                return onWidgetChildOperateListener.onChildUp(container, keyEvent.getRepeatCount());
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Logger.d("焦点控制","onKeyDown keyCode: KEYCODE_DPAD_DOWN");
                return onWidgetChildOperateListener.onChildDown(container, keyEvent.getRepeatCount());
            case KeyEvent.KEYCODE_DPAD_LEFT:
                Logger.d("焦点控制","onKeyDown keyCode: KEYCODE_DPAD_LEFT");
                return onWidgetChildOperateListener.onChildLeft(container, keyEvent.getRepeatCount());
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Logger.d("焦点控制","onKeyDown keyCode: KEYCODE_DPAD_RIGHT");
                return onWidgetChildOperateListener.onChildRight(container, keyEvent.getRepeatCount());
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // A repeated centre key counts as a long press and opens edit mode with isTouch
                // true, unless the widget is animating.
                if (keyEvent.getRepeatCount() > 0) {
                    //长按编辑模式
                    if (listenerClient != null) {
                        if (container.getWidget().isAnim) {
                            return false;
                        }
                        listenerClient.getWidgetEditListenerHelper()
                            .notifyOnEditWidget(container, true);
                    }
                }
                // A single centre press returns false so the container's normal click handling
                // runs.
                break;
            // Menu opens edit mode with isTouch false and is always consumed, even when no edit is
            // started.
            case KeyEvent.KEYCODE_MENU:
                //编辑模式
                if (listenerClient != null) {
                    if (!container.getWidget().isAnim) {
                        listenerClient.getWidgetEditListenerHelper()
                            .notifyOnEditWidget(container, false);
                    }
                }
                return true;
            // Back is consumed whether or not a back listener is set.
            case KeyEvent.KEYCODE_BACK:
                if (onBackListener != null) {
                    onBackListener.onBack();
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Edit mode is turned off first, then empty rows are removed and a fake widget added if
     * needed; updateLauncherGrid then applies the statue values those grid changes set.
     */
    private void editDone() {
        setEditMode(false);
        launcherGrid.clearEmptyRow();
        launcherGrid.checkNeedAddNewFakeWidget();
        updateLauncherGrid();
    }

    /**
     * edgeMode records which edge press is waiting for a second press; EDGE_MODE_NORMAL means none
     * is pending.
     */
    private static final int EDGE_MODE_NORMAL = -1;
    private static final int EDGE_MODE_LEFT_SHOW_TOAST = 0;
    private static final int EDGE_MODE_RIGHT_SHOW_TOAST = 1;
    private int edgeMode = EDGE_MODE_NORMAL;
    /**
     * Window in milliseconds for the confirming second press; after it, clearEdgeModeRunnable
     * resets edgeMode.
     */
    public static final int CHANGE_PAGE_DURATION = 3000;

    private Runnable clearEdgeModeRunnable = () -> {
        edgeMode = EDGE_MODE_NORMAL;
    };

    /**
     * Two fresh left presses at the left edge within CHANGE_PAGE_DURATION change page. Example: a
     * press at t=0 sets LEFT_SHOW_TOAST and schedules a reset at 3000 ms; a second press at t=1200
     * finds that mode, cancels the reset and calls onNeedChangePage(true). A press at t=3500 only
     * starts a new window.
     */
    private void handleLeftWidget(View view) {
        if (edgeMode == EDGE_MODE_LEFT_SHOW_TOAST) {
            edgeMode = EDGE_MODE_NORMAL;
            removeCallbacks(clearEdgeModeRunnable);
            if (onEdgeEventListener != null) {
                onEdgeEventListener.onNeedChangePage(true);
            }
        } else {
            // The old reset is removed before a new one is posted, so only one is pending and the
            // window always runs from the latest press.
            removeCallbacks(clearEdgeModeRunnable);
            postDelayed(clearEdgeModeRunnable, CHANGE_PAGE_DURATION);
            edgeMode = EDGE_MODE_LEFT_SHOW_TOAST;
            // The rebound is played only when the listener reports that it showed its toast.
            if (onEdgeEventListener != null && onEdgeEventListener.onNeedShowToast(true)) {
                AnimerUtils.rebound(getContext(), view, 0);
            }
        }
    }

    /**
     * Mirror of handleLeftWidget for the right edge; the confirming press calls
     * onNeedChangePage(false).
     */
    private void handleRightWidget(View view) {
        if (edgeMode == EDGE_MODE_RIGHT_SHOW_TOAST) {
            edgeMode = EDGE_MODE_NORMAL;
            removeCallbacks(clearEdgeModeRunnable);
            if (onEdgeEventListener != null) {
                onEdgeEventListener.onNeedChangePage(false);
            }
        } else {
            removeCallbacks(clearEdgeModeRunnable);
            postDelayed(clearEdgeModeRunnable, CHANGE_PAGE_DURATION);
            edgeMode = EDGE_MODE_RIGHT_SHOW_TOAST;
            if (onEdgeEventListener != null && onEdgeEventListener.onNeedShowToast(false)) {
                AnimerUtils.rebound(getContext(), view, 2);
            }
        }
    }

    /**
     * Always consumes the key. While any swap animation runs the press is ignored, so a new swap
     * cannot start mid-move. Without a valid solution nothing changes.
     */
    private boolean tryToSwap(SwapSolution swapSolution, WidgetContainer itemWidget) {
        if (!swapAnimatorHashMap.isEmpty()) {
            return true;
        }
        if (swapSolution != null && swapSolution.isSolution()) {
            // swap changes the grid model; updateLauncherGrid then slides each widget the swap
            // marked to move.
            swapSolution.swap();
            updateLauncherGrid();
            if (listenerClient != null) {
                listenerClient.getWidgetEditListenerHelper()
                    .notifyOnSwapWidget(itemWidget,
                        swapSolution.getDirection());
            }
        }
        return true;
    }

    /**
     * Slides one container to its target place over 250 ms with ease-in-out, updating layout
     * params and blur on every frame, and registers the animator so swaps are blocked until all
     * moves finish.
     */
    private void doTranslateAnim(WidgetContainer widgetContainer,
        WidgetContainer.ContainerSize targetContainerSize) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Values from the previous frame, so the focused card's listener gets per-frame
            // changes instead of totals.
            private float lastDx;
            private float lastDY;
            private float lastAnim;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                // The start size is read on every frame; setContainerSize is called only at the
                // end, so each frame interpolates from the same origin.
                WidgetContainer.ContainerSize lastContainerSize = widgetContainer.getContainerSize();
                // Example: left 100 moving to 400 at animated value 0.5 gives dx 150 and left 250;
                // if the previous frame was at 0.4 (dx 120), onSwaping receives a dx of 30.
                float dx = (targetContainerSize.left - lastContainerSize.left) * animatedValue;
                float dy = (targetContainerSize.top - lastContainerSize.top)
                    * animatedValue;
                int left = (int) (lastContainerSize.left + dx);
                int top = (int) (lastContainerSize.top + dy);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    targetContainerSize.width, targetContainerSize.height);
                params.leftMargin = left;
                params.topMargin = top;
                widgetContainer.setLayoutParams(params);
                widgetContainer.updateBlur();
                // Only the focused card reports movement, so listeners follow the card being
                // moved, not the neighbours it displaces.
                if (widgetContainer == lastFocusView) {
                    if (listenerClient != null) {
                        listenerClient.getWidgetEditListenerHelper()
                            .notifyOnSwaping(lastFocusView, (int) (dx - lastDx),
                                (int) (dy - lastDY), animatedValue - lastAnim, finalScrollY,
                                targetContainerSize);
                    }
                    lastDx = dx;
                    lastDY = dy;
                    lastAnim = animatedValue;
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // finalScrollY is captured once at the start so every onSwaping call of this
                // animation carries the same value.
                if (widgetContainer == lastFocusView) {
                    finalScrollY = scrollY;
                }
                if (listenerClient != null) {
                    listenerClient.getWidgetEditListenerHelper()
                        .notifyOnSwapWidgetStatusChange(widgetContainer, true,
                            widgetContainer == lastFocusView);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stores the target size so later swaps and frames start from the card's new
                // place.
                widgetContainer.setContainerSize(targetContainerSize);
                swapAnimatorHashMap.remove(widgetContainer);
                // When the last running move ends, swap solutions are recomputed for the focused
                // card at its new place and onSwapDone fires once for the whole swap.
                if (swapAnimatorHashMap.isEmpty()) {
                    handleArrow(lastFocusView);
                    if (listenerClient != null) {
                        listenerClient.getWidgetEditListenerHelper()
                            .notifyOnSwapDone(lastFocusView);
                    }
                }
                if (listenerClient != null) {
                    listenerClient.getWidgetEditListenerHelper()
                        .notifyOnSwapWidgetStatusChange(widgetContainer, false,
                            widgetContainer == lastFocusView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Registered before start so the map is already non-empty when the first frame runs.
        swapAnimatorHashMap.put(widgetContainer, valueAnimator);
        valueAnimator.start();
    }

    /**
     * Containers whose swap animation is running; a non-empty map means a swap is in progress.
     */
    private HashMap<WidgetContainer, Animator> swapAnimatorHashMap = new HashMap<>();

    /**
     * Applies the mode to the last focused card. When focus sits inside a card's child views,
     * entering edit mode moves focus to the container itself, and leaving returns it to the card's
     * style when WidgetStatusUtils.getComponentStatus is true.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (lastFocusView != null) {
            lastFocusView.setEditMode(isEditMode);
            // Without a focused card only the flag changes and no swap solutions are computed.
            if (lastFocusView.getBaseWidgetStyle() != null && lastFocusView.getBaseWidgetStyle().isChildFocus()) {
                if (isEditMode) {
                    lastFocusView.setNeedFocus(true);
                    lastFocusView.requestFocus();
                } else {
                    if (WidgetStatusUtils.getComponentStatus(lastFocusView.getWidget())) {

                        lastFocusView.getBaseWidgetStyle().requestFocus();
                        lastFocusView.setNeedFocus(false);
                    }
                }
            }
            // Swap solutions must exist before the first edit-mode arrow key, because tryToSwap
            // only reads them.
            if (isEditMode) {
                handleArrow(lastFocusView);
            }
        }
    }

    /**
     * bringToFront draws the card above the others while it slides over them. Each SwapSolution
     * searches one direction from the card's widget in the grid.
     */
    private void handleArrow(WidgetContainer widgetContainer) {
        widgetContainer.bringToFront();
        leftSwapSolution = new SwapSolution(launcherGrid, widgetContainer.getWidget(),
            View.FOCUS_LEFT);
        rightSwapSolution = new SwapSolution(launcherGrid, widgetContainer.getWidget(),
            View.FOCUS_RIGHT);
        upSwapSolution = new SwapSolution(launcherGrid, widgetContainer.getWidget(), View.FOCUS_UP);
        downSwapSolution = new SwapSolution(launcherGrid, widgetContainer.getWidget(),
            View.FOCUS_DOWN);

        leftSwapSolution.findSolution();
        rightSwapSolution.findSolution();
        upSwapSolution.findSolution();
        downSwapSolution.findSolution();
    }

    /**
     * Returns the same shared array each time, refilled on every call, so callers should read it
     * at once. A direction with no solution yet reads false.
     */
    public boolean[] getArrowStatus() {
        Arrays.fill(arrows, false);
        if (leftSwapSolution != null) {
            arrows[0] = leftSwapSolution.isSolution();
        }
        if (upSwapSolution != null) {
            arrows[1] = upSwapSolution.isSolution();
        }
        if (rightSwapSolution != null) {
            arrows[2] = rightSwapSolution.isSolution();
        }
        if (downSwapSolution != null) {
            arrows[3] = downSwapSolution.isSolution();
        }
        return arrows;
    }

    /**
     * Focus entering the grid goes to the default focus of the container of
     * getWidgetFromLeftTop(0); the normal search runs only when that widget or container is
     * missing. launcherGrid is read without a check, so it must be set first.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Widget widget = launcherGrid.getWidgetFromLeftTop(0);
        WidgetContainer widgetContainer = null;
        if (widget != null && widget.widgetContainer != null) {
            widgetContainer = widget.widgetContainer;
        }
        if (widgetContainer != null) {
            return widgetContainer.requestDefaultFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Last card to gain focus through the container or a child view; target of edit, swap and
     * edit-done notifications.
     */
    private WidgetContainer lastFocusView;

    /**
     * Also clears the focus memory held by the card's style when focus is inside its child views.
     */
    public void clearLastFocusView(){
        if (lastFocusView != null && lastFocusView.getBaseWidgetStyle() != null && lastFocusView.getBaseWidgetStyle().isChildFocus()) {

            lastFocusView.getBaseWidgetStyle().clearLastFocusView();
        }
        lastFocusView = null;
    }

    /**
     * Forwards a show event to every container.
     */
    public void onWidgetShow() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            WidgetContainer container = (WidgetContainer) getChildAt(i);
            container.onShow();
        }
    }

    /**
     * Forwards a hide event to every container.
     */
    public void onWidgetsHide() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            WidgetContainer container = (WidgetContainer) getChildAt(i);
            container.onHide();
        }
    }

    /**
     * Children are destroyed first, then listeners, the fragment reference and the grid are
     * released, so the detached view holds no callbacks and its grid is destroyed.
     */
    @Override
    protected void onDetachedFromWindow() {

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            WidgetContainer container = (WidgetContainer) getChildAt(i);
            container.onDestroy();
        }

        super.onDetachedFromWindow();
        onWidgetShowStatusChangeListener = null;
        onEdgeEventListener = null;
        if (listenerClient != null) {
            listenerClient.clear();
        }
        onBackListener = null;
        fragment = null;
        if (launcherGrid != null) {
            launcherGrid.destroy();
        }
    }

    /**
     * 标识当前是否在延时拦截键盘事件阶段
     */
    private static boolean eatKeyEvent = false;

    /**
     * 拦截键盘事件,延时拦截会在按键抬起一段时间后取消
     */
    private Runnable keyEatRunnable = () -> eatKeyEvent = false;

    /**
     * When a repeated key event arrives it is still dispatched, but every event of any action in
     * the next KEY_EVENT_TIME milliseconds is consumed. Example: repeats at t=0, 30 and 60 ms
     * deliver the ones at 0 and 60 and drop the one at 30. The flag is static, so the window is
     * shared by every instance of this view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the window is open events return here, so they neither reach children nor restart
        // the timer.
        if (eatKeyEvent) {
            return true;
        }

        // The pending reset is removed before posting a new one, so only one is ever queued.
        if (event.getRepeatCount() >= 1) {
            eatKeyEvent = true;
            removeCallbacks(keyEatRunnable);
            postDelayed(keyEatRunnable, KEY_EVENT_TIME);
        }

        return super.dispatchKeyEvent(event);
    }
}
