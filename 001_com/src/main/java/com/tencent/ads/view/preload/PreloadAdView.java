/*
 * Preloads an ad instead of showing it. loadAd checks the request, records it with a start time in
 * a new AdLoadItem, and then either reports a pre-check error or calls the inherited requestAd.
 * The response and failure overrides both store their result on that same item and pass it to
 * AdDispatcher.
 */
package com.tencent.ads.view.preload;

import android.content.Context;

import com.tencent.adcore.utility.LogUtil;
import com.tencent.ads.data.AdLoadItem;
import com.tencent.ads.service.AdDispatcher;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdSdkManager;
import com.tencent.ads.v2.PlayerAdView;
import com.tencent.ads.view.AdPreChecker;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

public class PreloadAdView extends PlayerAdView {

    private static final String TAG = PreloadAdView.class.getSimpleName();

    /**
     * Created anew on each loadAd call with a non-null request; handlerAdResponse and
     * fireFailedEvent write into it, so they rely on loadAd having run first.
     */
    private AdLoadItem loadAdItem;

    public PreloadAdView(Context context) {
        super(context);
    }

    @Override
    public void loadAd(AdRequest adRequest) {

        if (adRequest == null) {
            LogUtil.debug(TAG, "preLoadAd return for AdRequest is null");
            return;
        }

        AdSdkManager.getInstance().reset();
        adRequest.getAdMonitor().start();

        adRequest.setPreload(true);

        loadAdItem = new AdLoadItem();
        loadAdItem.setRequest(adRequest);
        loadAdItem.setStartTime(System.currentTimeMillis());

        // The item is built before the pre-check so that a failure is still dispatched with its
        // request and start time attached.
        AdPreChecker checker = new AdPreChecker();
        ErrorCode errorCode = checker.check(adRequest);

        if (errorCode != null) {
            fireFailedEvent(errorCode);
            LogUtil.warn(TAG, "pre check request with error:" + errorCode);
            return;
        }

        requestAd(adRequest);
    }

    @Override
    public void handlerAdResponse(AdResponse adResponse) {
        adResponse.setPreload(true);
        loadAdItem.setResponse(adResponse);
        AdDispatcher.getInstance().dispatch(loadAdItem);
    }

    @Override
    public void fireFailedEvent(ErrorCode errorCode) {
        loadAdItem.setErrorCode(errorCode);
        AdDispatcher.getInstance().dispatch(loadAdItem);
    }
}
