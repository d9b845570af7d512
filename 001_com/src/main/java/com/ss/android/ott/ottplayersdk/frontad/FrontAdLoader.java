package com.ss.android.ott.ottplayersdk.frontad;

import com.ss.android.ott.ottplayersdk.frontad.bean.FrontPatchAd;
import com.ss.android.ott.ottplayersdk.playauth.PlayAuthBean;

/**
 * Loads the front patch ad of a video. Stand-in for the ad service, which can't be had here: it
 * always answers with no ad, so the video plays at once.
 */
public class FrontAdLoader {
    public interface LoadCallback {
        void onLoadAdInfoSuccess(FrontPatchAd ad);

        void onLoadAdInfoFailed(String errorMsg);
    }

    private LoadCallback callback;

    public FrontAdLoader(LoadCallback callback) {
        this.callback = callback;
    }

    public void load(PlayAuthBean authBean) {
        if (callback != null) {
            callback.onLoadAdInfoFailed("no ad");
        }
    }

    public void cancel() {
        callback = null;
    }
}
