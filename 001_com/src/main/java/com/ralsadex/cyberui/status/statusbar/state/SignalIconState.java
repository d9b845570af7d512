package com.ralsadex.cyberui.status.statusbar.state;

/**
 * @ClassName SignalIconState
 * Signal status information when status bar update the icon state of signal
 * init by {@link #resId} res id
 **/
public class SignalIconState {
    /**
     * Icon number information
     **/
    public int resId;
    /**
     * Check if the icon is displayed
     **/
    public boolean added;
    /**
     * Check if the icon of the network type is displayed
     **/
    public boolean drawActivity;
    /**
     * Check whether the network type in is displayed
     **/
    public boolean activityIn;
    /**
     * Check whether the network type is displayed
     **/
    public boolean activityOut;


    /**
     * Private no-arg constructor lets copy() start from a blank instance and rely on copyTo to
     * fill every field, resId included.
     */
    private SignalIconState() {
    }

    public SignalIconState(int resId) {
        this.resId = resId;
    }

    /**
     * Overwrites all five fields of the target. A field added to this class must also be added
     * here, in equals, hashCode and toString.
     */
    public void copyTo(SignalIconState that) {
        that.resId = resId;
        that.added = added;
        that.drawActivity = drawActivity;
        that.activityIn = activityIn;
        that.activityOut = activityOut;
    }

    public SignalIconState copy() {
        SignalIconState newState = new SignalIconState();
        this.copyTo(newState);
        return newState;
    }

    @Override
    public boolean equals(Object that) {
        // Compares classes with getClass rather than instanceof, so a SignalIconState never equals
        // a SimIconState, even when the shared fields match.
        if (that == null || getClass() != that.getClass()) return false;
        SignalIconState thatState = (SignalIconState) that;
        if (added == thatState.added &&
                resId == thatState.resId &&
                drawActivity == thatState.drawActivity &&
                activityOut == thatState.activityOut &&
                activityIn == thatState.activityIn) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier, booleans counting as 1 or 0, so equal
        // states always hash equally.
        int result = resId;
        result = 31 * result + (added ? 1 : 0);
        result = 31 * result + (drawActivity ? 1 : 0);
        result = 31 * result + (activityOut ? 1 : 0);
        result = 31 * result + (activityIn ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SignalIconState(resId=" + resId + ", added=" + added + ", " +
                "drawActivity=" + drawActivity + ", activityIn=" + activityIn +
                ", activityOut=" + activityOut + ")";
    }
}
