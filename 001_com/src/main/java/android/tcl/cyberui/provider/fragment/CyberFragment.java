/*
 * Base card fragment on the leanback row fragment that tracks availability, meaning resumed and
 * not hidden. It calls onAvailable or onUnavailable once per change, driven by onResume, onPause
 * and onHiddenChanged. Options built in onViewCreated drive container padding, the screensaver
 * request and animator tuning, and host callbacks keep updating them. Reaching row 0 calls
 * onBackToTop; when the card is unavailable and home is enabled, that call waits until the card is
 * next available.
 */
package android.tcl.cyberui.provider.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.tcl.cyberui.provider.animation.AnimatorRequest;
import android.tcl.cyberui.provider.animation.FragmentAnimConfig;
import android.tcl.cyberui.provider.animation.FragmentAnimatorListenerAdapter;
import android.tcl.cyberui.provider.event.CyberEvent50;
import android.tcl.cyberui.provider.event.Event;
import android.tcl.cyberui.provider.event.EventHandler;
import android.tcl.cyberui.provider.event.EventPublisher;
import android.tcl.cyberui.provider.launcher.LauncherCallback;
import android.tcl.cyberui.provider.launcher.LauncherOptions;
import android.tcl.cyberui.provider.util.LogUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.RowSupportFragmentCompat;
import androidx.leanback.widget.VerticalGridView;

import java.util.ArrayList;

/**
 * Cyber 卡片基类
 *
 * <p>生命周期回调见 {@link androidx.fragment.app.Fragment}
 */
