package android.tcl.cyberui.provider.launcher;

import android.tcl.cyberui.provider.animation.AnimatorRequest;
import android.tcl.cyberui.provider.animation.FragmentAnimConfig;
import android.tcl.cyberui.provider.animation.FragmentAnimator;
import android.tcl.cyberui.provider.event.EventHandler;

/**
 * 回调给启动页面的接口
 */
public interface LauncherCallback extends FragmentAnimator {
    /**
     * 【必须支持】【通知】AnimConfig改变
     *
     * @param config 新的动画config
     */
    @Override
    void onAnimConfigChanged(FragmentAnimConfig config);

    /**
     * 【必须支持】【通知】Panel显隐changed时回调
     *
     * @param request 动画请求
     * @param show    是否是Panel打开
     */
    void onPanelShowAnimator(AnimatorRequest request, boolean show);

    /**
     * 【必须支持】View inset changed
     *
     * @param contentLeft   left inset
     * @param contentTop    top inset
     * @param contentRight  right inset
     * @param contentBottom bottom inset
     */
    void onContentPaddingChanged(int contentLeft, int contentTop, int contentRight, int contentBottom);

    /**
     * 是否支持WebView
     *
     * @return true-支持
     */
    boolean isSupportWebView();

    /**
     * 【可选】顶部View可见性更新
     *
     * @param visibility 可见性 ViewVisibility
     */
    void onTopViewVisibleChanged(int visibility);

    /**
     * 【可选】EventHandler改变
     */
    default void onEventHandlerChanged(EventHandler eventHandler) {
        // 默认不实现
    }

    /**
     * 【可选】LeanbackUI主页面返回时回调到大TCLLauncher，如果当前有Row在滚动中，那么anim不要执行，Row回到顶部
     */
    default boolean onBackToTop() {
        // 默认不实现
        return false;
    }
}
