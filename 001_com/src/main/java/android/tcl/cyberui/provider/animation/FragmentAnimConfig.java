/*
 * Mutable holder for fragment-switch animation settings: an interpolator kind taken from the
 * INTERPOLATOR_TYPE_ constants, a scroller duration and an explicit TimeInterpolator, each stored
 * and returned unchanged.
 */
package android.tcl.cyberui.provider.animation;

import android.animation.TimeInterpolator;

public class FragmentAnimConfig {

    public static final int INTERPOLATOR_TYPE_HIGH = 1;
    public static final int INTERPOLATOR_TYPE_MEDIUM = 2;

    /**
     * Stays 0, which matches neither constant, until it is set.
     */
    private int interpolatorType;
    private long scrollerDuration;
    private TimeInterpolator interpolator;

    public void setInterpolatorType(int interpolatorType) {
        this.interpolatorType = interpolatorType;
    }

    public int getInterpolatorType() {
        return interpolatorType;
    }

    public void setScrollerDuration(long scrollerDuration) {
        this.scrollerDuration = scrollerDuration;
    }

    public long getScrollerDuration() {
        return scrollerDuration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }
}
