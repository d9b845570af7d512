package com.ralsadex.cyberui;

import android.animation.Animator;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.tcl.cyberui.provider.event.EventHandler;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.Presenter;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyber.common.DefaultKEDispatcher;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.block.flow.FlowPresenter;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.displayblockview.view.FullScreenVideoView;
import com.ralsadex.cyberui.displayblockview.view.SlideViewRecyclerView;
import com.ralsadex.cyberui.displayblockview.view.TVSourceCellLayout;
import com.ralsadex.cyberui.historydb.constact.UriConstant;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.contentrefresh.RefreshContentGuideUtil;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.setting.SettingApi;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.utils.ContentRefreshHelper;
import com.ralsadex.cyberui.utils.RemoteGuideUtils;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;

import java.lang.ref.WeakReference;
import java.util.Observer;

/**
 * Home screen UI. Its key dispatcher decides where D-pad focus goes between the status bar, the
 * two tab rows and the row list. A content observer flags history and favorite changes, and the
 * class also shows the back-to-top tip.
 */
public class CyberUI extends TSceneHomeUI
        implements LauncherModel.Callbacks, TViewInterface, IPulldownADCallback, IBindScrollListenerAction, IScrollNotifier, ITabSwitchedListener, IWallPaperHelper, Observer, IHomeMainActivity, IWallpaperAnimListener, EventHandler, ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {
    /**
     * Wall-clock time of the last D-pad key down, or -1 until the first one. mkeyResponseStartTime
     * holds the same moment on the elapsedRealtime clock, which is not affected by clock changes.
     */
    public static long keyResponseStartTime = -1;
    public static long mkeyResponseStartTime = -1;
    BaseActivity mHostActivity;
    LauncherModel mModel = null;

    private RowsSupportFragment mMainFragment;

    private final Rect mRect = new Rect();
    private int powerIndex = 0;
    /**
     * Recomputed on every key that reaches the preload step. 10 applies only until the first such
     * key.
     */
    private int preloadThreshold = 10;
    private PreloadPages mPreloadPages = null;
    private int keycodeRepeatCount = 0;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mActivityIsVisible = false;
    /**
     * These three flags are set to true by MyContentObserver when a matching URI changes.
     */
    private boolean mVideoHistoryDataChange = false;
    private boolean mVideoFavoriteDataChange = false;
    private boolean mAppHistoryDataChange = false;
    private View backToTopTipView;
    /**
     * Keys that arrive within 450 ms of this time leave the content-refresh guide showing.
     */
    private long showContentRefreshTime = 0;

    private TabView mTabsView;
    private TabView mTabsSecondView;

    /**
     * While this is 1, pointer scroll events are swallowed.
     */
    private int panelStatus;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public interface OnPanelAnimListener {
        void onShowAnimStart();

        void onShowAnimEnd();

        void onHideAnimStart();

        void onHideAnimEnd();
    }

    private interface TraversalViewHolderHandler {
        void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder viewHolder);

        void onTraversalBlockLayoutViewHolder(Presenter presenter, BlockLayoutPresenter.ViewHolder viewHolder);
    }

    /**
     * Checks run in a fixed order and the first handler that consumes a key ends dispatch. Only
     * keys that no handler takes reach the host activity's default dispatch.
     */
    private class CyberUIKEDispatcher extends DefaultKEDispatcher {
        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            // Swallow pointer scroll events while the panel is in state 1
            if (panelStatus == 1 &&
                    (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 &&
                    event.getAction() == MotionEvent.ACTION_SCROLL) {
                Logger.d("cyber.CyberUI", "dispatchGenericMotionEvent: is scroll.");
                return true;
            }

            // Returning false lets the event continue to default handling.
            return false;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            int keyCode = event.getKeyCode();
            int action = event.getAction();
            // This is set before the ACTION_UP reset below, so during a hold it tracks the repeat
            // count and after release it reads 0.
            keycodeRepeatCount = event.getRepeatCount();
            // The fragment is unfrozen on every key up, before any handler can consume the event
            // and return early.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                keycodeRepeatCount = 0;
                if (mMainFragment instanceof MainFragment) {
                    ((MainFragment) mMainFragment).unFrozen();
                }
            }
            // A dismiss here consumes the event before any other handler sees it.
            if (CA.of(IntellectPlayApi.class).dispatchDismiss(event, mHostActivity)) {
                return true;
            }

            if (action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == 4077) {
                    removeBackToTopTipView();
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // The response-time stamps are taken on D-pad key down only.
                    keyResponseStartTime = System.currentTimeMillis();
                    mkeyResponseStartTime = SystemClock.elapsedRealtime();
                    Logger.d("QmsReportUtils", "keyResponseStartTime:" + mkeyResponseStartTime);

                    if (FullScreenVideoView.IsFullScreen()) {
                        FullScreenVideoView.getInstance().requestFocus();
                    }

                    removeBackToTopTipView();
                }
                // The model receives every key down, including keys a later handler consumes.
                if (mModel != null) {
                    mModel.OndispatchKeyEvent(event);
                }
            }
            // In full-screen video, center or enter clicks the video and back resets it. If either
            // call throws, the key falls through to the handlers below.
            if (FullScreenVideoView.IsFullScreen() && action == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
                    try {
                        FullScreenVideoView.getInstance().callOnClick();
                        TCLSoundUtils.playSound(ContextUtil.getContext(), 0);
                        return true;
                    } catch (Exception e) {
                        Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
                    }
                } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                    try {
                        Logger.v("cyber.CyberUI", "CyberUI press back");
                        FullScreenVideoView.getInstance().ResetBlockInner();
                        return true;
                    } catch (Exception e) {
                        Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
                    }
                }
            }

            if (onPanelFragmentKeyEvent(event)) {
                return true;
            }

            if (onCyberFragmentKeyEvent(event)) {
                return true;
            }

            // Any key, up or down, that finds the guide showing only dismisses it and is consumed.
            if (RemoteGuideUtils.isGuideShowing()) {
                Logger.v("RGUtils", "guide is Showing!~");
                RemoteGuideUtils.dismissGuide();
                return true;
            }

            // mTabsView must be non-null by the time keys arrive, because it is used here without
            // a check. Dismissing the guide does not consume the key.
            if (powerIndex == mTabsView.getSelectedPosition() && (System.currentTimeMillis() - showContentRefreshTime > 450) &&
                    RefreshContentGuideUtil.INSTANCE.contentRefreshIsShowing(mHostActivity)) {
                RefreshContentGuideUtil.INSTANCE.dismissRefreshGuideStatus(mHostActivity);
            }

            // The menu opens on key up, after any wallpaper dialog is destroyed.
            if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
                CA.of(WallPaperApi.class).destroyDialog();
                CA.of(SettingApi.class).showMenu(mHostActivity, mHostActivity.getDecorView());
            }

            int repeatCount = event.getRepeatCount();
            ImageLoaderUtil.dispatchKeyEvent(event);
            if (mPreloadPages != null) {
                mPreloadPages.dispatchKeyEvent(event);
            }

            // A held DPAD_DOWN from its second repeat onward requests four times as many columns.
            // For example, a cloud value of 3 gives a threshold of 12 while held and 3 otherwise.
            preloadThreshold = (repeatCount > 1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    ? CloudConfigUtils.getColumnsPreRequestNum() * 4
                    : CloudConfigUtils.getColumnsPreRequestNum();
            Logger.v("cyber.CyberUI", "dispatchKeyEvent keycode:" + keyCode
                    + " keyAction:" + action + " repeatCount:" + repeatCount
                    + " preNum:" + preloadThreshold);

            if (action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    ViewGroup viewGroup = (ViewGroup) mHostActivity.getWindow().getDecorView();
                    View nextFocus = FocusFinder.getInstance().findNextFocus(viewGroup, viewGroup.findFocus(), View.FOCUS_DOWN);
                    View currentFocus = viewGroup.findFocus();
                    Logger.v("cyber.CyberUI", "currentFocus:" + currentFocus + " nextFocus:" + nextFocus);
                    // If nothing lies below and the focused view is not fully visible, focus is
                    // re-requested on the selected row so the grid brings it into view. mRect is
                    // reused as scratch space.
                    boolean focusNull = nextFocus == null && (currentFocus != null && !BlockViewUtils.isFullVisible(currentFocus, mRect));
                    if (focusNull && mMainFragment != null &&
                            mMainFragment.getVerticalGridView() != null &&
                            mMainFragment.getVerticalGridView().getLayoutManager() != null) {
                        int selectPosition = mMainFragment.getSelectedPosition();
                        View view = mMainFragment.getVerticalGridView().
                                getLayoutManager().findViewByPosition(selectPosition);
                        mMainFragment.getVerticalGridView().requestChildFocus(view, view);
                    }
                    // From the status bar or the rotating message, down goes to the tab row if it
                    // is visible, otherwise into the fragment content. If the fragment has no
                    // view, the key is not consumed here.
                    if (currentFocus != null && (currentFocus.getId() == R.id.statusbar
                            || currentFocus.getId() == R.id.rotate_message_parent)) {
                        if (mTabsView != null && mTabsView.getVisibility() == View.VISIBLE) {
                            mTabsView.requestFocus();
                            TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                            return true;
                        } else {
                            if (mMainFragment != null && mMainFragment.getView() != null) {
                                mMainFragment.getView().requestFocus(View.FOCUS_DOWN, new Rect());
                                TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                                return true;
                            }
                        }
                    } else if (currentFocus != null && (currentFocus.getId() == R.id.tabsView ||
                            currentFocus.getId() == R.id.tabsSecondView || currentFocus.getParent() instanceof TabView)) {
                        if (mTabsView != null && mTabsView.hasFocus()) {
                            if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE) {
                                mTabsSecondView.requestFocus();
                                Logger.v("cyber.CyberUI", "down mTabsSecondView.requestFocus");
                                TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                                return true;
                            } else {
                                if (mMainFragment != null && mMainFragment.getView() != null) {
                                    mMainFragment.getView().requestFocus(View.FOCUS_DOWN, new Rect());
                                    TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                                    return true;
                                }
                            }
                        } else {
                            if (mMainFragment != null && mMainFragment.getView() != null) {
                                mMainFragment.getView().requestFocus(View.FOCUS_DOWN, new Rect());
                                TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                                return true;
                            }
                        }

                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (mMainFragment == null) {
                        return mHostActivity.dispatchKeyEventWithSuper(event);
                    }
                    ViewGroup viewGroup = (ViewGroup) mHostActivity.getWindow().getDecorView();
                    View currentFocus = viewGroup.findFocus();
                    View nextFocus = null;
                    // The parent's own focus search runs first, so focus stays inside the current
                    // container. The global FocusFinder is used only when that search returns
                    // nothing or the same view.
                    if (currentFocus != null && currentFocus.getParent() instanceof ViewGroup) {
                        nextFocus = currentFocus.getParent().focusSearch(currentFocus, View.FOCUS_UP);
                    }
                    if (nextFocus == currentFocus || nextFocus == null) {
                        nextFocus = FocusFinder.getInstance().findNextFocus(viewGroup, viewGroup.findFocus(), View.FOCUS_UP);
                    }
                    // && binds tighter than ||, so a block view counts only when its inner view is
                    // a BlockView. With no target, a list that is not on its first item also
                    // counts as block focus.
                    boolean isBlockFocus = nextFocus instanceof TVSourceCellLayout ||
                            nextFocus instanceof IBlockView && ((IBlockView) nextFocus).getBlockView() instanceof BlockView;
                    if (nextFocus == null && currentFocus instanceof TclRecyclerView) {
                        isBlockFocus |= (((TclRecyclerView) currentFocus).getSelectedAdapterPosition() != 0);
                    }
                    Logger.v("cyber.CyberUI", "KEYCODE_DPAD_UP selectedPosition:" + mMainFragment.getSelectedPosition()
                            + " nextFocus:" + nextFocus + " currentFocus:" + currentFocus);
                    // The grid is on its first row and up would leave for the tab area.
                    if (mMainFragment.getSelectedPosition() == 0 && nextFocus != null
                            && (nextFocus.getId() == R.id.tabsView || nextFocus.getParent() instanceof TabView)) {
                        // A view with id source_recycler_view is cast to TclRecyclerView without a
                        // check.
                        if (currentFocus.getId() == R.id.source_recycler_view
                                || currentFocus instanceof TclRecyclerView) {
                            // Away from the first item, up moves within the list.
                            if (((TclRecyclerView) currentFocus).getSelectedAdapterPosition() != 0) {
                                return mHostActivity.dispatchKeyEventWithSuper(event);
                            } else {
                                if (dispatchTabViewKeyEvent(event, true, nextFocus)) {
                                    return true;
                                }
                            }
                        }
                        // From the second tab row, up returns to the main tab row.
                        if (currentFocus.getId() == R.id.tabsSecondView
                                || (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE
                                && mTabsSecondView.hasFocus())) {
                            if (mTabsView != null) {
                                mTabsView.requestFocus(View.FOCUS_UP);
                                Logger.v("cyber.CyberUI", "tabsView requestFocus");
                                TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                                return true;
                            }
                        } else {
                            if (dispatchTabViewKeyEvent(event, true, nextFocus)) {
                                return true;
                            }
                        }

                    } else {
                        // With the grid on its first row, the tabs hidden and no block above, up
                        // opens the panel instead of moving focus.
                        if (mMainFragment.getSelectedPosition() == 0
                                && mTabsView.getVisibility() != View.VISIBLE && !isBlockFocus) { //Enter panel status.
                            Logger.d("cyber.CyberUI", "special tab mode.");
                            showPanel();
                            TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                            return true;
                        } else if (isTabViewFocused(currentFocus)) {
                            Logger.d("cyber.CyberUI", "current focus not null and is tabs view or subscribe view.");
                            showPanel();
                            TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                            return true;
                        } else if (mMainFragment.getSelectedPosition() == 0 && currentFocus != null
                                && !(currentFocus.getParent() instanceof TabView) && (nextFocus != null && (nextFocus.getId() == R.id.statusbar || nextFocus.getId() == R.id.rotate_message_parent))) {
                            if (currentFocus.getId() == R.id.textgroupview && currentFocus instanceof SlideViewRecyclerView) {
                                if (((SlideViewRecyclerView) currentFocus).getSelectedAdapterPosition() == 0) {
                                    if (dispatchTabViewKeyEvent(event)) {
                                        return true;
                                    }
                                }
                            } else if (currentFocus.getId() == R.id.source_recycler_view) {
                                if (((TclRecyclerView) currentFocus).getSelectedAdapterPosition() != 0) {
                                    return mHostActivity.dispatchKeyEventWithSuper(event);
                                } else {
                                    if (dispatchTabViewKeyEvent(event)) {
                                        return true;
                                    }
                                }
                            } else {
                                if (dispatchTabViewKeyEvent(event)) {
                                    return true;
                                }
                            }
                        }
                    }

                    Logger.v("cyber.CyberUI", "dispatchKeyEvent done");
                    // The back-to-top tip is shown only for a fresh press (repeat 0) beyond row
                    // 10, and at most once every 1000*60*30 = 1,800,000 ms (30 min). The time is
                    // saved right away, so further presses in that window do not queue more posts.
                    if (mMainFragment.getSelectedPosition() > 10 && repeatCount == 0 &&
                            (System.currentTimeMillis() - ContentRefreshHelper.getLastShowBackToTopViewTime()) > 1000 * 60 * 30) {
                        mHandler.post(() -> showBackToTopView());

                        ContentRefreshHelper.setLastShowBackToTopViewTime(System.currentTimeMillis());
                    }
                }
            }
            return mHostActivity.dispatchKeyEventWithSuper(event);
        }

        @Override
        public void onBackPressed() {
            Logger.v("cyber.CyberUI", "onBackPressed: " + backToTopTipView);
            // This is evaluated before forwardBack(), so it reflects the state before back
            // handling runs.
            boolean isNeedRefresh = checkIsNeedRefreshContent();
            forwardBack();
            if (isNeedRefresh) {
                refreshHomeContentByPressBack();
            }
        }
    }


    @Override
    public boolean setLoadOnResume() {
        return false;
    }

    @Override
    public boolean showTabPaper() {
        return true;
    }

    /**
     * Holds the activity weakly, so a pending runnable does not keep it alive. Removal is posted
     * to the main-thread handler and clears backToTopTipView.
     */
    private class RemoveTopTipViewRunnable implements Runnable {
        WeakReference<BaseActivity> weakReference;

        public RemoveTopTipViewRunnable(BaseActivity baseActivity) {
            weakReference = new WeakReference<>(baseActivity);
        }

        @Override
        public void run() {
            if (weakReference.get() != null && weakReference.get().findViewById(R.id.main_back_to_top_top_view) != null) {
                mHandler.post(() -> {
                    ViewGroup decorView = (ViewGroup) mHostActivity.getWindow().getDecorView();
                    decorView.removeView(backToTopTipView);
                    backToTopTipView = null;
                });
            }

        }
    }

    /**
     * Static and weakly referenced, so a registered observer does not keep CyberUI alive.
     */
    private static final class MyContentObserver extends ContentObserver {
        private final WeakReference<CyberUI> mWeakRef;

        public MyContentObserver(Handler handler, CyberUI cyberUI) {
            super(handler);
            mWeakRef = new WeakReference<>(cyberUI);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.i("cyber.CyberUI", "mHistoryFavoriteContentObserver,change:" + uri);
            if (mWeakRef == null || mWeakRef.get() == null) {
                Logger.i("cyber.CyberUI", "weakRef is null or weakRef get() is null");
                return;
            }
            CyberUI cyberUI = mWeakRef.get();
            if (cyberUI != null && uri != null && !TextUtils.isEmpty(uri.toString())) {
                if (UriConstant.INSTANCE.isVideoHistoryChanged(uri)) {
                    cyberUI.mVideoHistoryDataChange = true;
                }
                if (UriConstant.INSTANCE.isVideoFavoriteChanged(uri)) {
                    cyberUI.mVideoFavoriteDataChange = true;
                }
                if (UriConstant.INSTANCE.isAppHistoryChanged(uri)) {
                    cyberUI.mAppHistoryDataChange = true;
                }
                Logger.i("cyber.CyberUI", "data changed:video history:" + cyberUI.mVideoHistoryDataChange
                        + ",video favorite:" + cyberUI.mVideoFavoriteDataChange
                        + ",app history:" + cyberUI.mAppHistoryDataChange);
                if (cyberUI.mActivityIsVisible) {
                    cyberUI.onMainActivityonResumeChangeHistoryFav();
                }
            }
        }
    }

    @Override
    public void onTabSwitchedStart(boolean isUpDown) {
    }

    @Override
    public void onTabSwitching(boolean isUpTab, float selectOffset, float unSelectOffset, long duration) {
    }

    @Override
    public void onWallpaperAnimCancel(WallPaperDrawableData wallPaperDrawableData) {
    }

    /**
     * The state constants reuse View visibility values. The state starts as STATE_VISIABLE
     * (View.INVISIBLE) and returns to STATE_INIT (-1) when an animation ends or is cancelled.
     */
    private class TopViewAnimatorEventListener implements Animator.AnimatorListener {
        protected int STATE_INIT = -1;
        protected int STATE_VISIABLE = View.INVISIBLE;
        protected int STATE_INVISIABLE = View.GONE;
        private int state = STATE_VISIABLE;
        private boolean isInAnim = false;

        protected void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public boolean isInAnim() {
            return isInAnim;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // isInAnim stays true from start until end or cancel.
            isInAnim = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setState(STATE_INIT);
            isInAnim = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            setState(STATE_INIT);
            isInAnim = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
