/*
 * Creates a player and its video view through the SDK proxy factory, drives playback, and forwards
 * every player event to a RotatePlayerLogic callback. getRotatePlayerView must run first: it fully
 * recycles any earlier player, then builds the view and player. openMediaPlayer attaches the
 * listeners, merges the config map and extra request params into the video info, and opens it.
 * switchDefinition reopens the stored video info at the callback's position. mCurrentDefinition is
 * shared state, written by the net-video-info listener, switchDefinition and a full recycle, and
 * read by the definition checks.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;
import com.tencent.ktsdk.mediaplayer.PlayDefinitionUtils;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.ktsdk.rotate.control.RotatePlayerLogic;

import java.util.Map;

public class RotatePlayerManager {
    /**
     * Null until getRotatePlayerView succeeds, and null again after recycleMediaPlayer(0); each
     * public player method checks it and logs and returns early when it is null.
     */
    private KTTV_IMediaPlayer mMediaPlayer;
    private KTTV_IVideoViewBase mVideoView;
    private KTTV_PlayerVideoInfo playerVideoInfo;
    private KTTV_UserInfo mUserInfo;
    /**
     * Set from the definition the player reports, and after a successful switchDefinition; a full
     * recycle resets it to "", which getDefinitionOrDefault reads as "shd".
     */
    private String mCurrentDefinition;
    private Context mContext;

    /**
     * Copied into the video info on every openMediaPlayer. A full recycle sets it to null,
     * including the one at the start of getRotatePlayerView when a player already exists, so it
     * must be set after that call to take effect.
     */
    private Map<String, String> configMap;

    /**
     * Receives all forwarded player events and supplies the position that switchDefinition reopens
     * at.
     */
    @NonNull
    private RotatePlayerLogic callback;


    public RotatePlayerManager(@NonNull RotatePlayerLogic callback) {
        this.callback = callback;
        // If the shell returns no context, getRotatePlayerView logs and returns null.
        mContext  = UniSDKShell.getContext();
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

    /**
     * Returns null if any step fails; when only player creation fails, mVideoView stays assigned
     * while mMediaPlayer is null.
     */
    public View getRotatePlayerView() {
        View rotatePlayerView = null;
        // Tears down any earlier player before the new view and player replace the fields; does
        // nothing on the first call.
        recycleMediaPlayer(0);
        if (null == mContext) {
            CommonLog.error("RotatePlayerMng", "getRotatePlayerView context null");
            return rotatePlayerView;
        }
        KTTV_SDKMgr playerMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (null == playerMgr) {
            CommonLog.error("RotatePlayerMng", "### getRotatePlayerView getPlayerObj null");
            return rotatePlayerView;
        }
        KTTV_IProxyFactory factory = playerMgr.getProxyFactory();
        if (null == factory) {
            CommonLog.error("RotatePlayerMng", "### getProxyFactory null");
            return rotatePlayerView;
        }
        mVideoView = factory.createVideoView(mContext);
        if (null == mVideoView) {
            CommonLog.error("RotatePlayerMng", "### createVideoView null");
            return rotatePlayerView;
        }
        // The player is bound to the view created just above, and the returned View comes from
        // that same video view.
        mMediaPlayer = factory.createMediaPlayer(mContext, mVideoView);
        if (null == mMediaPlayer) {
            CommonLog.error("RotatePlayerMng", "### createMediaPlayer null");
            return rotatePlayerView;
        }
        rotatePlayerView = mVideoView.translateView();
        return rotatePlayerView;

    }

    /**
     * Mode 0 detaches listeners, stops, releases and clears all per-session state; mode 1 detaches
     * listeners and stops but keeps the player for reuse; any other mode only stops and leaves the
     * listeners attached.
     */
    public void recycleMediaPlayer(int mode) {
        CommonLog.info("RotatePlayerMng", "### recycleMediaPlayer recycleMode:" + mode);
        if (null == mMediaPlayer) {
            CommonLog.info("RotatePlayerMng", "### recycleMediaPlayer mMediaPlayer null");
            return;
        }
        switch (mode) {
            case 0:
                releaseListeners();
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mVideoView = null;
                // Cleared to empty rather than null; getDefinitionOrDefault treats both the same
                // way.
                mCurrentDefinition = "";
                mUserInfo = null;
                playerVideoInfo = null;
                configMap = null;
                break;
            case 1:
                releaseListeners();
                mMediaPlayer.stop();
                break;
            default:
                mMediaPlayer.stop();
        }
    }

    /**
     * Requires a player from getRotatePlayerView; seekTime and playerTimeMs go to the player
     * unchanged.
     */
    public void openMediaPlayer(KTTV_UserInfo user, KTTV_PlayerVideoInfo playerVideo,
                                String definition, long seekTime, long playerTimeMs) {
        if (null == mMediaPlayer) {
            CommonLog.error("RotatePlayerMng", "### openMediaPlayer mMediaPlayer null");
            return;
        }
        // Stops the previous playback and clears its listeners before the same listeners are
        // attached again.
        recycleMediaPlayer(1);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnVideoPreparingListener(mVideoPreparingListener);
        mMediaPlayer.setOnVideoPreparedListener(mVideoPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
        mMediaPlayer.setOnNetVideoInfoListener(mNetVideoInfoListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnPreAdListener(mPreAdListener);
        mMediaPlayer.setOnLogoPositionListener(mLogoPositionListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);

        this.playerVideoInfo = playerVideo;
        this.mUserInfo = user;

        // Each config entry is added through the passed video info object, which is also stored as
        // playerVideoInfo for later definition switches.
        if (configMap != null) {
            for (Map.Entry<String, String> entry : configMap.entrySet()) {
                CommonLog.error("RotatePlayerMng", "### OpenMediaPlayer setConfigMap key:" + entry.getKey() + ", value:" + entry.getValue());
                this.playerVideoInfo.addConfigMap(entry.getKey(), entry.getValue());
            }
        }

        // Request params follow the requested definition, for example "auto" or empty gives
        // defnsrc 1 and "shd" gives defnsrc 3.
        addRotateParams(this.playerVideoInfo, definition);

        mMediaPlayer.openMediaPlayer(mContext, user, playerVideo, definition, seekTime, playerTimeMs);
    }

    public void setNextLoopVideoInfo(KTTV_PlayerVideoInfo nextPlayerVideoInfo, String definition) {
        if (null == mMediaPlayer) {
            CommonLog.error("RotatePlayerMng", "### setNextLoopVideoInfo mMediaPlayer null");
            return;
        }
        // The request params here are derived from mCurrentDefinition, while the player receives
        // the definition argument.
        addRotateParams(nextPlayerVideoInfo, mCurrentDefinition);
        mMediaPlayer.setNextLoopVideoInfo(nextPlayerVideoInfo, definition);
    }

    /**
     * Returns 0 once a reopen has started and -1 when there is no player, the definition is empty,
     * or it equals the current one; for example, with mCurrentDefinition "" a request for "shd"
     * returns -1.
     */
    public int switchDefinition(String definition) {
        CommonLog.info("RotatePlayerMng", "### switchDefinition def:" + definition);
        int errCode = -1;
        if (null == mMediaPlayer) {
            CommonLog.error("RotatePlayerMng", "### switchDefinition mMediaPlayer null");
            return errCode;
        }
        if (TextUtils.isEmpty(definition)) {
            // don't change the definition
            return errCode;
        }
        if (TextUtils.equals(getDefinitionOrDefault(), definition)) {
            // don't change the definition
            CommonLog.info("RotatePlayerMng", "### switchDefinition def equal return.");
            return errCode;
        }
        // Stops the current playback and drops its listeners before the position is read and the
        // video is reopened.
        recycleMediaPlayer(1);
        // The position comes from the callback, not from mMediaPlayer, and becomes the seek time
        // of the reopen.
        long tempPosition = callback.getCurrentPosition();
        addRotateParams(playerVideoInfo, definition);
        openMediaPlayer(mUserInfo, playerVideoInfo, definition, tempPosition, 0);
        // Recorded after the open call; a later net-video-info event can overwrite it with the
        // definition the player reports.
        mCurrentDefinition = definition;
        return 0;
    }

    /**
     * Returns 0 when no player exists.
     */
    public long getCurrentVideoPosition() {

        long currentPosition = 0;

        if (null == mMediaPlayer) {
            CommonLog.error("RotatePlayerMng", "### getCurrentVideoPosition mMediaPlayer null");
            return currentPosition;
        }

        currentPosition = mMediaPlayer.getCurrentPosition();
        return currentPosition;
    }

    /**
     * Replaces the info that a later switchDefinition reopens.
     */
    public void setPlayerVideoInfo(KTTV_PlayerVideoInfo info) {
        this.playerVideoInfo = info;
    }

    /**
     * "shd" stands in whenever no definition has been recorded yet.
     */
    private String getDefinitionOrDefault() {
        return TextUtils.isEmpty(mCurrentDefinition) ? "shd" : mCurrentDefinition;
    }

    /**
     * A null info is ignored. defnsrc is 1 for an empty or case-insensitive "auto" definition and
     * 3 otherwise. Exclusive or restricted definitions also get defnpayver 3 and fhdswitch 1. hdcp
     * comes from the shell key with "0" as its default, and rotate_flag goes into the other params
     * map.
     */
    private static void addRotateParams(KTTV_PlayerVideoInfo playerVideo, String definition) {
        if (playerVideo != null) {
            if (TextUtils.isEmpty(definition) || ("auto").equalsIgnoreCase(definition)) {
                playerVideo.addExtraRequestParamsMap("defnsrc", "1");
            } else {
                playerVideo.addExtraRequestParamsMap("defnsrc", "3");
            }
            playerVideo.addExtraRequestParamsMap("incver", "" + PlayerUtils.getVinfoIncVer());
            if (PlayDefinitionUtils.isExclusiveDefinition(definition) || PlayDefinitionUtils.isRestrictedDefinition(definition)) {
                playerVideo.addExtraRequestParamsMap("defnpayver", "3");
                playerVideo.addExtraRequestParamsMap("fhdswitch", "1");
            }
            playerVideo.addExtraRequestParamsMap("hdcp", CommonShellAPI.getStringForKey("is_support_hdcp", "0"));
            playerVideo.addOtherParamsMap("rotate_flag", "1");
        }
    }


    /**
     * Only the what and extra codes reach the callback; the retry count, URL and error object are
     * dropped.
     */
    private KTTV_IMediaPlayer.OnErrorListener mErrorListener =
            new KTTV_IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(KTTV_IMediaPlayer mp, int what, int extra, int innerRetry, String url, Object errorInfo) {
                    callback.onError(what, extra);
                    return false;
                }
            };

    private KTTV_IMediaPlayer.OnVideoPreparingListener mVideoPreparingListener =
            new KTTV_IMediaPlayer.OnVideoPreparingListener() {
                @Override
                public void onVideoPreparing(KTTV_IMediaPlayer mp) {
                    callback.onVideoPreparing();
                }
            };

    private KTTV_IMediaPlayer.OnVideoPreparedListener mVideoPreparedListener =
            new KTTV_IMediaPlayer.OnVideoPreparedListener() {
                @Override
                public void onVideoPrepared(KTTV_IMediaPlayer mp) {
                    // The callback is told before playback starts, and the player then starts by
                    // itself without the callback asking.
                    callback.onVideoPrepared();
                    mp.start();
                }
            };

    private KTTV_IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener =
            new KTTV_IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(KTTV_IMediaPlayer mp, int width, int height) {
                    callback.onVideoSizeChanged(width, height);
                }
            };

    private KTTV_IMediaPlayer.OnNetVideoInfoListener mNetVideoInfoListener =
            new KTTV_IMediaPlayer.OnNetVideoInfoListener() {
                @Override
                public void onNetVideoInfo(KTTV_IMediaPlayer mp, KTTV_NetVideoInfo netVideoInfo) {
                    // The stored definition changes only when the info reports a current one;
                    // otherwise the earlier value is kept, and the callback is notified in both
                    // cases.
                    String curDefn = null;
                    KTTV_NetVideoInfo.DefnInfo currentDefn = netVideoInfo.getCurDefinition();
                    if (currentDefn != null) {
                        curDefn = currentDefn.getDefn();
                        mCurrentDefinition = curDefn;
                        CommonLog.info("RotatePlayerMng", "### mNetVideoInfoListener mCurrentDefinition:" + mCurrentDefinition);
                    }
                    callback.onNetVideoInfo(netVideoInfo, mp);
                }
            };

    private KTTV_IMediaPlayer.OnInfoListener mInfoListener =
            new KTTV_IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(KTTV_IMediaPlayer mp, int what, Object extra) {
                    // Forwards the code and extra object unchanged and returns false for every
                    // event.
                    callback.onInfo(what, extra);
                    return false;
                }
            };

    private KTTV_IMediaPlayer.OnPreAdListener mPreAdListener =
            new KTTV_IMediaPlayer.OnPreAdListener() {

                @Override
                public void onPreAdPreparing(KTTV_IMediaPlayer mp) {
                    callback.onPreAdPreparing();
                }

                @Override
                public void onPreAdPrepared(KTTV_IMediaPlayer mp, long adDuration) {
                    callback.onPreAdPrepared(adDuration);
                    // The pre-roll ad starts as soon as it is prepared, after the callback has
                    // been told its duration.
                    mp.start();
                }
            };

    private KTTV_IMediaPlayer.OnLogoPositionListener mLogoPositionListener =
            new KTTV_IMediaPlayer.OnLogoPositionListener() {

                @Override
                public void onOriginalLogoPosition(KTTV_IMediaPlayer mp, int videoWidth, int videoHeight,
                                                   int logoTopX, int logoTopY, boolean showLogo) {
                    // Passes the logo geometry and visibility on unchanged.
                    callback.onOriginalLogoPosition(videoWidth, videoHeight, logoTopX, logoTopY, showLogo);
                }
            };

    private KTTV_IMediaPlayer.OnCompletionListener mCompletionListener =
            new KTTV_IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(KTTV_IMediaPlayer mp) {
                    // Completion is only forwarded; looping to the next video is left to
                    // setNextLoopVideoInfo and the player.
                    callback.onCompletion();
                }
            };

    /**
     * Modes 0 and 1 call this before stop, so any events the player raises afterwards do not reach
     * the callback through these listeners.
     */
    private void releaseListeners() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnPreAdListener(null);
            mMediaPlayer.setOnVideoPreparingListener(null);
            mMediaPlayer.setOnVideoPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnNetVideoInfoListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.setOnLogoPositionListener(null);
        }
    }

}
