/*
 * Manages the overlay ads shown over a video player (anchor, pause, corner, super corner and live
 * corner ads), keyed by integer ad type in one map. The host feeds player events through onEvent,
 * which runs type-specific handlers and then forwards the same event to every ad in the map.
 * Position events compare playback time against break-time lists that the anchor ad delivers, and
 * use them to request mid ads or to load corner ads. Ad parameters are pushed in by the update
 * methods and copied into each new ad, and nothing loads until isAdParamsReady passes. Ads report
 * back through one shared listener that removes them from the map, while a stop event closes
 * everything and release resets all state.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.tad.core.ThreadManger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.view.AdServiceListener;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.tvkbridge.IFrameAdListener;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.videoad.breakAd.IQAdGetAdBreakTime;
import com.tencent.ads.tvkbridge.videoad.breakAd.QAdBreakTimeInfo;
import com.tencent.ads.tvkbridge.videoad.breakAd.QAdLiveIVBAdBreakTimeInfo;
import com.tencent.ads.tvkbridge.videoad.impl.QAdAnchorAdImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdBaseFrameImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdIvbCornerImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdLiveCornerAdImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdPauseVideoImpl;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class QAdFrameAdManager {

    private static final String TAG = "QAdFrameAdManager";

    /**
     * Ads currently in the map, by key: 15 anchor, 2 pause, 18 live corner, 9 or 14 super corner,
     * and regular corner ads under their break's requestAdType. Each key holds at most one ad, so
     * each load method either returns early or closes the old entry before putting a new one.
     */
    private ConcurrentHashMap<Integer, QAdBaseFrameImpl> mQAdFrameAdMap = new ConcurrentHashMap<>();

    /**
     * Set to null by release. Since isAdParamsReady requires it, no ad loads after release until
     * updateContext supplies a new one.
     */
    private volatile Context mContext;

    /**
     * Container for every ad except the pause ad, which may get its own container from the pause
     * event. Anchor and live corner loads are skipped while this is null.
     */
    private volatile ViewGroup mFrameAdViewGroup;

    private volatile IQAdMgrListener mQAdMgrListener;

    private volatile QAdVideoInfo mQAdVideoInfo;

    private volatile QAdUserInfo mQAdUserInfo;

    private volatile QAdCommonInfo mQAdCommonInfo;

    private volatile String mDefinition;

    /**
     * True between a play event and a stop or release. loadAnchorAd uses it to replay the play
     * event to an anchor ad created after playback started.
     */
    private volatile boolean mPlayerPlayed;
    /**
     * Set false by event type 19 and true by type 18. While it is false, pause events load no
     * pause ad.
     */
    private volatile boolean mCanShowPauseAd = true;

    /**
     * This list and the two below are filled by the anchor ad through GetAdBreakTimeListener. The
     * isPlayed flag of each entry is changed here to stop repeat requests.
     */
    private volatile List<QAdBreakTimeInfo> mMidBreakTimes;

    private volatile List<QAdBreakTimeInfo> mIvbBreakTimes;

    private volatile List<QAdBreakTimeInfo> mSIvbBreakTimes;

    /**
     * The corner break currently loaded, compared by index so the same break is not reloaded on
     * every position tick. It is cleared on seek start and on release.
     */
    private volatile QAdBreakTimeInfo mCurrentIvbAdBreakTime;

    private volatile QAdLiveIVBAdBreakTimeInfo mLiveIvbBreakTime;

    /**
     * Last position that passed the throttle in handlePositionUpdate. It starts at 0 and release
     * resets it to -1.
     */
    private volatile long mCurPlayerPosition;

    /**
     * Limits loading to one super corner ad at a time. It is set in loadIvbSuperCornerAd and
     * cleared only when the key-9 ad is closed.
     */
    private volatile boolean mIsSuperIvbLoaded;

    /**
     * 提前多长时间需要拉广告
     */
    public int get_mid_ad_active_time = 10 * 1000;

    /**
     * Half-width of the window around each corner break time in which a corner ad is loaded, in
     * the same units as player positions. It works like get_mid_ad_active_time above, which does
     * the same for mid breaks, and both public fields are read on every position check.
     */
    public int get_ivb_ad_active_time = 10 * 1000;

    /**
     * Static, so every manager instance shares it. It holds the livepid_sequence keys already used
     * for live corner ads, and any instance's release empties it.
     */
    private static List<String> seqIdList = new ArrayList<>();

    /**
     * One listener instance is handed to every ad. Close, error and completion callbacks all
     * remove the reporting ad from the map by its type and release it; the other callbacks are
     * relayed to the host listener.
     */
    private volatile IFrameAdListener mFrameAdListener = new IFrameAdListener() {

        @Override
        public void onReceivedFrameAd(int frameAdType, Object obj) {
            SLog.i(TAG, "onReceivedFrameAd, adType = " + frameAdType);
            // Receiving a pause ad (type 2) removes any live corner ad held under key 18.
            if (frameAdType == 2) {
                closeAdByType(18);
            }
        }

        @Override
        public boolean onCloseFrameAd(int frameAdType) {
            SLog.i(TAG, "onCloseFrameAd, adType = " + frameAdType);
            closeAdByType(frameAdType);
            // The close is always reported as handled once the ad has been removed.
            return true;
        }

        @Override
        public void onGetFrameAdError(int frameAdType, int code, String message) {
            SLog.i(TAG, "onGetFrameAdError, adType = " + frameAdType);
            closeAdByType(frameAdType);
        }

        @Override
        public void onAdCompletion(int frameAdType) {
            SLog.i(TAG, "onCloseFrameAd, adType = " + frameAdType);
            closeAdByType(frameAdType);
        }

        @Override
        public Object onCustomCommand(int frameAdType, String type, Object obj) {
            SLog.i(TAG, "frame [pause] ad event , on custom command , type :" + type);
            // The volatile field is copied to a local first so that a concurrent
            // setQAdMgrListener(null) or release cannot null it between the check and the call;
            // the callbacks below follow the same pattern.
            IQAdMgrListener adMgrListener = mQAdMgrListener;
            if (adMgrListener != null) {
                return adMgrListener.onCustomCommand(frameAdType, type, obj);
            }
            return null;
        }

        @Override
        public long onGetPlayerPosition(int areaId) {
            IQAdMgrListener adMgrListener = mQAdMgrListener;
            if (adMgrListener != null) {
                return adMgrListener.onGetPlayerPosition();
            }
            // Without a host listener the position falls back to 0, and areaId is not passed on.
            return 0;
        }

        @Override
        public void onLandingViewWillPresent(int areaId) {
            IQAdMgrListener adMgrListener = mQAdMgrListener;
            if (adMgrListener != null) {
                adMgrListener.onLandingViewWillPresent(areaId);
            }
        }

        @Override
        public void onLandingViewClosed(int areaId) {
            IQAdMgrListener adMgrListener = mQAdMgrListener;
            if (adMgrListener != null) {
                adMgrListener.onLandingViewClosed(areaId);
            }
        }

        @Override
        public void onExitFullScreenClick(int areaId) {
            IQAdMgrListener adMgrListener = mQAdMgrListener;
            if (adMgrListener != null) {
                adMgrListener.onExitFullScreenClick(areaId);
            }
        }

        @Override
        public void onPauseAdApplied(int adType) {
            IQAdMgrListener adMgrListener = mQAdMgrListener;
            if (adMgrListener != null) {
                adMgrListener.onPauseAdApplied(adType);
            }
        }

        @Override
        public void onResumeAdApplied(int adType) {
            IQAdMgrListener adMgrListener = mQAdMgrListener;
            if (adMgrListener != null) {
                adMgrListener.onResumeAdApplied(adType);
            }
        }
    };

    /**
     * Null when no service handler existed at construction, or after release unregistered it.
     * loadAnchorAd uses null as the cue to register again.
     */
    private AdServiceListener mLoginStatusListener;

    public QAdFrameAdManager(Context context) {
        mContext = context;
        // If the app config has no service handler yet, nothing is registered; loadAnchorAd tries
        // again later.
        registerLoginStatusListener();
    }

    private void registerLoginStatusListener() {
        AdServiceHandler serviceHandler = AppAdConfig.getInstance().getAdServiceHandler();
        if (serviceHandler == null) {
            return;
        }
        mLoginStatusListener = new AdServiceListener() {

            @Override
            protected void handleLoginCancel(boolean succ, int error) {
                super.handleLoginCancel(succ, error);
            }

            @Override
            protected void handleLoginFinish(boolean succ, int error, int requestKey, String userId, String token) {
                super.handleLoginFinish(succ, error, requestKey, userId, token);
                // A finished login or logout, whether it succeeded or not, rebuilds the anchor ad
                // through reloadAnchorAd.
                reloadAnchorAd();
            }

            @Override
            protected void handleLogoutFinish(boolean succ, int error, int requestKey) {
                super.handleLogoutFinish(succ, error, requestKey);
                reloadAnchorAd();
            }
        };
        serviceHandler.registerLoginStatusListener(mLoginStatusListener);
    }

    private void reloadAnchorAd() {
        // Posted to the UI thread with no delay. Closing key 15 first is required because
        // loadAnchorAd returns early while an anchor ad is still in the map.
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                closeAdByType(15);
                loadAnchorAd();
            }
        }, 0L);
    }

    private void unRegisterLoginListener() {
        AdServiceHandler serviceHandler = AppAdConfig.getInstance().getAdServiceHandler();
        if (serviceHandler != null) {
            if (mLoginStatusListener != null) {
                serviceHandler.unregisterLoginStatusListener(mLoginStatusListener);
                mLoginStatusListener = null;
            }
        }
    }

    /**
     * Creates the anchor ad only when key 15 is absent, parameters are ready, a container exists
     * and the play type is not 1, which the comment below marks as live. isAdParamsReady is
     * checked first, so mQAdVideoInfo is known to be non-null when getPlayType is called.
     */
    private synchronized void loadAnchorAd() {
        if (mLoginStatusListener == null) {
            registerLoginStatusListener();
        }
        if (mQAdFrameAdMap.containsKey(15)) {
            return;
        }

        // AdParam的最少参数,直播视频不加载
        if (!isAdParamsReady() || mFrameAdViewGroup == null || mQAdVideoInfo.getPlayType() == 1) {
            SLog.i(TAG, "[frame] [anchor] ad process , load ad , but material not ready");
            return;
        }

        // Created lazily and shared by every anchor ad, so break lists always land in this
        // manager's fields.
        if (mGetAdBreakTimeListener == null) {
            mGetAdBreakTimeListener = new GetAdBreakTimeListener();
        }

        SLog.i(TAG, "loadAnchorAd");
        QAdAnchorAdImpl qAdAnchorAd = new QAdAnchorAdImpl(mContext, mFrameAdViewGroup);
        qAdAnchorAd.updateVideoInfo(mQAdVideoInfo);
        qAdAnchorAd.updateUserInfo(mQAdUserInfo);
        qAdAnchorAd.updateDefinition(mDefinition);
        qAdAnchorAd.updateQAdCommonInfo(mQAdCommonInfo);
        qAdAnchorAd.setFrameAdListener(mFrameAdListener);
        qAdAnchorAd.setGetAdBreakTimeListener(mGetAdBreakTimeListener);
        // The ad is put in the map before loadAd so that callbacks raised during loading can find
        // it and remove it by type.
        mQAdFrameAdMap.put(15, qAdAnchorAd);

        qAdAnchorAd.loadAd();

        // This ad did not exist when the play event was forwarded, because loads run later on the
        // UI thread. The play event is therefore replayed here once playback has started.
        if (mPlayerPlayed) {
            qAdAnchorAd.onEvent(1, -1, -1, null, null);
        }
    }

    /**
     * Removal happens inside the monitor, and ConcurrentHashMap.remove hands the ad to only one
     * caller, so two concurrent closes of the same type never close or release it twice. An
     * unknown or already closed type does nothing.
     */
    private void closeAdByType(int adType) {
        QAdBaseFrameImpl removeImpl;
        synchronized (this) {
            removeImpl = mQAdFrameAdMap.remove(adType);
        }
        if (removeImpl != null) {
            SLog.i(TAG, "[frame] [pause] ad process , destroy");
            removeImpl.closeAd(AdView.SkipCause.USER_RETURN);
            removeImpl.release();
            // Only key 9 resets the super corner flag; closing a type-14 super corner ad leaves
            // mIsSuperIvbLoaded set.
            if (adType == 9) {
                mIsSuperIvbLoaded = false;
            }
        }
    }

    private GetAdBreakTimeListener mGetAdBreakTimeListener;

    /**
     * Each callback replaces the stored list or info with what the anchor ad sends. A null
     * delivery is only logged, so the previous break times are kept.
     */
    private class GetAdBreakTimeListener implements IQAdGetAdBreakTime.GetAdBreakTimeListener {

        /**
         * 接收到普通角标中广告时间点
         */
        @Override
        public void onReceivedIVBAdBreakTime(List<QAdBreakTimeInfo> ivbAdBreakTimes) {
            if (ivbAdBreakTimes != null) {
                SLog.i(TAG, "ad event , receive ivb ad break time , send");
                mIvbBreakTimes = ivbAdBreakTimes;
            } else {
                SLog.i(TAG, "ad event , receive ivb ad break time , but null");
            }
        }

        /**
         * 接收到直播广告时间点
         */
        @Override
        public void onReceivedLiveIVBAdBreakTime(QAdLiveIVBAdBreakTimeInfo liveIvbBreakTimeInfo) {
            if (liveIvbBreakTimeInfo != null) {
                SLog.i(TAG, "ad event , receive live ivb ad break time , send");
                mLiveIvbBreakTime = liveIvbBreakTimeInfo;
            } else {
                SLog.i(TAG, "ad event , receive live ivb ad break time , but null");
            }
        }

        /**
         * 接收到中插广告时间点
         */
        @Override
        public void onReceivedMidAdBreakTime(List<QAdBreakTimeInfo> midAdBreakTimes) {
            if (midAdBreakTimes != null) {
                SLog.i(TAG, "ad event , receive mid ad break time , send");
                mMidBreakTimes = midAdBreakTimes;
            } else {
                SLog.w(TAG, "ad event , receive mid ad break time , but null");
            }
        }

        /**
         * 接收到超级角标广告时间点
         */
        @Override
        public void onReceivedSuperIVBAdBreakTime(List<QAdBreakTimeInfo> ivbAdBreakTimes) {
            if (ivbAdBreakTimes != null) {
                SLog.i(TAG, "ad event , receive super ivb ad break time , send");
                mSIvbBreakTimes = ivbAdBreakTimes;
            } else {
                SLog.i(TAG, "ad event , receive super ivb ad break time , but null");
            }
        }

    }

    /**
     * Order matters: close ends and releases each ad while the map still holds them, then release
     * clears the map, break lists, seq ids and context.
     */
    private synchronized void handleOnPlayerStop() {
        SLog.i(TAG, "[frame] ad process , player_stop");
        mPlayerPlayed = false;
        close();
        release();
    }

    private synchronized void handleOnPlayerPlay() {
        SLog.i(TAG, "[frame] ad process , player_play");
        mPlayerPlayed = true;
    }

    /**
     * The load is posted to the UI thread, so the new anchor ad is not yet in the map when onEvent
     * forwards this same event type 11 to the current ads.
     */
    private void handleOnPlayerGetvinfoResponse() {
        if (mFrameAdViewGroup == null) {
            return;
        }
        AdTaskMgr.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                loadAnchorAd();
            }
        }, 0L);
    }

    /**
     * A parse failure, or any event id other than the literal "10001", is logged and dropped; only
     * matching tags reach dealLiveCornerAd.
     */
    private void handleOnPlayerPrivateHlsM3u8Tag(String plistString) {
        QAdLiveCornerInfoFromM3u8 liveIvbInfo = QAdLiveCornerInfoFromM3u8.parseLiveIvbInfo(plistString);
        if (liveIvbInfo == null) {
            SLog.i(TAG, "[frame] ad process , player_m3u8_tag , pare error , no live ad event");
            return;
        }

        if (!"10001".equals(liveIvbInfo.eventId)) {
            SLog.i(TAG, "[frame] ad process , player_m3u8_tag , pare error , not live ad event id : " + liveIvbInfo.eventId);
            return;
        }

        dealLiveCornerAd(liveIvbInfo);
    }

    /**
     * A null container falls back to the shared ad view group. A non-ViewGroup object, or a null
     * fallback, ends the pause handling without an ad.
     */
    private void handleOnPlayerUserPause(Object container) {
        if (container == null) {
            container = mFrameAdViewGroup;
        }

        if (!(container instanceof ViewGroup) || !mCanShowPauseAd) {
            SLog.i(TAG, "[frame] ad process , player_user_pause , view is error");
            return;
        }
        loadPauseAd((ViewGroup) container);
    }

    /**
     * Each pause replaces the previous pause ad: key 2 is closed before the new ad is created, and
     * the new ad is put in the map before loadAd.
     */
    private synchronized void loadPauseAd(ViewGroup viewGroup) {
        if (!isAdParamsReady()) {
            SLog.i(TAG, "[frame] [anchor] ad process , load ad , but material not ready");
            return;
        }

        SLog.i(TAG, "[frame] [pause] ad process , load ad");
        closeAdByType(2);
        QAdBaseFrameImpl qAdAnchorAd = new QAdPauseVideoImpl(mContext, viewGroup);
        qAdAnchorAd.updateVideoInfo(mQAdVideoInfo);
        qAdAnchorAd.updateUserInfo(mQAdUserInfo);
        qAdAnchorAd.updateDefinition(mDefinition);
        qAdAnchorAd.updateQAdCommonInfo(mQAdCommonInfo);
        qAdAnchorAd.setFrameAdListener(mFrameAdListener);
        mQAdFrameAdMap.put(2, qAdAnchorAd);
        qAdAnchorAd.loadAd();
    }

    /**
     * -1 is the value onEvent passes when the event carried no Long. Updates are throttled: with
     * mCurPlayerPosition at 5000, a position of 5800 is ignored (difference 800), while 6000 runs
     * the break checks and becomes the new reference. Because the reference only moves when the
     * checks run, slow steady ticks still trigger once the total drift reaches 1000.
     */
    private synchronized void handlePositionUpdate(long position) {
        if (position == -1L) {
            SLog.i(TAG, "handlePositionUpdate: position is null");
            return;
        }

        // 直播视频不处理
        if (mQAdVideoInfo.getPlayType() == 1) {
            return;
        }

        // 更新间距过小
        if (Math.abs(position - mCurPlayerPosition) < 1000) {
            return;
        }
        SLog.i(TAG, "handlePositionUpdate: position = " + position);

        // Mid, corner and super corner checks run in this order on the same position, before the
        // reference is updated.
        handleMidBreakRequest(position);
        handleIvbBreakRequest(position);
        // 超级角标广告
        handleSuperIvbBreakRequest(position);

        mCurPlayerPosition = position;
    }

    /**
     * A mid break fires once, when the position is within get_mid_ad_active_time of it on either
     * side. With breakTime 60000 and the default 10000, any position from 50000 to 70000 asks the
     * host listener, through event 20 carrying the break, to request the mid ad. isPlayed is set
     * only when a host listener exists, so without one the break stays pending. Breaks at 0 or
     * below are skipped.
     */
    private synchronized void handleMidBreakRequest(long position) {
        if (Utils.isEmpty(mMidBreakTimes)) {
            return;
        }
        for (QAdBreakTimeInfo adBreakTime : mMidBreakTimes) {
            if (adBreakTime == null) {
                continue;
            }
            int breakTime = adBreakTime.adBreakTime;
            if (breakTime > 0 && !adBreakTime.isPlayed) {
                if (position >= breakTime - get_mid_ad_active_time
                        && position <= breakTime + get_mid_ad_active_time) {
                    if (mQAdMgrListener != null) {
                        //需要请求中插广告
                        adBreakTime.isPlayed = true;
                        mQAdMgrListener.onPlayerEvent(20, 0, 0, "", adBreakTime);
                    }
                }
            }
        }
    }

    /**
     * Unlike mid breaks, corner breaks ignore isPlayed and rely on mCurrentIvbAdBreakTime. A break
     * inside its window loads only if its index differs from the current break's index.
     */
    private synchronized void handleIvbBreakRequest(long position) {
        if (Utils.isEmpty(mIvbBreakTimes)) {
            return;
        }
        if (mQAdVideoInfo.getPlayType() == 1) {
            SLog.i(TAG, "handleIvbBreakRequest: video is live");
            return;
        }

        for (QAdBreakTimeInfo adBreakTime : mIvbBreakTimes) {
            if (adBreakTime == null) {
                continue;
            }
            int breakTime = adBreakTime.adBreakTime;
            if (breakTime > 0) {
                if (position >= breakTime - get_ivb_ad_active_time && position <= breakTime
                        + get_ivb_ad_active_time) {
                    if (mCurrentIvbAdBreakTime == null
                            || adBreakTime.index != mCurrentIvbAdBreakTime.index) {
                        //需要请求新的角标广告
                        adBreakTime.isPlayed = true;
                        mCurrentIvbAdBreakTime = adBreakTime;
                        loadIvbCornerAd(adBreakTime);
                        SLog.i(TAG, "[frame] [ivb] ad process , request ad , not live video , need request : " + adBreakTime);
                    }
                }

            }
        }
    }

    /**
     * Loads at most one super corner ad per call. The first unplayed break whose time is at or
     * before the position is marked played and loaded, and then the loop stops. There is no upper
     * bound on the window, so after a forward seek past several breaks only the earliest unplayed
     * one loads, and later ones wait until the flag is cleared.
     */
    private synchronized void handleSuperIvbBreakRequest(long position) {
        if (mIsSuperIvbLoaded || Utils.isEmpty(mSIvbBreakTimes)) {
            return;
        }
        if (mQAdVideoInfo.getPlayType() == 1) {
            SLog.i(TAG, "handleSuperIvbBreakRequest: video is live");
            return;
        }
        for (QAdBreakTimeInfo adBreakTime : mSIvbBreakTimes) {
            if (adBreakTime == null || adBreakTime.isPlayed) {
                continue;
            }
            if (position >= adBreakTime.adBreakTime) {
                adBreakTime.isPlayed = true;
                loadIvbSuperCornerAd(adBreakTime);
                SLog.i(TAG, "[frame] [ivb] ad process , request ad , not live video , need request : " + adBreakTime);
                break;
            }
        }
    }

    /**
     * Does nothing until parameters are ready, or when the break is null. A requestAdType of 14
     * stores the ad under key 14, and any other value stores it under key 9; that key is closed
     * first.
     */
    private synchronized void loadIvbSuperCornerAd(QAdBreakTimeInfo adBreakTime) {
        if (!isAdParamsReady()) {
            SLog.i(TAG, "loadIvbSuperCornerAd ad process , load ad , but material not ready");
            return;
        }
        if (adBreakTime == null) {
            return;
        }
        SLog.i(TAG, "[frame] [ivbSuperCorner] ad process , load ad");
        if (adBreakTime.requestAdType == 14) {
            closeAdByType(14);
        } else {
            closeAdByType(9);
        }
        // Set after the close above, because closing key 9 clears this flag.
        mIsSuperIvbLoaded = true;
        // The third argument is true here and false in loadIvbCornerAd; otherwise the two loads
        // build the ad the same way.
        QAdIvbCornerImpl qAdIvbCornerAd = new QAdIvbCornerImpl(mContext, mFrameAdViewGroup, true);
        qAdIvbCornerAd.updateVideoInfo(mQAdVideoInfo);
        qAdIvbCornerAd.updateUserInfo(mQAdUserInfo);
        qAdIvbCornerAd.updateDefinition(mDefinition);
        qAdIvbCornerAd.updateQAdCommonInfo(mQAdCommonInfo);
        qAdIvbCornerAd.setFrameAdListener(mFrameAdListener);
        if (adBreakTime.requestAdType == 14) {
            mQAdFrameAdMap.put(14, qAdIvbCornerAd);
        } else {
            mQAdFrameAdMap.put(9, qAdIvbCornerAd);
        }
        qAdIvbCornerAd.loadAd(adBreakTime);
    }

    /**
     * Keyed by the break's own requestAdType, so corner ads of different types can coexist while a
     * new break of the same type replaces the old ad. adBreakTime is not null-checked; its caller
     * skips null entries.
     */
    private synchronized void loadIvbCornerAd(QAdBreakTimeInfo adBreakTime) {
        if (!isAdParamsReady()) {
            SLog.i(TAG, "loadIvbCornerAd ad process , load ad , but material not ready");
            return;
        }
        SLog.i(TAG, "[frame] [ivbCorner] ad process , load ad");
        closeAdByType(adBreakTime.requestAdType);
        QAdIvbCornerImpl qAdIvbCornerAd = new QAdIvbCornerImpl(mContext, mFrameAdViewGroup, false);
        qAdIvbCornerAd.updateVideoInfo(mQAdVideoInfo);
        qAdIvbCornerAd.updateUserInfo(mQAdUserInfo);
        qAdIvbCornerAd.updateDefinition(mDefinition);
        qAdIvbCornerAd.updateQAdCommonInfo(mQAdCommonInfo);
        qAdIvbCornerAd.setFrameAdListener(mFrameAdListener);
        mQAdFrameAdMap.put(adBreakTime.requestAdType, qAdIvbCornerAd);
        qAdIvbCornerAd.loadAd(adBreakTime);
    }

    /**
     * Runs on the UI thread after dealLiveCornerAd and relies on canLoadLiveCorner for the
     * parameter checks. If a live corner ad already exists under key 18, the new tag is ignored,
     * although its sequence id has already been recorded.
     */
    private synchronized void loadLiveCornerAd(QAdLiveCornerInfoFromM3u8 liveIvbInfo) {
        SLog.i(TAG, "[frame] [live ivb] ad process , live ,load live ivb ad ");
        if (mQAdFrameAdMap.containsKey(18)) {
            return;
        }
        QAdLiveCornerAdImpl qAdLiveCornerAdImpl = new QAdLiveCornerAdImpl(mContext, mFrameAdViewGroup);
        qAdLiveCornerAdImpl.updateVideoInfo(mQAdVideoInfo);
        qAdLiveCornerAdImpl.updateUserInfo(mQAdUserInfo);
        qAdLiveCornerAdImpl.updateDefinition(mDefinition);
        qAdLiveCornerAdImpl.updateQAdCommonInfo(mQAdCommonInfo);
        qAdLiveCornerAdImpl.setFrameAdListener(mFrameAdListener);
        mQAdFrameAdMap.put(18, qAdLiveCornerAdImpl);
        qAdLiveCornerAdImpl.loadAd(liveIvbInfo);
    }

    /**
     * The checks run synchronously on the caller's thread, and they also record the sequence id;
     * only the creation of the ad is posted to the UI thread.
     */
    private synchronized void dealLiveCornerAd(final QAdLiveCornerInfoFromM3u8 liveIvbInfo) {
        if(!canLoadLiveCorner(liveIvbInfo)){
            return;
        }

        // 自己的viewgoup渲染
        if (mFrameAdViewGroup != null) {
            AdTaskMgr.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loadLiveCornerAd(liveIvbInfo);
                }
            }, 0L);
        }
    }

    /**
     * Requires ready parameters, an ad container and play type 1. The sequence check runs last
     * because it records the key as a side effect, so a tag rejected for any other reason is not
     * recorded.
     */
    private synchronized boolean canLoadLiveCorner(final QAdLiveCornerInfoFromM3u8 liveIvbInfo){
        // AdParam的最少参数
        if (!isAdParamsReady() || mFrameAdViewGroup == null) {
            SLog.i(TAG, "[frame] [live ivb] ad process , load live ivb ad , but material not ready");
            return false;
        }

        // 直播视频
        if (mQAdVideoInfo.getPlayType() != 1) {
            SLog.i(TAG, "[frame] [live ivb] ad process , request live ivb ad, not live video");
            return false;
        }
        //sequence 重复,过滤
        if (!this.checkSeqId(mQAdVideoInfo, liveIvbInfo.seqId)) {
            SLog.d(TAG, "seqId is equal, should not load ad");
            return false;
        }
        return true;
    }

    /**
     * 以 livepid_sequence 为key判断是否重复,不重复时记录下来
     *
     * @param sequence
     * @return 不重复返回true
     */
    private synchronized boolean checkSeqId(QAdVideoInfo adVideoInfo ,String sequence) {
        // A livepid of "p1" with sequence "42" gives the key "p1_42": the first call returns true
        // and stores it, and a second call returns false. A missing livepid puts the text "null"
        // into the key, and a null video info always rejects. The list is scanned linearly and
        // only shrinks on release.
        if (adVideoInfo != null) {
            String key = (String) adVideoInfo.getAdRequestParamMap().get(
                    "livepid") + "_" + sequence;
            boolean res = true;
            for (String s : seqIdList) {
                if (s.equals(key)) {
                    res = false;
                    break;
                }
            }
            if (res) {
                seqIdList.add(key);
            } else {
                SLog.w(TAG, "checkSeqId failed, repeat key: " + key);
            }
            return res;
        } else {
            return false;
        }
    }

    /**
     * The handlers run first, and the event is then forwarded to every ad in the map under the
     * monitor. For the stop types 4, 5 and 6 the map has just been cleared, so no ad receives
     * them.
     */
    public void onEvent(int type, int arg1, int arg2, String strParam, Object objParam) {
        switch (type) {
            case 4:
            case 5:
            case 6:
                handleOnPlayerStop();
                break;
            case 1:
                handleOnPlayerPlay();
                break;
            case 11:
                handleOnPlayerGetvinfoResponse();
                break;
            case 10:
                String plistString = "";
                if (objParam instanceof String) {
                    plistString = (String) objParam;
                }
                handleOnPlayerPrivateHlsM3u8Tag(plistString);
                break;
            // 暂停点击
            case 9:
                handleOnPlayerUserPause(objParam);
                break;
            case 19:
                //不显示暂停广告
                mCanShowPauseAd = false;
                break;
            case 18:
                mCanShowPauseAd = true;
                break;
            case 12:
                // A missing or non-Long payload becomes -1, which handlePositionUpdate ignores.
                long position = -1L;
                if (objParam instanceof Long) {
                    position = (long) objParam;
                }
                handlePositionUpdate(position);
                break;
            // 开始拖动
            case 7:
                // Seek start drops the current corner break so that the break at the new position
                // can load. It also re-arms mid breaks whose midAdType is 1; other mid breaks stay
                // played.
                SLog.i(TAG, "[frame] [ivb] start seek");
                // 跳转到某个时间点,重新按需请求中插广告
                mCurrentIvbAdBreakTime = null;
                if (mMidBreakTimes != null) {
                    for (QAdBreakTimeInfo adBreakTimeInfo : mMidBreakTimes) {
                        if (adBreakTimeInfo != null && adBreakTimeInfo.midAdType == 1) {
                            adBreakTimeInfo.isPlayed = false;
                        }
                    }
                }
                break;
            default:
                break;
        }

        synchronized (this) {
            for (QAdBaseFrameImpl value : mQAdFrameAdMap.values()) {
                value.onEvent(type, arg1, arg2, strParam, objParam);
            }
        }
    }

    /**
     * Stops at the first ad that consumes the key. ConcurrentHashMap gives no defined iteration
     * order, so which ad sees the key first is not fixed.
     */
    public synchronized boolean onKeyEvent(KeyEvent event) {
        boolean isUsed = false;
        for (QAdBaseFrameImpl value : mQAdFrameAdMap.values()) {
            boolean tmp = value.onKeyEvent(event);
            if (tmp) {
                isUsed = true;
                break;
            }
        }
        return isUsed;
    }

    /**
     * Follows the same first-consumer rule as onKeyEvent.
     */
    public synchronized boolean onTouchEvent(View target, MotionEvent event) {
        boolean isUsed = false;
        for (QAdBaseFrameImpl value : mQAdFrameAdMap.values()) {
            boolean tmp = value.onTouchEvent(target, event);
            if (tmp) {
                isUsed = true;
                break;
            }
        }
        return isUsed;
    }

    /**
     * Closes and releases every ad but leaves them in the map; release or closeAdByType must
     * follow to remove them.
     */
    public synchronized void close() {
        for (QAdBaseFrameImpl value : mQAdFrameAdMap.values()) {
            value.closeAd(AdView.SkipCause.USER_RETURN);
            value.release();
        }
    }

    /**
     * Also unregisters the login listener and nulls the host listener and the context, so
     * afterwards only the update methods can make isAdParamsReady pass again. The break lists are
     * cleared in place before being dropped, which empties the very lists the anchor ad handed
     * over.
     */
    public synchronized void release() {
        SLog.i(TAG, "[frame] [ivb] ad process , release");
        unRegisterLoginListener();
        mContext = null;
        mPlayerPlayed = false;
        mQAdMgrListener = null;
        seqIdList.clear();
        mQAdFrameAdMap.clear();
        if (mMidBreakTimes != null) {
            mMidBreakTimes.clear();
            mMidBreakTimes = null;
        }

        if (mIvbBreakTimes != null) {
            mIvbBreakTimes.clear();
            mIvbBreakTimes = null;
            mCurrentIvbAdBreakTime = null;
        }

        if (mSIvbBreakTimes != null) {
            mSIvbBreakTimes.clear();
            mSIvbBreakTimes = null;
        }

        mCurPlayerPosition = -1L;
        mIsSuperIvbLoaded = false;
    }

    /**
     * Replaces the host listener used for relayed callbacks and mid-break requests; release sets
     * it back to null.
     */
    public void setQAdMgrListener(IQAdMgrListener listener) {
        mQAdMgrListener = listener;
    }

    /**
     * 更新Context
     */
    public void updateContext(Context context) {
        mContext = context;
    }

    /**
     * 更新广告区域的viewgroup
     */
    public void updateFrameAdViewGroup(ViewGroup viewGroup) {
        // Affects only ads created afterwards; existing ads keep the group they were built with.
        mFrameAdViewGroup = viewGroup;
    }

    /**
     * 更新视频AdParam参数集合
     *
     * @param videoInfo
     */
    public synchronized void updateVideoInfo(QAdVideoInfo videoInfo) {
        // Stored for future ads and pushed to every current ad; the other update methods below
        // follow the same pattern.
        mQAdVideoInfo = videoInfo;
        for (QAdBaseFrameImpl value : mQAdFrameAdMap.values()) {
            value.updateVideoInfo(videoInfo);
        }
    }

    /**
     * 更新用户AdParam参数集合
     */
    public synchronized void updateUserInfo(QAdUserInfo userInfo) {
        mQAdUserInfo = userInfo;
        for (QAdBaseFrameImpl value : mQAdFrameAdMap.values()) {
            value.updateUserInfo(userInfo);
        }
    }

    /**
     * 更新公共AdParam参数集合
     */
    public synchronized void updateQAdCommonInfo(QAdCommonInfo adCommonInfo) {
        mQAdCommonInfo = adCommonInfo;
        for (QAdBaseFrameImpl value : mQAdFrameAdMap.values()) {
            value.updateQAdCommonInfo(adCommonInfo);
        }
    }

    /**
     * 更新清晰度
     */
    public synchronized void updateDefinition(String definition) {
        mDefinition = definition;
        for (QAdBaseFrameImpl value : mQAdFrameAdMap.values()) {
            value.updateDefinition(definition);
        }
    }

    /**
     * Context, video info, user info and definition must all be non-null. Common info is not
     * checked, so it may be null when an ad is built.
     */
    private synchronized boolean isAdParamsReady() {
        if (mQAdVideoInfo != null && mQAdUserInfo != null && mDefinition != null
                && mContext != null) {
            return true;
        }
        return false;
    }
}
