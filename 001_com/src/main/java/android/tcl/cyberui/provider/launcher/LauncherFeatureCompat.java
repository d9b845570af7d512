package android.tcl.cyberui.provider.launcher;

/**
 * 关于Launcher是否支持某些特性
 */
public interface LauncherFeatureCompat {
    /**
     * 是否支持屏保
     *
     * @return 是否支持
     */
    boolean isSupportScreenSaver();
}
