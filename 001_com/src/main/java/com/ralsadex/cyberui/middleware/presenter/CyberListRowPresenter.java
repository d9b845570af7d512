package com.ralsadex.cyberui.middleware.presenter;

import android.content.Context;

import androidx.leanback.widget.WrapperListRowPresenter;

/**
 * The no-argument constructor keeps the default header presenter. Only the two-argument one
 * installs CyberRowHeaderPresenter.
 */
public class CyberListRowPresenter extends WrapperListRowPresenter {

    public CyberListRowPresenter() {
    }

    /**
     * Constructs a CyberListRowPresenter.
     *
     * @param focusZoomFactor Fixed scale to apply for focused items.
     * @param useFocusDimmer  true to desire to dim non-focused items.  If enabled, the dimmer
     *                        drawing affects render performance.
     */
    public CyberListRowPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
        setHeaderPresenter(new CyberRowHeaderPresenter());
    }

    /**
     * These overrides turn off the wrapper's default selection effect, outline clipping and
     * default shadow for every row.
     */
    @Override
    public boolean isUsingDefaultListSelectEffect() {
        return false;
    }

    @Override
    public boolean isUsingOutlineClipping(Context context) {
        return false;
    }

    @Override
    public boolean isUsingDefaultShadow() {
        return false;
    }

}
