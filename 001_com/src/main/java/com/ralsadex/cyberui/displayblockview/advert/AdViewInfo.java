/*
 * Holds per-view exposure state for one ad block: whether it was fully visible on the last tick,
 * the running tick count and start date, and the last slideshow resource's id, action type, URL
 * and exposure URL. Instances are equal when they wrap the same view object, so a fresh wrapper
 * can find a stored one in a list.
 */
package com.ralsadex.cyberui.displayblockview.advert;

import com.ralsadex.cyberui.block.weight.BlockView;

public class AdViewInfo {

    /**
     * True once a tick has seen the view fully visible. The next such tick adds one to mSum, so
     * mSum counts the ticks after the first.
     */
    public boolean mStartTime;
    public String mStartDate;

    private int lastResourceId;
    private int lastResourceActionType;
    /**
     * Both URL fields start as empty strings, which the manager reads as "no previous resource".
     */
    private String lastResourceUrlString = "";
    private String lastResourceExposureUrlString = "";
    public long mSum;
    private BlockView mView;
    private int mAdType;
    private int mShowTime;

    public AdViewInfo(BlockView view) {
        mView = view;
        mStartTime = false;
    }

    BlockView getAdView() {
        return mView;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof AdViewInfo)) {
            return false;
        }
        AdViewInfo viewInfo = (AdViewInfo) o;
        // Compares the views by reference, not with the view's own equals.
        return viewInfo.mView == mView;
    }

    @Override
    public int hashCode() {
        // Matches equals: wrappers of one view share a hash, and a null view falls back to
        // identity.
        if (mView != null) {
            return mView.hashCode();
        } else {
            return super.hashCode();
        }
    }

    public String getLastResourceUrlString() {
        return lastResourceUrlString;
    }

    public void setLastResourceUrlString(String lastResourceUrlString) {
        this.lastResourceUrlString = lastResourceUrlString;
    }

    public int getLastResourceId() {
        return lastResourceId;
    }

    public void setLastResourceId(int lastResourceId) {
        this.lastResourceId = lastResourceId;
    }

    public int getLastResourceActionType() {
        return lastResourceActionType;
    }

    public void setLastResourceActionType(int lastResourceActionType) {
        this.lastResourceActionType = lastResourceActionType;
    }

    public String getLastResourceExposureUrlString() {
        return lastResourceExposureUrlString;
    }

    public void setLastResourceExposureUrlString(String lastResourceExposureUrlString) {
        this.lastResourceExposureUrlString = lastResourceExposureUrlString;
    }
}
