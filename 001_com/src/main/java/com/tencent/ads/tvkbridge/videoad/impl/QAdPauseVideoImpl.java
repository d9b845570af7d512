/*
 * Shows a pause ad frame and uses player events to decide whether it may still appear. onEvent
 * clears the flag and closes the ad for one group of event ids, and sets the flag again for ids 2
 * and 9. onReceiveAd attaches the received ad view on the UI thread only if the flag is still set
 * when the posted task runs.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdView;

/**
 * 暂停广告实现类
 */
public class QAdPauseVideoImpl extends QAdBaseFrameImpl {

    /**
     * Read when the posted attach runs, so an event that arrives between receipt and attach still
     * keeps the ad hidden.
     */
    private boolean canShowPauseAd = true;

    public QAdPauseVideoImpl(Context context, ViewGroup containerView) {
        super(context, containerView);
    }

    @Override
    public void onReturnClicked() {
        closeAd(AdView.SkipCause.USER_RETURN);
    }

    @Override
    public void onEvent(int eventId, int what, int extra, String url, Object object) {
        switch (eventId) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 15:
            case 18:
            case 19:
                canShowPauseAd = false;
                closeAd(AdView.SkipCause.USER_RETURN);
                break;
            case 2:
            case 9:
                canShowPauseAd = true;
                break;
            default:
                break;
        }
    }

    @Override
    public int getAdType() {

        return 2;
    }

    @Override
    public void onReceiveAd(AdVideoItem[] videoItemArray, int startLoc) {
        super.onReceiveAd(videoItemArray, startLoc);

        if (mParentView == null) {
            return;
        }

        // Posted with zero delay; the flag is checked inside the runnable rather than before
        // posting.
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (canShowPauseAd && mAdView != null) {
                    mAdView.attachTo(mParentView);
                }
            }
        }, 0);
    }
}
