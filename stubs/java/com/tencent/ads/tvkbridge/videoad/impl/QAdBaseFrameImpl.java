package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.tvkbridge.IFrameAdListener;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.videoad.QAdUtils;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.linkage.LinkageAdListener;
import com.tencent.ads.view.linkage.LinkageAdView;

/**
 * Stand-in for the video ad SDK's base of a frame ad (an ad over the playing video: pause,
 * anchor and corner ads; the ad SDK can't be had): it asks the ad view for its ad and tells the
 * frame ad listener what came, which is always no ad.
 */
public abstract class QAdBaseFrameImpl implements LinkageAdListener {
    protected final String TAG = getClass().getSimpleName();
    protected volatile Context mContext;
    protected ViewGroup mParentView;
    protected LinkageAdView mAdView;
    protected volatile QAdVideoInfo mQAdVideoInfo;
    protected volatile QAdUserInfo mQAdUserInfo;
    protected volatile QAdCommonInfo mQAdCommonInfo;
    protected volatile String mDefinition;
    protected volatile IFrameAdListener mFrameAdListener;

    public QAdBaseFrameImpl(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        mAdView = new LinkageAdView(context);
    }

    public abstract int getAdType();

    public void updateVideoInfo(QAdVideoInfo videoInfo) {
        mQAdVideoInfo = videoInfo;
    }

    public void updateUserInfo(QAdUserInfo userInfo) {
        mQAdUserInfo = userInfo;
    }

    public void updateQAdCommonInfo(QAdCommonInfo commonInfo) {
        mQAdCommonInfo = commonInfo;
    }

    public void updateDefinition(String definition) {
        mDefinition = definition;
    }

    public void setFrameAdListener(IFrameAdListener listener) {
        mFrameAdListener = listener;
    }

    public void loadAd() {
        AdRequest request = QAdUtils.createAdRequest(getAdType(), mContext, mQAdVideoInfo, mQAdUserInfo, mQAdCommonInfo);
        if (request == null || mAdView == null) {
            return;
        }
        mAdView.setAdListener(this);
        mAdView.loadAd(request);
    }

    /** The player's events; a frame ad that follows them overrides this. */
    public void onEvent(int eventId, int arg1, int arg2, String strParam, Object objParam) {
    }

    public void closeAd(AdView.SkipCause cause) {
        if (mAdView != null) {
            mAdView.informAdSkipped(cause);
            mAdView.close();
        }
    }

    public void release() {
        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView.close();
            mAdView = null;
        }
        mFrameAdListener = null;
        mContext = null;
    }

    public boolean onKeyEvent(KeyEvent event) {
        return mAdView != null && mAdView.onKeyEvent(event);
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        return mAdView != null && mAdView.onTouchEvent(view, event);
    }

    @Override
    public void onReceiveAd(AdVideoItem[] videoItems, int sourceType) {
        IFrameAdListener listener = mFrameAdListener;
        if (listener != null) {
            listener.onReceivedFrameAd(getAdType(), videoItems);
        }
    }

    @Override
    public void onFailed(ErrorCode errorCode) {
        SLog.i(TAG, "no frame ad: " + errorCode);
        IFrameAdListener listener = mFrameAdListener;
        if (listener != null) {
            listener.onGetFrameAdError(getAdType(), errorCode.getCode(), errorCode.getMsg());
        }
    }
}
