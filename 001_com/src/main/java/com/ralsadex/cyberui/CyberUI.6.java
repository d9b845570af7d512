package com.ralsadex.cyberui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.tcl.cyberui.provider.event.Event;
import android.tcl.cyberui.provider.event.EventCallback;
import android.tcl.cyberui.provider.event.EventHandler;
import android.tclwidget.TCLToast;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.recyclerview.widget.RecyclerView;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.corepage.fragment.MainFragmentWrapper;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.contentrefresh.RefreshContentGuideUtil;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.middleware.widget.LoadingDialog;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.provider.MainEventHandler;
import com.ralsadex.cyberui.sceneguide.SceneGuideApi;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.tab.TabManager;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.utils.TemplateUpdateUtil;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import java.util.Observer;

/**
 * Main home UI of the cyber launcher. Handles tab switching, panel and key events.
 */
public class CyberUI extends TSceneHomeUI implements LauncherModel.Callbacks, TViewInterface,
        IPulldownADCallback, IBindScrollListenerAction, IScrollNotifier, ITabSwitchedListener, IWallPaperHelper, Observer, IHomeMainActivity, IWallpaperAnimListener, EventHandler, ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {

    public Logger.LogObj logObj;

    LauncherModel mModel = null;

    BaseActivity mHostActivity;

    private static Toast toast = null;
    private static Toast downpulltoast = null;

    private RowsSupportFragment mMainFragment;
    private Fragment mPanelFragment;
    private int panelStatus = 0;

    MainFragmentPagerManager mFragmentPagerManager = null;

    private TabManager mTabManager;

    private TabView mTabsView;
    private TabView mTabsSecondView;

    private LoadingDialog loadDialog = null;

    private long lastShowToastTime;

    private int powerIndex = 0;

    private PreloadPages mPreloadPages = null;

    private MainEventHandler mEventHandler;
    private long generatedTemplateTaskTime = 0;

    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean homeKeySelectTab = false;
    private RecyclerView.OnScrollListener mOnScrollListener;

    private final Runnable mScrolledChangedRunnable;

    private final Runnable mHandFreeStateChangedRunnable;

    /**
     * Selects a tab. The page swap, template refresh and deferred focus work run only when the tab
     * actually changes or the pager manager asks for a reset. The selected id and guide reset are
     * always applied, as is the guide for a non-null tabData.
     */
    public void setSelection(int tabId, int animation, final NavigationTabBean tabData) {
        mModel.setSelectedTabId(tabId);
        CA.of(SceneGuideApi.class).resetAction(2, tabId);

        if (mFragmentPagerManager.getSelectionTabId() != tabId || mFragmentPagerManager.isNeedReset()) {
            if (TemplateUpdateUtil.checkTabRefreshTime(generatedTemplateTaskTime)) {
                postTemplateRunnable("tab selection");
            }
            final int keycode = getSwitchKeycode();
            Logger.v("cyber.CyberUI", "setSelection keycode:" + keycode);
            mFragmentPagerManager.setSelectionTabId(tabData);

            final MainFragmentWrapper fragment = mFragmentPagerManager.getCurrentFragment(tabData);
            logObj = new Logger.LogObj(3, "CyberUI", "tabSwitched");
            Logger.begin(logObj);
            if (fragment != null) {
                swapToMainFragment(fragment, keycode);
                fragment.setOnItemViewSelectedListener(mOnChannelItemSelectListener);
                // The home-key flag is read now, so the posted runnable acts on the value at
                // selection time. The runnable clears the field itself.
                final boolean isHomeKeySelectTab = homeKeySelectTab;
                setTopViewVisible(true);

                // Posted to the main looper so the swapped fragment is in place before its row is
                // reset and columns load. The grid may still be null then, so the reset is skipped
                // in that case.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.getVerticalGridView() != null) {
                            fragment.setSelectedPosition(0, false);
                        }

                        if (isHomeKeySelectTab) {
                            homeKeySelectTab = false;
                            homeKeySetTvWindowFocus(100);
                        }

                        tryLoadColumns();
                        notifyRealTimeRequest();
                    }
                });
            }
        }
        if (tabData != null) {
            Logger.v("cyber.CyberUI", "setSelection: SWITCH_TAB_SHOW_EVENT");
            // Guide event type of the tab, -1 if none
            final int guideEventType = tabData.getTabBean() != null && tabData.getTabBean().getData() != null ? tabData.getTabBean().getData().getGuideEventType() : -1;
            RefreshContentGuideUtil.INSTANCE.dismissRefreshGuideStatus(mHostActivity);
            CA.of(SceneGuideApi.class).showGuideScene(mHostActivity, 2, 1, guideEventType);
        }
    }

    public void tryLoadColumns() {
        // More columns are requested for the selected tab only while the current page has five
        // rows or fewer. A null fragment or adapter means no request.
        if (mMainFragment != null && mMainFragment.getAdapter() != null && mMainFragment.getAdapter().size() <= 5) {
            Logger.d("zhDebug", "loadColumnsTabId: " + mFragmentPagerManager.getSelectionTabId());
            mModel.PullColumnsData(mHostActivity.getApplicationContext(), mFragmentPagerManager.getSelectionTabId(), true);
        }
    }

    public MainFragmentPagerManager getPageFragmentManager() {
        return mFragmentPagerManager;
    }

    /**
     * Gives the direction of the tab move from the focused tab row. Example: last position 2 and
     * now 3 gives DPAD_RIGHT, and 3 to 2 gives DPAD_LEFT. Equal positions, a hidden first row or
     * no focused row give 0.
     */
    private int getSwitchKeycode() {
        int keycode = 0;
        int lasttime = -1;
        int time = 0;
        if (mTabsView.getVisibility() == View.VISIBLE) {
            if (mTabsView.hasFocus()) {
                lasttime = mTabsView.getLastSelectPosition();
                time = mTabsView.getSelectedPosition();
                Logger.d("cyber.CyberUI", "getSwitchKeycode: mFirstPosition=" + time + ", " +
                        "mFirstLastPosition=" + lasttime);
                if (lasttime < time) {
                    keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
                } else if (lasttime > time) {
                    keycode = KeyEvent.KEYCODE_DPAD_LEFT;
                }
            } else if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE && mTabsSecondView.hasFocus()) {
                lasttime = mTabsSecondView.getLastSelectPosition();
                time = mTabsSecondView.getSelectedPosition();
                if (lasttime < time) {
                    keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
                } else if (lasttime > time) {
                    keycode = KeyEvent.KEYCODE_DPAD_LEFT;
                }
            } else {
                return keycode;
            }
        }
        return keycode;
    }

    @Override
    public void preloadPages() {
        Logger.d("cyber.CyberUI", "preloadPages tabId: " + mFragmentPagerManager.getSelectionTabId());
        preloadPages(getSelectedTabIndex(), 0);
    }

    private void preloadPages(int selectedTabIndex, int delayShow) {
        if (!PreloadPages.isAllowPreloadPages()) {
            return;
        }
        if (mFragmentPagerManager != null && mFragmentPagerManager.getPageAdapter() != null) {
            if (mPreloadPages == null) {
                // Created lazily on the first allowed preload and reused after that. Nothing
                // happens until both the pager manager and its adapter exist.
                mPreloadPages = new PreloadPages(this, mHostActivity.getSupportFragmentManager(), mModel);
            }
            mPreloadPages.preload(mFragmentPagerManager, selectedTabIndex, delayShow);
        }
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    @Override
    public void onRowScrolledStateChanged() {
        // Debounce: each new notification cancels the pending one. A burst within 300 ms runs the
        // runnable once, 300 ms after the last call.
        mHandler.removeCallbacks(mScrolledChangedRunnable);
        mHandler.postDelayed(mScrolledChangedRunnable, 300);
    }

    @Override
    public void onHandFreeScrollStateChanged() {
        mHandler.removeCallbacks(mHandFreeStateChangedRunnable);
        mHandler.postDelayed(mHandFreeStateChangedRunnable, 300);
    }

    private void checkNetWorkStatus() {
        // Only show the network toast while the screen is on.
        if (mModel != null && mModel.getHasScreenOff()) {
            return;
        }
        // The prompt appears only when more than 30 s have passed since the model's timestamp on
        // the elapsedRealtime clock and no network is available.
        if (mModel != null && (SystemClock.elapsedRealtime() - mModel.getStrTimeStamp()) > 30 * 1000 && !NetworkUtil.isNetworkAvailable()) {
            // Show the prompt at most once every 2 seconds.
            if ((System.currentTimeMillis() - lastShowToastTime) > 2000) {
                lastShowToastTime = System.currentTimeMillis();
                TCLToast.makePrompt(mHostActivity, R.string.network_invalid_tip, Toast.LENGTH_SHORT, 1).show();
            }
        }
    }

    /**
     * Shows the loading dialog if it is not shown yet.
     *
     * @param loloadShowMsg the load show message
     */
    public void showLoadDialog(String loloadShowMsg) {
        Logger.d("cyber.CyberUI", "show dialog");
        // Only one dialog exists at a time. While it is shown, further calls do nothing and their
        // message is ignored.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog();
            loadDialog.show(mHostActivity, loloadShowMsg);
        }
    }

    /**
     * Dismisses the loading dialog if shown and lets the mode change component dismiss its loading.
     *
     * @param isBroadSend passed on to the mode change component
     */
    private void dismissLoadDialogIfNeed(boolean isBroadSend) {
        try {
            if (loadDialog != null) {
                loadDialog.dismiss();
                loadDialog = null;
                Logger.d("cyber.CyberUI", "dismiss dialog: ");
            }
            // Runs even when no local dialog was shown, so the mode change component can close its
            // own loading. Failures are printed, not thrown.
            CA.of(ModeChangeApi.class).dismissLoadingIfNeed(mHostActivity, isBroadSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment select position zero.
     */
    private void fragmentSelectPositionZero() {
        Logger.i("cyber.CyberUI", "fragment select position zero");
        if (mMainFragment != null) {
            // Listeners get a settling state now and an idle state 1 s later, since the jump below
            // is not animated. This happens only when the row is not already 0. Both runnables
            // read mMainFragment when they run.
            if (mMainFragment.getSelectedPosition() != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnScrollListener != null) {
                            Logger.i("cyber.CyberUI", "in fragment select position zero submit runnable,set scroll state settling");
                            mOnScrollListener.onScrollStateChanged(mMainFragment.getVerticalGridView(), RecyclerView.SCROLL_STATE_SETTLING);
                        }
                    }
                });
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnScrollListener != null) {
                            Logger.i("cyber.CyberUI", "in fragment select position zero submit runnable,set scroll state idle");
                            mOnScrollListener.onScrollStateChanged(mMainFragment.getVerticalGridView(), RecyclerView.SCROLL_STATE_IDLE);
                        }
                    }
                }, 1000);
            }
            mMainFragment.setSelectedPosition(0, false);
            clearFlowData();
        }

    }


    /**
     * Forward back.
     */
    private void forwardBack() {
        if (mMainFragment == null || mTabsView == null) {
            return;
        }
        if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE) {
            if (!mTabsSecondView.hasFocus() && !mTabsView.hasFocus()) {
                fragmentSelectPositionZero();
                mTabsSecondView.requestFocus();
            } else if (mTabsSecondView.hasFocus()) {
                fragmentSelectPositionZero();
                mTabsView.requestFocus(View.FOCUS_UP);
                // With the subscriber tab shown, a selection on the last tab moves to the one
                // before it. Example: 8 items and position 7 becomes 6.
                if (null != mTabManager && mTabManager.isShowSubscriber() && mTabsView.getAdapter() != null
                        && mTabsView.getSelectedPosition() == (mTabsView.getAdapter().getItemCount() - 1)) {
                    mTabsView.setSelectedPosition(mTabsView.getAdapter().getItemCount() - 2);
                }
            } else if (mTabsView.hasFocus()) {
                fragmentSelectPositionZero();
                if (null != mTabManager && mTabManager.isShowSubscriber() && mTabsView.getAdapter() != null
                        && mTabsView.getSelectedPosition() == (mTabsView.getAdapter().getItemCount() - 1)) {
                    mTabsView.setSelectedPosition(mTabsView.getAdapter().getItemCount() - 2);
                } else {
                    // Cleared before setPowerIndex so the pager manager does not delay this
                    // switch. The flag is static and shared.
                    MainFragmentPagerManager.isNeedDelay = false;
                    setPowerIndex();
                }
            }
        } else if (mTabsView.getVisibility() == View.VISIBLE) {
            if (!mTabsView.hasFocus()) {
                fragmentSelectPositionZero();
                Logger.d("cyber.CyberUI", "mTabsView request");
                mTabsView.requestFocus();
                if (null != mTabManager && mTabManager.isShowSubscriber() && mTabsView.getAdapter() != null
                        && mTabsView.getSelectedPosition() == (mTabsView.getAdapter().getItemCount() - 1)) {
                    mTabsView.setSelectedPosition(mTabsView.getAdapter().getItemCount() - 2);
                }
            } else {
                if (null != mTabManager && mTabManager.isShowSubscriber() && mTabsView.getAdapter() != null
                        && mTabsView.getSelectedPosition() == (mTabsView.getAdapter().getItemCount() - 1)) {
                    mTabsView.setSelectedPosition(mTabsView.getAdapter().getItemCount() - 2);
                } else {
                    MainFragmentPagerManager.isNeedDelay = false;
                    setPowerIndex();
                }
            }
        } else {
            MainFragmentPagerManager.isNeedDelay = false;
            setPowerIndex();
        }
    }

    /**
     * Sets the power index.
     */
    private void setPowerIndex() {
        // The tab changes only when the content is already at row 0. Otherwise this call just
        // scrolls to the top, and another back press is needed to move the tab.
        if (mMainFragment.getSelectedPosition() == 0) {
            // An index at or past the item count falls back to the first tab.
            if (mTabsView == null || mTabsView.getAdapter() == null || mTabsView.getAdapter().getItemCount() <= powerIndex) {
                Logger.d("cyber.CyberUI", "setPowerIndex: 0 default");
                mTabsView.setSelectedPosition(0);
                return;
            }
            Logger.d("cyber.CyberUI", "setPowerIndex: " + powerIndex + ",mTabsView.getSelectedPosition() " + mTabsView.getSelectedPosition());
            if (mTabsView.getSelectedPosition() != powerIndex) {
                mTabsView.setSelectedPosition(powerIndex);
            }
        } else {
            fragmentSelectPositionZero();
        }
    }

    @Override
    public void onSafeHandle(Event event, EventCallback callback) {
        mEventHandler.onSafeHandle(event, callback);
    }

    @Override
    public Object getObjectByEvent(Event event) {
        return mEventHandler.getObjectByEvent(event);
    }

    public boolean onCyberFragmentKeyEvent(KeyEvent event) {
        if (mMainFragment == null) {
            return false;
        }

        boolean onKeyFlag = false;

        // Keys reach the fragment only while it is shown, resumed and is a key listener. The
        // back-key intercept runs first and short-circuits the fragment.
        if (!mMainFragment.isHidden() && mMainFragment.isResumed() && mMainFragment instanceof View.OnKeyListener) {
            View.OnKeyListener onKeyListener = (View.OnKeyListener) mMainFragment;
            onKeyFlag = onInterceptFragmentEvent(event) || onKeyListener.onKey(mMainFragment.getView(), event.getKeyCode(), event);
        }
        return onKeyFlag;
    }

    /**
     * When back is long-pressed outside the tab view, moves the focus back to the tab view.
     */
    protected boolean onInterceptFragmentEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mTabsView.hasFocus()) {
                return false;
            }
            final boolean longPressEvent = event.isLongPress();
            final int repeatCount = event.getRepeatCount();
            // A long press or more than 10 repeats, the eleventh repeat on, returns focus to the
            // tab row. Back pressed while the tab row already has focus is left to normal
            // handling.
            if (longPressEvent || repeatCount > 10) {
                mEventHandler.restoreChangedView();
                mTabsView.requestFocus();
                return true;
            }
        }
        return false;
    }

    private boolean dispatchTabViewKeyEvent(KeyEvent event) {
        return dispatchTabViewKeyEvent(event, false, null);
    }

    /**
     * Moves the focus up to the second tab view or the tab view.
     */
    private boolean dispatchTabViewKeyEvent(KeyEvent event, boolean isTabViewFocsued, View view) {

        // The second row takes focus only when it is visible, the caller reports a tab focus, and
        // the view is one of its own children. Otherwise the first row is used.
        if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE && isTabViewFocsued && (mTabsSecondView.getChildAdapterPosition(view) != -1)) {
            mTabsSecondView.requestFocus(View.FOCUS_UP);
            Logger.v("cyber.CyberUI", "tabsSecondView requestFocus");
            TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
            return true;
        }

        if (mTabsView != null) {
            mTabsView.requestFocus(View.FOCUS_UP);
            Logger.v("cyber.CyberUI", "tabsView requestFocus");
            TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
            return true;
        }

        return false;
    }

    /**
     * Lets the panel fragment handle the key event first.
     */
    private boolean onPanelFragmentKeyEvent(KeyEvent event) {
        if (mPanelFragment == null) {
            return false;
        }

        if (!mPanelFragment.isAdded()) {
            return false;
        }

        if (mPanelFragment.isHidden()) {
            return false;
        }

        KeyEvent keyEvent = event;
        final int keyCode = keyEvent.getKeyCode();
        // Only key-down events are handled while the panel is shown (status 1). Key-up events, and
        // statuses other than 0 and 1, pass through unconsumed.
        if (panelStatus == 1 && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.d("cyber.CyberUI", "panel consume event.");
            // Down and back hide the shown panel.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.d("cyber.CyberUI", "panel consume hidePanel event.");
                // Focus goes to the tab row before hiding so it does not stay in the panel.
                if (mTabsView != null && mTabsView.getVisibility() == View.VISIBLE) {
                    mTabsView.requestFocus();
                }
                hidePanel();
                TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
            } else {
                Logger.d("cyber.CyberUI", "panel consume dispatchKeyEvent event.");
                // Keys other than up fall back to the host's normal dispatch when the panel does
                // not consume them. Up is sent to the panel but always consumed here.
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    return CA.of(IStatusbarApi.class).dispatchKeyEvent(mPanelFragment, keyEvent) || mHostActivity.dispatchKeyEventWithSuper(keyEvent);
                }
                CA.of(IStatusbarApi.class).dispatchKeyEvent(mPanelFragment, keyEvent);
            }
            Logger.w("cyber.CyberUI", "Intercept KeyEvent: mPanelFragment start hide!");
            return true;
        } else if (panelStatus == 0) {
            // While the panel is hiding, down keys are swallowed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                Logger.w("cyber.CyberUI", "Intercept KeyEvent: mPanelFragment is hiding!");
                return true;
            }
        }
        return false;
    }

    private boolean isTabViewFocused(View view) {
        // True only when the view's direct parent is the tab row container.
        return view != null && view.getParent() instanceof ViewGroup && ((ViewGroup) view.getParent()).getId() == R.id.tabsView;
    }

    /**
     * Show toast.
     *
     * @param context the context
     * @param resId   the res id
     */
    public static void showToast(Context context, int resId) {
        Logger.v("cyber.CyberUI", "showToast toast:" + toast);

        try {
            String toastString = context.getResources().getString(resId);
            // One static toast is shared by all callers. Later calls replace its text rather than
            // stacking toasts. It is built from the application context because the static field
            // outlives any one activity.
            if (toast == null) {
                toast = new com.ralsadex.uicompat.TCLToast(context.getApplicationContext(), toastString, 4000);
            } else {
                toast.setText(toastString);
            }
            toast.show();
        } catch (Exception e) {
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
        }
        Logger.v("cyber.CyberUI", "showToast after toast:" + toast);

    }


    /**
     * Shows the pull-down toast with a down arrow.
     *
     * @param context the context
     * @param resId   the res id
     */
    public static void showDownPullToast(Context context, int resId) {
        Logger.v("cyber.CyberUI", "showToast downpulltoast:" + downpulltoast);

        try {
            String toastString = context.getResources().getString(resId);
            // Built only on the first call. Later calls show it again with the first text, and
            // their resId is only looked up.
            if (downpulltoast == null) {
                downpulltoast = Toast.makeText(context.getApplicationContext(), toastString, Toast.LENGTH_SHORT);
                // Made with the short duration, then switched to the long one.
                downpulltoast.setDuration(Toast.LENGTH_LONG);
                View toastView = downpulltoast.getView();
                // getView can return null for text toasts on newer platform versions. The toast
                // then shows without the arrow.
                if (toastView != null) {
                    TextView tv = (TextView) toastView.findViewById(android.R.id.message);
                    if (tv != null) {
                        Drawable drawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_arrow_down);
                        // The arrow is a square of value_30 on each side, with value_10 padding
                        // before the text.
                        drawable.setBounds(0, 0, (int) ResourceManager.getInstance().getDimen(R.dimen.value_30), (int) ResourceManager.getInstance().getDimen(R.dimen.value_30));
                        tv.setCompoundDrawablePadding((int) ResourceManager.getInstance().getDimen(R.dimen.value_10));
                        tv.setCompoundDrawables(drawable, null, null, null);
                    }
                }
            }
            downpulltoast.show();
        } catch (Exception e) {
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
        }
        Logger.v("cyber.CyberUI", "showToast after downpulltoast:" + downpulltoast);
    }
}
