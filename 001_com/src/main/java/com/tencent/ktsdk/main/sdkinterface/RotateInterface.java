package com.tencent.ktsdk.main.sdkinterface;

import com.tencent.ktsdk.main.shellmodule.ModuleFactory;

import android.view.View;

import java.util.Map;

/**
 * The carousel (rotate play) module of the SDK (implemented by RotateInstance): channel lists,
 * the player view of a channel, channel and definition switches.
 */
public interface RotateInterface extends ModuleFactory.ModuleEntity {

    /** What a rotate player listener is told. */
    enum RotateInfoType {
        ON_FETCHING_CHANNELS_DATA,
        ON_FETCHED_CHANNELS_DATA,
        ON_CHANNELS_DATA_UPDATE,
        ON_FETCHING_CHANNEL_START_VID_LIST_DATA,
        ON_FETCHED_CHANNEL_START_VID_LIST_DATA,
        ON_FETCHING_CHANNEL_NEXT_VID_LIST_DATA,
        ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA,
        ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA_UPDATE,
        ON_AD_PREPARING,
        ON_AD_PREPARED,
        ON_VIDEO_PREPARING,
        ON_VIDEO_PREPARED,
        ON_VIDEO_INFO,
        ON_VIDEO_NET_INFO,
        ON_VIDEO_SIZE_CHANGED,
        ON_VIDEO_LOGO_POSITION,
        ON_VIDEO_COMPLETION,
        ON_ROTATE_TIPS_NEXT_VIDEO,
        ON_ROTATE_SWITCH_NEXT_VIDEO,
        ON_ROTATE_ERR,
        ON_ROTATE_PLAYER_ERR,
    }

    /** Hands the rotate player the current account. */
    interface AccountInfoImpl {
        VipChargeInterface.AccountInfo getAccountInfo();
    }

    interface RotatePlayerInfoListener {
        void onRotateInfo(RotateInfoType rotateInfoType, Object params, Object extra);
    }

    interface OnGetRotateDataListener {
        void onSuccess(String response, Object data);

        void onFailure(int errCode, String errMsg);
    }

    class RotateInitInfo {
        public String mRoundPlayId;
        public AccountInfoImpl mAccountInfoImpl;
        public Map<String, String> mConfigMap;
        public boolean mIsSupportP2PDw;
    }

    /** Where the video's own logo is, so that the app can cover it. */
    class RotateLogoInfo {
        public int mLogoX;
        public int mLogoY;
        public int mLogoWidth;
        public int mLogoHeight;
        public boolean mIsShow;
    }

    /** What plays now and what comes next. */
    class RotatePlayInfo {
        public String mPlayingChannelId;
        public String mPlayingChannelTitle;
        public String mPlayingVideoTitle;
        public long mPlayingVideoProcess;
        public String mNextVideoTitle;
        public String mNextVideoStartTime;
    }

    void initRotate(RotateInitInfo initInfo);

    View onCreate(String rVid, String rDef, Map<String, String> rPlayParams,
                  RotatePlayerInfoListener listener);

    void onResume(String rVid, String rDef);

    void onStop();

    void onDestroy();

    int switchChannel(String rVid);

    int switchDefinition(String rDef);

    void getRotateChannelsList(OnGetRotateDataListener listener);

    void getRotateChannelVidList(String rChannelId, OnGetRotateDataListener listener);

    RotatePlayInfo getRotatePlayInfo();
}
