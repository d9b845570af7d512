package android.tcl.cyberui.provider.launcher;

/**
 * 主页面，如LauncherUI或者融合页面，需要暴露出此接口
 */
public interface ScreenSaver {
    /**
     * 开启或关闭屏保服务
     */
    void setEnable(boolean enable);
}
