/*
 * Holds the startup options a launcher is configured with: two feature flags, whether container
 * padding applies, the padding Rect itself, and a horizontal fragment animation config. Instances
 * are filled through the setters, copied with set(base) or the copy constructor, and duplicated
 * with clone(). Every copy path transfers the Rect and the FragmentAnimConfig by reference, so
 * copies share those objects.
 */
package android.tcl.cyberui.provider.launcher;

import android.graphics.Rect;
import android.tcl.cyberui.provider.animation.FragmentAnimConfig;
import android.tcl.cyberui.provider.util.LogUtil;

/**
 * {@hide}
 * Launcher startUp Options
 */
public class LauncherOptions implements Cloneable {
    public static final boolean DEFAULT_SUPPORT_FRAGMENT_ANIMATOR = true;
    public static final boolean DEFAULT_SUPPORT_SCREENSAVER = true;
    public static final boolean DEFAULT_IMMERSIVE_ENABLE = false;
    private boolean isSupportFragmentAnimator = DEFAULT_SUPPORT_FRAGMENT_ANIMATOR;
    private boolean isSupportScreensaver = DEFAULT_SUPPORT_SCREENSAVER;
    private boolean isContainerPaddingEnable = DEFAULT_IMMERSIVE_ENABLE;
    /**
     * Stays null until setContainerPadding or set(base) assigns it, so getContainerPadding can
     * return null.
     */
    private Rect mContainerPadding;
    private FragmentAnimConfig mHorizontalAnimConfig;

    public LauncherOptions() {
    }

    public LauncherOptions(LauncherOptions base) {
        set(base);
    }

    /**
     * A null base is ignored and leaves every field as it was. The padding Rect is assigned
     * directly rather than through setContainerPadding, so this object and base then hold the same
     * Rect instance.
     */
    public void set(LauncherOptions base) {
        if (base != null) {
            setSupportFragmentAnimator(base.isSupportFragmentAnimator);
            setSupportScreensaver(base.isSupportScreensaver);
            setHorizontalAnimConfig(base.mHorizontalAnimConfig);
            setContainerPaddingEnable(base.isContainerPaddingEnable);
            mContainerPadding = base.mContainerPadding;
        }
    }

    public void setSupportFragmentAnimator(boolean supportFragmentAnimator) {
        isSupportFragmentAnimator = supportFragmentAnimator;
    }

    public boolean isSupportFragmentAnimator() {
        return isSupportFragmentAnimator;
    }

    public void setSupportScreensaver(boolean supportScreensaver) {
        isSupportScreensaver = supportScreensaver;
    }

    public boolean isSupportScreensaver() {
        return isSupportScreensaver;
    }

    public void setContainerPaddingEnable(boolean containerPaddingEnable) {
        isContainerPaddingEnable = containerPaddingEnable;
    }

    public boolean isContainerPaddingEnable() {
        return isContainerPaddingEnable;
    }

    public void setContainerPadding(int left, int top, int right, int bottom) {
        // The Rect is created lazily and then reused. If it is shared with another LauncherOptions
        // through set or clone, this call changes the padding of both.
        if (mContainerPadding == null) {
            mContainerPadding = new Rect();
        }
        mContainerPadding.set(left, top, right, bottom);
    }

    public Rect getContainerPadding() {
        return mContainerPadding;
    }

    public void setHorizontalAnimConfig(FragmentAnimConfig horizontalAnimConfig) {
        mHorizontalAnimConfig = horizontalAnimConfig;
    }

    public FragmentAnimConfig getHorizontalAnimConfig() {
        return mHorizontalAnimConfig;
    }

    /**
     * super.clone() copies each field as it is, so the clone shares mContainerPadding and
     * mHorizontalAnimConfig with this object. If it throws, the catch logs a warning and builds a
     * copy through set(this), which shares the same two objects.
     */
    @Override
    public LauncherOptions clone() {
        try {
            return (LauncherOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.w(getClass().getSimpleName(), "clone error: " + e.getMessage());
            LauncherOptions ret = new LauncherOptions();
            ret.set(this);
            return ret;
        }
    }

    @Override
    public String toString() {
        // Only the two feature flags are printed; the padding, the padding-enable flag and the
        // animation config are left out.
        return "LauncherOptions{" +
                "isSupportFragmentAnimator=" + isSupportFragmentAnimator +
                ", isSupportScreensaver=" + isSupportScreensaver +
                '}';
    }
}
