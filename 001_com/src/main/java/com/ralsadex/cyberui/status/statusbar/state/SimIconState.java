package com.ralsadex.cyberui.status.statusbar.state;

/**
 * @ClassName SimIconState
 * SimIcon status information when status bar update the icon state of SIM
 * init by same as {@link SignalIconState} res id
 * compare with {@link SignalIconState} super status information
 **/
public class SimIconState extends SignalIconState  {
    public int stateRes;

    public SimIconState(int resId) {
        super(resId);
    }

    /**
     * This is an overload, not an override. It is chosen only when the argument's static type is
     * SimIconState, so stateRes is copied only then.
     */
    public void copyTo(SimIconState that) {
        super.copyTo(that);
        that.stateRes = this.stateRes;
    }

    @Override
    public SimIconState copy() {
        // Passes resId because the parent's no-arg constructor is private; copyTo then fills in
        // the rest.
        SimIconState newState = new SimIconState(this.resId);
        this.copyTo(newState);
        return newState;
    }


    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null || getClass() != that.getClass()) return false;
        // The parent check covers the five shared fields, so only stateRes is compared here.
        if (!super.equals(that)) return false;

        SimIconState simIconThat = (SimIconState) that;

        return stateRes == simIconThat.stateRes;
    }

    @Override
    public int hashCode() {
        // Extends the parent hash with stateRes, using the same 31 multiplier.
        int result = super.hashCode();
        result = 31 * result + stateRes;
        return result;
    }

    @Override
    public String toString() {
        return "SignalIconState(resId=" + resId + ", added=" + added + ", "
                + "stateRes=" + stateRes + ", drawActivity=" + drawActivity + ", "
                + "activityIn=" + activityIn + ", activityOut=" + activityOut + ")";
    }
}
