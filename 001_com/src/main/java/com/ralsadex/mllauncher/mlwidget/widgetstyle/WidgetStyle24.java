/*
 * Runs a live TV preview card with two HDMI shortcut buttons and a button that opens a source
 * menu. Lifecycle callbacks act only when the owning lifecycle's class simple name is
 * MainScenesFragment. onCreate records that name, binds the preview and registers a source
 * listener, and the later callbacks forward start, resume, pause, stop and destroy to the preview
 * view. Detaching from the window unregisters the listener, tears the view down and sets
 * isRemoved, so later pause, stop and destroy calls are skipped. Source insert events recolour the
 * HDMI labels and switch the preview, while focus and corners are split between the window cell
 * (first row) and the three buttons (second row).
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.lifecycle.LifecycleOwner;

import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.tv.ISourceListChangeListener;
import com.ralsadex.cyberui.tv.SourceItem;
import com.ralsadex.cyberui.tv.SourceManager;
import com.ralsadex.cyberui.tv.TVManagerLocal;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.mllauncher.mlwidget.CornerRelativeLayout;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.tv.MlTVWindowCellLayout;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.tv.MlTvWindowView;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;

public class WidgetStyle24 extends BaseWidgetStyle {
    private static final String TAG = "WidgetStyle24";

    /**
     * Compared with owner.getClass().getSimpleName(), so renaming that owner class makes every
     * lifecycle callback here return early.
     */
    private static final String MAIN_FRAGMENT_NAME = "MainScenesFragment";

    private ColorStateList normalTextColorState;
    private ColorStateList disableTextColorState;
    private MlTVWindowCellLayout tvWindowCellLayout;
    private CornerRelativeLayout hdmi1Bt;
    private TCLTextView hdmi1BtText;
    private CornerRelativeLayout hdmi2Bt;
    private TCLTextView hdmi2BtText;
    private CornerRelativeLayout moreBt;
    private MlTvWindowView tvWindowView;
    /**
     * Set in onCreate before the main-page check and cleared on detach; while null, isMainPage is
     * false and every lifecycle callback does nothing.
     */
    private String currentOwnerName;
    /**
     * Set true on detach after teardown starts so onPause, onStop and onDestroy do not repeat it;
     * reset by onAttachedToWindow, onCreate and onStart.
     */
    private boolean isRemoved = false;

    /**
     * Size handed to the window view through setWH in initTv, which happens before onBind.
     */
    private static final int TV_WINDOW_W = 820;
    private static final int TV_WINDOW_H = 461;

    /**
     * Source ids matched against the sourceId of insert events in setHdmiTextColor and passed to
     * onItemClick by the two HDMI buttons.
     */
    private static final int HDMI_1 = 11;
    private static final int HDMI_2 = 12;

    public WidgetStyle24(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Logger.d(TAG, "onFinishInflate() -> this: " + this);
        tvWindowCellLayout = findViewById(R.id.tvCellLayout);
        tvWindowCellLayout.setBorderCircleRadius(17);
        tvWindowView = findViewById(R.id.tvwindowview);
        // for app card-like-view's corner fx
        tvWindowView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the view's current width and height, so the rounded
                // corners follow resizes; setClipToOutline below makes the content itself clipped
                // to it rather than only shaping the shadow.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 12);
            }
        });
        tvWindowView.setClipToOutline(true);
        hdmi1Bt = findViewById(R.id.hdmi1_bt);
        hdmi1BtText = findViewById(R.id.hdmi1_bt_text);
        hdmi2Bt = findViewById(R.id.hdmi2_bt);
        hdmi2BtText = findViewById(R.id.hdmi2_bt_text);
        moreBt = findViewById(R.id.more_bt);

        hdmi1Bt.setActivated(true);
        hdmi2Bt.setActivated(true);
        moreBt.setActivated(true);

        // Both colour lists are loaded once here; setHdmiTextColor and resetHdmiTextColor only
        // swap between them, so they must exist before any source event arrives.
        normalTextColorState = getResources().getColorStateList(R.drawable.selector_tv_window_text_color, null);
        disableTextColorState = getResources().getColorStateList(R.drawable.selector_tv_window_disable_text_color, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isRemoved = false;
        Logger.d(TAG, "onAttachedToWindow() -> this: " + this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a main-page owner ever bound the preview, so any other owner has nothing to tear
        // down. isRemoved is set before the teardown calls, and the view is then paused, stopped
        // and destroyed in lifecycle order.
        if (!isMainPage(currentOwnerName)) {
            return;
        }
        Logger.d(TAG, "onDetachedFromWindow() -> this: " + this);
        currentOwnerName = null;
        SourceManager.getInstance().removeSourceListChangeListener(mSourceListChangeListener);
        if (tvWindowView != null) {
            isRemoved = true;
            tvWindowView.onUnBind();
            tvWindowView.onActivityPaused();
            tvWindowView.onActivityStopped();
            tvWindowView.destroyOnRemoved();
            tvWindowView.destroy();
        }
    }

    /**
     * Called only from onCreate for the main page. The window is sized before onBind, and the
     * source listener registered here is removed again in onDetachedFromWindow.
     */
    private void initTv() {
        Logger.d(TAG, "initTv() -> this: " + this);
        BlockBean blockBean = new BlockBean();
        PageBean pageBean = new PageBean();
        pageBean.setPreloaded(false);
        blockBean.setPageBean(pageBean);
        if (tvWindowView != null) {
            tvWindowView.setWH(TV_WINDOW_W, TV_WINDOW_H);
            tvWindowView.onBind();
        }
        SourceManager.getInstance().addSourceListChangeListener(mSourceListChangeListener);
    }

    @Override
    protected void handleResource() {
        Logger.d(TAG, "handleResource() -> this: " + this);
        // Focusability of the cell and all three buttons follows isWidgetFocusable; the key and
        // click listeners below are installed only when it is true.
        tvWindowCellLayout.setNeedFocus(isWidgetFocusable);
        hdmi1Bt.setFocusable(isWidgetFocusable);
        hdmi2Bt.setFocusable(isWidgetFocusable);
        moreBt.setFocusable(isWidgetFocusable);
        if (isWidgetFocusable) {
            setNoClickListener(tvWindowCellLayout);

            setLeftItemListener(hdmi1Bt);
            setCenterItemListener(hdmi2Bt);
            setRightItemListener(moreBt, false);

            tvWindowCellLayout.setOnClickListener(null);
            // Each HDMI button passes its source id to the preview view, while a click on the cell
            // is delegated to the view's own onClick.
            hdmi1Bt.setOnClickListener((v) -> this.tvWindowView.onItemClick(HDMI_1));
            hdmi2Bt.setOnClickListener((v) -> this.tvWindowView.onItemClick(HDMI_2));
            tvWindowCellLayout.setOnClickListener((v) -> this.tvWindowView.onClick(this.tvWindowView));

            // Opens the source selection window in the package reported by Const. For the settings
            // package it sends a SHOW_WINDOW action with extras, through startForegroundService on
            // Android O and later (where background service starts are restricted) and
            // startService before that. Any other package gets a different action with no extras
            // through startService.
            moreBt.setOnClickListener((v) -> {
                String packageName = Const.getSourcePackageName();
                if ("com.ralsadex.settings".equals(packageName)) {
                    Intent sourceIntent = new Intent("com.ralsadex.settings.SHOW_WINDOW");
                    sourceIntent.setPackage(packageName);
                    sourceIntent.putExtra("Type", "Source");
                    sourceIntent.putExtra("MOTION", "ENTER");
                    sourceIntent.putExtra("ITEM", "source_manager");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getContext().startForegroundService(sourceIntent);
                    } else {
                        getContext().startService(sourceIntent);
                    }
                } else {
                    Intent sourceIntent = new Intent("com.ralsadex.insrc.SHOW_WINDOW");
                    sourceIntent.setPackage(packageName);
                    getContext().startService(sourceIntent);
                }
            });
        }
    }

    /**
     * At most one label gets the normal colours. For example, sourceId 12 disables hdmi1 and
     * enables hdmi2, and any id other than 11 or 12 disables both. The null check covers calls
     * made before inflation.
     */
    private void setHdmiTextColor(int sourceId) {
        if (hdmi1BtText != null && hdmi2BtText != null) {
            if (HDMI_1 == sourceId) {
                hdmi1BtText.setTextColor(normalTextColorState);
                hdmi2BtText.setTextColor(disableTextColorState);
            } else if (HDMI_2 == sourceId) {
                hdmi1BtText.setTextColor(disableTextColorState);
                hdmi2BtText.setTextColor(normalTextColorState);
            } else {
                hdmi1BtText.setTextColor(disableTextColorState);
                hdmi2BtText.setTextColor(disableTextColorState);
            }
        }
    }

    private void resetHdmiTextColor() {
        Logger.d(TAG, "resetHdmiTextColor()");
        if (hdmi1BtText != null && hdmi2BtText != null) {
            hdmi1BtText.setTextColor(disableTextColorState);
            hdmi2BtText.setTextColor(disableTextColorState);
        }
    }

    /**
     * If forceClick is set and the preview already shows sourceType, it hides the preview, marks
     * the switch as coming from the TV window, asks SourceManager to click that source and returns
     * true. Otherwise it asks the preview to change source and returns false. The only caller here
     * passes forceClick false and ignores the result.
     */
    private boolean changeSourceTo(int sourceType, boolean forceClick, boolean switchStatus) {
        Logger.d(TAG, "changeSourceTo() -> this: " + this);
        if (tvWindowView == null) {
            return false;
        }
        if (forceClick && tvWindowView.getCurSourceType() == sourceType) {
            tvWindowView.hideTvView();
            TVWinManager.getInstance(getContext()).setFromTVWIN();
            SourceManager.getInstance().clickSourceItem(sourceType);
            return true;
        } else {
            Logger.d(TAG, "changeSourceTo() -> changeSourceTo sourceType: " + sourceType + ", this: " + this);
            tvWindowView.changeSourceTo(sourceType, switchStatus);
        }
        return false;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // The owner name is stored even for non-main owners, so the later callbacks test the same
        // owner that onCreate saw.
        String ownerName = owner.getClass().getSimpleName();
        currentOwnerName = ownerName;
        if (!isMainPage(ownerName)) {
            return;
        }
        isRemoved = false;
        Logger.d(TAG, "onCreate() -> owner: " + owner + ", this: " + this);
        initTv();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        if (!isMainPage(currentOwnerName)) {
            return;
        }
        isRemoved = false;
        Logger.d(TAG, "onStart() -> owner: " + owner + ", this: " + this);
        if (tvWindowView != null) {
            tvWindowView.onActivityStarted();
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        if (!isMainPage(currentOwnerName)) {
            return;
        }
        Logger.d(TAG, "onResume() -> owner: " + owner + ", this: " + this);
        if (tvWindowView != null) {
            tvWindowView.onActivityResumed();
            TVManagerLocal.getInstance(getContext()).goToTv(false);
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        if (!isMainPage(currentOwnerName)) {
            return;
        }
        if (isRemoved) {
            return;
        }
        Logger.d(TAG, "onPause() -> owner: " + owner + ", this: " + this);
        if (tvWindowView != null) {
            tvWindowView.onActivityPaused();
            TVManagerLocal.getInstance(getContext()).goToTv(false);
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        if (!isMainPage(currentOwnerName)) {
            return;
        }
        if (isRemoved) {
            return;
        }
        Logger.d(TAG, "onStop() -> owner: " + owner + ", this: " + this);
        if (tvWindowView != null) {
            tvWindowView.onActivityStopped();
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        if (!isMainPage(currentOwnerName)) {
            return;
        }
        if (isRemoved) {
            return;
        }
        Logger.d(TAG, "onDestroy() -> owner: " + owner + ", this: " + this);
        if (tvWindowView != null) {
            tvWindowView.destroyOnRemoved();
            tvWindowView.destroy();
        }
    }

    @Override
    public void onScrolling(int scrollY) {
        super.onScrolling(scrollY);
        Logger.d(TAG, "onScrolling() -> scrollY: " + scrollY);
        // Every scroll step reports state 2, the same value onScrollState uses while scrolling.
        tvWindowView.onVScrollState(2);
    }

    @Override
    public void onShowStatusChange(int showStatue) {
        super.onShowStatusChange(showStatue);
        Logger.d(TAG, "onShowStatusChange() -> showStatue: " + showStatue);
        if (tvWindowView != null) {
            tvWindowView.setCardViewShowState(showStatue);
        }
    }

    @Override
    public void onScrollDone(boolean left) {
        super.onScrollDone(left);
        Logger.d(TAG, "onScrollDone() -> showStatus: " + showStatus);
        // State 0 is reported only when showStatus is 1; for any other status the preview keeps
        // the scrolling state.
        if (showStatus == 1) {
            tvWindowView.onVScrollState(0);
        }
    }

    @Override
    public int generateCorner(Widget w, int line, int innerCorner, CornerOwner owner) {
        if (this.isDisable) {
            return super.generateCorner(w, line, innerCorner, owner);
        }

        int index = innerCorner;
        int position_y = w.position_y;
        if (line == position_y) {
            index = tvWindowCellLayout.generateCorner(w, line, innerCorner, owner);
        } else if (line == position_y + 1) {
            index = hdmi1Bt.generateCorner(w, line, innerCorner, owner);
            index = hdmi2Bt.generateCorner(w, line, index, owner);
            index = moreBt.generateCorner(w, line, index, owner);
        }
        return index;
    }

    @Override
    public void onShowCorner() {
        if (this.isDisable) {
            super.onShowCorner();
        } else {
            tvWindowCellLayout.onShowCorner();
            hdmi1Bt.onShowCorner();
            hdmi2Bt.onShowCorner();
            moreBt.onShowCorner();
        }
    }

    @Override
    public void onHideCorner() {
        if (this.isDisable) {
            super.onHideCorner();
        } else {
            tvWindowCellLayout.onHideCorner();
            hdmi1Bt.onHideCorner();
            hdmi2Bt.onHideCorner();
            moreBt.onHideCorner();
        }
    }

    /**
     * Maps the boolean onto the preview's scroll states: 2 while scrolling, 0 when still.
     */
    public void onScrollState(boolean scroll) {
        Logger.d(TAG, "onScrollState() -> isScrolling: " + scroll);
        if (tvWindowView == null) {
            return;
        }
        if (scroll) {
            tvWindowView.onVScrollState(2);
        } else {
            tvWindowView.onVScrollState(0);
        }
    }

    /**
     * A null or empty name returns false; otherwise only an exact match of the simple class name
     * counts.
     */
    private boolean isMainPage(String ownerName) {
        Logger.d(TAG, "isMainPage() -> ownerName: " + ownerName);
        if (TextUtils.isEmpty(ownerName)) {
            return false;
        }
        return MAIN_FRAGMENT_NAME.equals(ownerName);
    }

    @Override
    public boolean requestWidgetFocus(Widget w, int row, int direction, Widget focusedWidget) {
        switch (direction) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (w.positionInfoEquals(focusedWidget)) {
                    tvWindowCellLayout.requestFocus();
                } else {
                    if ((focusedWidget != null) && (focusedWidget.position_x != w.position_x)) {
                        moreBt.requestFocus();
                    } else {
                        hdmi1Bt.requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (w.positionInfoEquals(focusedWidget)) {
                    hdmi1Bt.requestFocus();
                } else {
                    tvWindowCellLayout.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (row == 0) {
                    tvWindowCellLayout.requestFocus();
                } else {
                    moreBt.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (row == 0) {
                    tvWindowCellLayout.requestFocus();
                } else {
                    hdmi1Bt.requestFocus();
                }
                return true;
        }
        return false;
    }

    @Override
    public int getVerticalFocusPosition() {
        if (isDisable) {
            return -1;
        }
        return tvWindowCellLayout.hasFocus() ? 0 : 1;
    }

    @Override
    public int getHorizontalFocusPosition() {
        return moreBt.hasFocus() ? 3 : 2;
    }

    @Override
    public boolean isChildFocus() {
        return true;
    }

    /**
     * Registered in initTv and removed on main-page detach. Full list changes are ignored. An
     * insert recolours the labels and switches the preview to that source with switchStatus true.
     * A removal disables both labels whichever source went away.
     */
    private final ISourceListChangeListener mSourceListChangeListener = new ISourceListChangeListener() {
        @Override
        public void onSourceListChange(ArrayList<SourceItem> sourceList) {

        }

        @Override
        public void onSourceInsertChange(int sourceId, boolean isSourceInsert) {
            Logger.d(TAG, "onSourceInsertChange() -> sourceId: " + sourceId + ", insert: " + isSourceInsert + ", this: " + this);
            if (isSourceInsert) {
                setHdmiTextColor(sourceId);
                changeSourceTo(sourceId, false, true);
            } else {
                resetHdmiTextColor();
            }
        }
    };

}