public abstract class CyberFragment extends RowSupportFragmentCompat implements
        EventPublisher, LauncherCallback, ViewTreeObserver.OnWindowFocusChangeListener {
    public static final String TAG = CyberFragment.class.getSimpleName();

    /**
     * Read from the arguments in onViewCreated; without it, back-to-top requests made while the
     * card is unavailable are dropped.
     */
    public static final String KEY_HOME_ENABLE = "homeEnable";

    /**
     * Live options; onViewCreated, onAnimConfigChanged and onContentPaddingChanged all write into
     * this one instance.
     */
    private final LauncherOptions mOptions = new LauncherOptions();

    private boolean isHomeEnable;
    /**
     * Both perform methods guard on this flag, so each callback fires once per change even if
     * onResume and onHiddenChanged both report the card shown.
     */
    private boolean isAvailable;
    /**
     * Back-to-top deferred by performBackTop, consumed by the next performAvailable.
     */
    private boolean mBackTopOnAvailableFlag;
    /**
     * Stored by onPanelShowAnimator; onAvailable reserves the request only when isShowPanel is
     * true, and onStop drops both.
     */
    private boolean isShowPanel;
    /**
     * When set, wins over the hosting activity in findEventHandler.
     */
    private EventHandler mEventHandler;
    private AnimatorRequest mPanelAnimRequest;

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "name = " + getClass().getSimpleName() + " hash = " + hashCode());
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtil.d(TAG, "");
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtil.d(TAG, "");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "");
        final Bundle args = getArguments();
        isHomeEnable = args != null && args.getBoolean(KEY_HOME_ENABLE);
        // The subclass edits a clone in onConfigLauncherOptions and the result is written back
        // with set; padding is applied only afterwards because it comes from the configured
        // options.
        LauncherOptions options = mOptions.clone();
        onConfigLauncherOptions(options);
        mOptions.set(options);
        updateContainerPadding(mOptions.getContainerPadding());
    }

    @CallSuper
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // 默认走系统动画
        if (nextAnim <= 0) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        LogUtil.d(TAG,
                "transit = " + transit + " enter = " + enter + " nextAnim = " + nextAnim);
        Animator anim = null;
        try {
            anim = AnimatorInflater.loadAnimator(requireContext(),
                    nextAnim);
        } catch (Exception e) {
            LogUtil.e(TAG, "load animator error: " + e.getMessage());
        }
        if (anim == null) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        FragmentAnimatorListenerAdapter listenerAdapter = new FragmentAnimatorListenerAdapter(this,
                enter);
        anim.addListener(listenerAdapter);
        // Update callbacks are attached only when the animator is a ValueAnimator or a set whose
        // first child is one.
        final ValueAnimator valueAnimator = getValueAnimator(anim);
        if (valueAnimator != null) {
            // 自身已经设置了监听则先移除，防止冲突
            valueAnimator.removeUpdateListener(listenerAdapter);
            valueAnimator.addUpdateListener(listenerAdapter);
        }
        final FragmentAnimConfig animConfig = mOptions.getHorizontalAnimConfig();
        if (animConfig == null) {
            LogUtil.e(TAG, "FragmentAnimConfig is null!");
            return anim;
        }
        // Only interpolator type 2 overrides the resource: the config's interpolator and scroller
        // duration replace the inflated ones; any other type keeps the XML values, as does a null
        // config.
        if (animConfig.getInterpolatorType() == 2) {
            if (anim.getInterpolator() != animConfig.getInterpolator()) {
                anim.setInterpolator(animConfig.getInterpolator());
            }
            anim.setDuration(animConfig.getScrollerDuration());
        }
        return anim;
    }

    /**
     * Searches one level: an empty set, or a first child that is itself a set or another animator
     * kind, yields null.
     */
    private ValueAnimator getValueAnimator(Animator anima) {
        if (anima instanceof ValueAnimator) {
            return (ValueAnimator) anima;
        }
        if (anima instanceof AnimatorSet) {
            final ArrayList<Animator> childAnimations = ((AnimatorSet) anima).getChildAnimations();
            if (childAnimations.isEmpty()) {
                return null;
            }
            final Animator childAnimation = childAnimations.get(0);
            if (childAnimation instanceof ValueAnimator) {
                return (ValueAnimator) childAnimation;
            }
        }
        return null;
    }

    @CallSuper
    @SuppressLint("RestrictedApi")
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, "");
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "isHidden = " + isHidden());
        if (!isHidden()) {
            performAvailable();
        }
    }

    /**
     * Returns at once if already available; a deferred back-to-top runs after onAvailable so
     * subclasses see the card available first.
     */
    private void performAvailable() {
        if (isAvailable) {
            return;
        }
        isAvailable = true;
        onAvailable();
        if (mBackTopOnAvailableFlag) {
            mBackTopOnAvailableFlag = false;
            performBackTop();
        }
    }

    /**
     * 卡片可见回调
     */
    @CallSuper
    protected void onAvailable() {
        LogUtil.d(TAG, "");
        updateScreenSaver();
        // see {@link onPanelShowAnimator}
        if (isShowPanel && mPanelAnimRequest != null) {
            // The stored request is reserved at most once, on the next availability, then
            // forgotten.
            mPanelAnimRequest.reserve();
            isShowPanel = false;
            mPanelAnimRequest = null;
        }
    }

    @CallSuper
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d(TAG, "hasFocus = " + hasFocus);
        if (hasFocus){
            updateScreenSaver();
        }
    }

    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d(TAG, "hidden = " + hidden);
        // Changes while not resumed are left to onResume and onPause.
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            performUnavailable();
        } else {
            performAvailable();
        }
    }

    private void performUnavailable() {
        if (!isAvailable) {
            return;
        }
        isAvailable = false;
        onUnavailable();
    }

    /**
     * 未隐藏时暂停即进入不可见状态
     */
    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "");
        // A hidden card was already made unavailable through onHiddenChanged or never became
        // available, so only shown cards switch here.
        if (!isHidden()) {
            performUnavailable();
        }
    }

    /**
     * 卡片不可见回调
     */
    @CallSuper
    protected void onUnavailable() {
        LogUtil.d(TAG, "");
        updateScreenSaver();
    }

    /**
     * Does nothing when options disable container padding or the root is not a ViewGroup. Null
     * resets all sides to 0 with clipping on; a rect such as (10,20,10,0) is applied as is with
     * clipping off, so children can draw into the padding.
     */
    private void updateContainerPadding(Rect padding) {
        if (!mOptions.isContainerPaddingEnable()) {
            return;
        }
        if (getView() instanceof ViewGroup) {
            LogUtil.d(TAG, "padding == " + padding);
            ViewGroup v = (ViewGroup) getView();
            if (v != null) {
                if (padding == null) {
                    v.setPadding(0, 0, 0, 0);
                    v.setClipToPadding(true);
                } else {
                    v.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                    v.setClipToPadding(false);
                }
            }
        }
    }

    private void updateScreenSaver() {
        // 仅在卡片可见时按配置决定，其余情况允许屏保
        boolean screenSaverEnable = !(isResumed() && !isHidden()) || mOptions.isSupportScreensaver();
        LogUtil.d(TAG, "screenSaverEnable = " + screenSaverEnable);
        CyberEvent50.requestScreenSaverEnable(this, screenSaverEnable);
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        // A request stored before stopping is never reserved by a later onAvailable.
        isShowPanel = false;
        mPanelAnimRequest = null;
        LogUtil.d(TAG, "");
    }

    @SuppressLint("RestrictedApi")
    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, "");
        endHostViewTransition();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void endHostViewTransition() {
        final View v = getView();
        if (v == null) {
            return;
        }
        final ViewParent viewParent = v.getParent();
        if (!(viewParent instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) viewParent).endViewTransition(v);
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(TAG, "");
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "name = " + getClass().getSimpleName() + " hash = " + hashCode());
    }

    /**
     * 禁止直接使用二级列表
     *
     * {@inheritDoc}
     */
    @Override
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected VerticalGridView findGridViewFromRoot(@NonNull View view) {
        LogUtil.d(TAG, "" + view);
        return new VerticalGridView(view.getContext());
    }

    @Override
    public EventHandler findEventHandler(Event event) {
        final FragmentActivity activity = getActivity();
        if (mEventHandler != null) {
            return mEventHandler;
        } else if (activity instanceof EventHandler) {
            return (EventHandler) activity;
        }
        return null;
    }

    public final LauncherOptions getLauncherOptions() {
        return getLauncherOptions(null);
    }

    /**
     * Null builds a new LauncherOptions from mOptions; otherwise the given instance is filled with
     * set and returned, so callers can reuse one object.
     */
    public final LauncherOptions getLauncherOptions(LauncherOptions o) {
        if (o == null) {
            o = new LauncherOptions(mOptions);
        } else {
            o.set(mOptions);
        }
        return o;
    }

    /**
     * 卡片进行相关的初始化配置
     *
     * @param options 配置信息
     */
    protected void onConfigLauncherOptions(LauncherOptions options) {
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void onAnimConfigChanged(FragmentAnimConfig config) {
        mOptions.setHorizontalAnimConfig(config);
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void onContentPaddingChanged(int l, int t, int r, int b) {
        // Stored only; the view picks it up in onViewCreated or the next onTopViewVisibleChanged.
        mOptions.setContainerPadding(l, t, r, b);
    }

    @Override
    public void onPanelShowAnimator(AnimatorRequest animator, boolean isShow) {
        LogUtil.d(TAG, "isShow = " + isShow);
        // A later call overwrites a request not yet reserved; isShow false keeps onAvailable from
        // reserving it.
        isShowPanel = isShow;
        // 保存请求，在 onAvailable 时处理
        mPanelAnimRequest = animator;
    }

    /**
     * 顶部视图可见性变化时更新容器内边距
     *
     * @param visibility 顶部视图可见性
     */
    @CallSuper
    @Override
    public void onTopViewVisibleChanged(int visibility) {
        // VISIBLE applies the configured padding; INVISIBLE or GONE passes null, resetting the
        // container to zero padding.
        updateContainerPadding(visibility == View.VISIBLE ? mOptions.getContainerPadding() : null);
    }

    @Override
    public void onEventHandlerChanged(EventHandler handler) {
        mEventHandler = handler;
    }

    @Override
    public void setSelectedPosition(int position, boolean smooth) {
        super.setSelectedPosition(position, smooth);
        // at top
        if (position == 0) {
            performBackTop();
        }
    }

    private void performBackTop() {
        // Available: runs now. Unavailable with home enabled: deferred to the next
        // performAvailable. Otherwise dropped.
        if (isAvailable) {
            LogUtil.d(TAG, "start onBackToTop()!");
            onBackToTop();
        } else if (isHomeEnable) {
            mBackTopOnAvailableFlag = true;
        }
    }

    /**
     * 卡片 是否支持WebView
     *
     * @return true 支持
     */
    @Override
    public boolean isSupportWebView() {
        return false;
    }

    /**
     * 回到首位时的回调，默认不处理
     *
     * @return <li>true, 已处理不再执行系统流程</li>
     * <li> false, 未处理执行系统流程</li>
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public boolean onBackToTop() {
        return false;
    }

}
