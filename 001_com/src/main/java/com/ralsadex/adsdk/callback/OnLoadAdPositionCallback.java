package com.ralsadex.adsdk.callback;

import com.ralsadex.adsdk.info.PositionResp;

public abstract class OnLoadAdPositionCallback {
    /**
     * load ad position create success
     *
     * @param response Class PositionResp
     * @see PositionResp
     */
    public abstract void onSuccess(PositionResp response);

    /**
     * no ad content
     */
    public void onEmpty() {
    }
}
