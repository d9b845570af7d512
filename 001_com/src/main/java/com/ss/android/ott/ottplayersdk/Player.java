/*
 * Wraps one media view so it can play either a direct URL or an authorized video that may be
 * preceded by a pre-roll ad, and forwards playback events to one host listener. With playAuth, the
 * auth bean comes from the preload cache or from an asynchronous request. The main entity is then
 * built, an ad is requested, and either playFrontAd or playVideo runs. The two inner listeners are
 * swapped on the view, so each play path leaves only one of them registered, and the ad listener
 * hands over to playVideo when the ad ends or fails. Flags such as mIsReleased,
 * mIsResolutionChanging and hasPrepared are shared between the public controls and the callbacks;
 * release or stop blocks play, pause and seekTo until the next playVideoByUrl or playAuth.
 */
package com.ss.android.ott.ottplayersdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.bytedance.common.utility.Logger;
import com.ixigua.lightrx.Subscriber;
import com.ixigua.utility.ProtobufUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.ott.ottplayersdk.frontad.PreAdSkipChecker;
import com.ss.android.ott.ottplayersdk.frontad.track.AdTrackSender;
import com.ss.android.ott.ottplayersdk.frontad.AdEventReporter;
import com.ss.android.ott.ottplayersdk.frontad.bean.FrontPatchAd;
import com.ss.android.ott.ottplayersdk.frontad.FrontAdLoader;
import com.ss.android.ott.ottplayersdk.frontad.AdWebUrlOpener;
import com.ss.android.ott.ottplayersdk.playauth.PlayAuthBean;
import com.ss.android.ott.ottplayersdk.playauth.PlayAuthRequest;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.android.videoshop.utils.TimeUtils;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoModelPb;
import com.ss.ttvideoengine.model.VideoRef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Player {

    /**
     * Set by each play entry point before anything is registered; both listeners read
     * isDirectUrlPlay and isAutoPlay from it, so callbacks only run after one of those calls.
     */
    private PlayVideoInfo mPlayVideoInfo;
    /**
     * 播放器支持多种倍速
     * 0.75，1，1.25，1.5，2
     */
    private List<VideoSpeed> mSupportSpeedList = Arrays.asList(VideoSpeed.SPEED_075,
            VideoSpeed.SPEED_100,
            VideoSpeed.SPEED_125,
            VideoSpeed.SPEED_150,
            VideoSpeed.SPEED_200);
    /**
     * 广告是否被中断（未播放完成）
     */
    private boolean mIsAdBreak = true;
    /**
     * 是否正在播放广告
     */
    private boolean mIsAdPlaying = false;
    /**
     * 临时变量，用来记录广告是否已经发送过有效播放的埋点
     */
    private boolean mHasAdSendValidPlayTrack = false;
    /**
     * 临时变量，用来记录广告是否已经发送过播放开始的埋点
     */
    private boolean mHasAdSendPlayEvent = false;
    /**
     * 视频播放器
     */
    private SimpleMediaView mPlayerView;
    /**
     * 视频播放器View类型
     * 0：SurfaceView，1：TextureView 默认SurfaceView
     */
    private int mPlayerViewType = TYPE_SURFACE_VIEW;
    /**
     * Only TYPE_TEXTURE_VIEW changes anything in initView; any other value keeps the view's
     * default surface.
     */
    public static final int TYPE_SURFACE_VIEW = 0;
    public static final int TYPE_TEXTURE_VIEW = 1;
    /**
     * 鉴权之后拿到的bean
     */
    private PlayAuthBean mPlayAuthBean;
    /**
     * 视频放器内核参数
     */
    private VideoContext mVideoContext;
    /**
     * Used to build the media view and, in clickAd, to open the ad's web URL.
     */
    private Context mContext;
    /**
     * 引擎是否刚刚起播
     */
    private boolean mVideoInitPlay = false;
    /**
     * 播放广告、视频接口
     */
    private OnVideoPlayListener mOnVideoPlayListener;
    /**
     * Wall-clock milliseconds taken when a play call starts; onRenderStart subtracts it to log
     * startup time.
     */
    private long mPlayStartTime;
    /**
     * 鉴权请求
     */
    private PlayAuthRequest mAuthService;
    /**
     * 正片播放的实体
     */
    private PlayEntity mVideoEntity;
    /**
     * 前贴广告播放的实体
     */
    private PlayEntity mPreAdEntity;
    /**
     * 鉴权后拿到的前贴广告实体
     */
    private FrontPatchAd mFrontPatchAd;
    /**
     * 请求广告
     */
    private FrontAdLoader mAdRequestHelper;

    /**
     * Same as the three-argument constructor with TYPE_SURFACE_VIEW.
     */
    public Player(Context context, Lifecycle lifecycle) {
        initPlayer(context, lifecycle, TYPE_SURFACE_VIEW);
    }

    public Player(Context context, Lifecycle lifecycle, int playerViewType) {
        initPlayer(context, lifecycle, playerViewType);
    }

    /**
     * The VideoContext must exist before initView, which binds it to the new view; the lifecycle
     * handler built from it is registered on the given Lifecycle.
     */
    private void initPlayer(Context context, Lifecycle lifecycle, int playerViewType) {
        mContext = context;
        mPlayerViewType = playerViewType;
        mVideoContext = new VideoContext(context);
        mVideoContext.registerLifeCycleVideoHandler(lifecycle, new
                PlayerLifeCycleHandler(mVideoContext));
        initView();
        TeaAgent.onActivityCreate(context);
    }

    /**
     * Builds the single media view used for the Player's whole life; every later play, ad or main,
     * reuses it.
     */
    private void initView() {
        mPlayerView = new SimpleMediaView(mContext);
        mPlayerView.setVideoContext(mVideoContext);
        // Texture mode is forced only on request; otherwise the view chooses its own surface.
        if (mPlayerViewType == TYPE_TEXTURE_VIEW) {
            mPlayerView.setForceTextureView(true);
        }
        // 设置播放器是否重用，true为重用，播放器只会调用一次createVideoEngine，release时不会destroy播放器
        mPlayerView.setEngineReuse(true);
        // 如果不使用SimpleMediaView内部的封面，则设为false
        mPlayerView.setUseBlackCover(false);
        // 如果接入方有自定义的Cover作为占位图，在release时，SDK内部不会覆盖显示黑色Cover可设为false
        // 否则内部会覆盖显示一张黑色cover
        mPlayerView.setHideHostWhenRelease(false);
        // Both the network client and the engine factory are shared singletons, so every Player
        // uses the same instances.
        mPlayerView.setTtvNetClient(TTMediaPlayerNetClient.getInstance());
        mPlayerView.setVideoEngineFactory(ShortVideoEngineFactory.getInstance());
    }

    /**
     * Always the same view instance; the host adds it to its layout once.
     */
    public View getPlayerView() {
        return mPlayerView;
    }

    /**
     * 使用url直接播放视频
     *
     * @param playVideoInfo 播放视频参数
     */
    public void playVideoByUrl(PlayVideoInfo playVideoInfo) {
        //记录起播时间
        mPlayStartTime = System.currentTimeMillis();
        // Clearing the flag lets play, pause and seekTo act again after an earlier release or
        // stop.
        mIsReleased = false;

        //清除上次的播放记录
        hasRecordValidAD = false;
        // Resetting the completion flag lets onVideoPreRelease report a break for this new
        // playback instead of reading the previous one's state.
        hasCompleted = false;
        mPlayVideoInfo = playVideoInfo;
        // Direct URL playback skips auth and the pre-roll ad entirely.
        mVideoEntity = new PlayEntity();
        mVideoEntity.setVideoUrl(playVideoInfo.getDirectUrl());

        // A fresh entity may have no bundle yet, so one is created before the start time is
        // stored.
        Bundle bundle = mVideoEntity.getBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }
        //起播时间
        bundle.putInt("start_time", mPlayVideoInfo.getStartTime());
        mVideoEntity.setBundle(bundle);
        PlaySettings settings = new PlaySettings.Builder()
                .ignoreOrientationChange(true)//忽略方向变化
                .build();
        // Position keeping starts off so the first start is not taken from a saved position;
        // onRenderStart turns it on after the first render.
        settings.setKeepPosition(false);

        //切换为正片的播放监听器
        mPlayerView.unregisterVideoPlayListener(mAdPlayListener);
        mPlayerView.registerVideoPlayListener(mVideoPlayListener);
        mVideoEntity.setPlaySettings(settings);
        mPlayerView.setPlayEntity(mVideoEntity);
        mPlayerView.play();
    }

    /**
     * 鉴权并播放视频
     *
     * @param playVideoInfo 播放视频参数
     * @param listener      鉴权回调
     */
    public void playAuth(PlayVideoInfo playVideoInfo, OnVideoAuthListener listener) {
        // Unlike playVideoByUrl this path does not reset hasRecordValidAD or hasCompleted; those
        // are only used for direct URL playback.
        mIsReleased = false;
        mPlayStartTime = System.currentTimeMillis();
        mPlayVideoInfo = playVideoInfo;
        Resolution resolution = playVideoInfo.getResolution();
        //如果设置的清晰度大于SuperHigh，但是开关不支持2K，就设置成SuperHigh
        Resolution maxResolution = PlayerSettings.inst().mEnableExtremelyHighResolution.enable() ?
                Resolution.ExtremelyHigh : Resolution.SuperHigh;
        if (resolution.getIndex() > maxResolution.getIndex()) {
            resolution = maxResolution;
        }
        // The configer receives the capped resolution before any entity is played.
        mPlayerView.setVideoPlayConfiger(new CustomVideoPlayConfiger(resolution));
        // 调用鉴权，加载封面、视频信息
        mPlayAuthBean = VideoPreloaderManager.getPlayAuthBean(playVideoInfo.getGid());
        if (mPlayAuthBean == null) {
            mAuthService = new PlayAuthRequest();
            Logger.d("PlayerSDK", "no-preload, gid=" + playVideoInfo.getGid());
            // The result arrives asynchronously; every playback step after auth runs inside
            // onNext.
            mAuthService.request(mPlayVideoInfo)
                    .subscribe(new Subscriber<PlayAuthBean>() {

                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            // Throwable.getMessage may be null, and that value is passed to the
                            // host as is.
                            String errorMessage = e.getMessage();
                            listener.onAuthFailed(errorMessage);
                        }

                        @Override
                        public void onNext(PlayAuthBean playAuthBean) {
                            mPlayAuthBean = playAuthBean;
                            // Stores the fresh bean in the preload cache under its groupId, so a
                            // later playAuth for the same gid takes the hit path.
                            VideoPreloaderManager.addVideoToCache(playAuthBean.groupId, playAuthBean);
                            // The full-screen state at this moment is copied onto the bean; the
                            // cache-hit branch leaves the bean's own value.
                            mPlayAuthBean.isFullScreen = mIsFullScreen;
                            listener.onAuthSuccess();
                            // generateVideoModel returns null if parsing throws, and that null is
                            // set on the entity.
                            VideoModel videoModel = generateVideoModel(mPlayAuthBean);
                            mVideoEntity = new PlayEntity();
                            mVideoEntity.setVideoModel(videoModel);
                            mVideoEntity.setVideoId(playAuthBean.dataBean.vid);
                            PlaySettings settings = new PlaySettings.Builder().build();
                            settings.setKeepPosition(false);
                            mVideoEntity.setPlaySettings(settings);
                            // The start time from the play request becomes the entity's start
                            // position.
                            mVideoEntity.setStartPosition(playVideoInfo.getStartTime());
                            // The main entity is fully built first, because both ad outcomes end
                            // in playVideo, which needs mVideoEntity.
                            requestFrontAd();
                        }
                    });
        } else {
            // The cache-hit path repeats the onNext steps synchronously, except for the cache
            // insert and the full-screen copy.
            Logger.d("PlayerSDK", "hit-preload, gid=" + playVideoInfo.getGid());
            listener.onAuthSuccess();
            VideoModel videoModel = generateVideoModel(mPlayAuthBean);
            mVideoEntity = new PlayEntity();
            mVideoEntity.setVideoModel(videoModel);
            mVideoEntity.setVideoId(mPlayAuthBean.dataBean.vid);
            PlaySettings settings = new PlaySettings.Builder().build();
            settings.setKeepPosition(false);
            mVideoEntity.setPlaySettings(settings);
            mVideoEntity.setStartPosition(playVideoInfo.getStartTime());
            requestFrontAd();
        }
    }


    /**
     * 请求前贴广告
     */
    private void requestFrontAd() {
        // A new loader is created on each call and kept in a field so release and stop can cancel
        // a pending load.
        mAdRequestHelper = new FrontAdLoader(new FrontAdLoader.LoadCallback() {
            @Override
            public void onLoadAdInfoSuccess(FrontPatchAd adBean) {
                mFrontPatchAd = adBean;
                // The ad entity gets only the ad's video id and a tag here; its play settings are
                // added in playFrontAd.
                mPreAdEntity = new PlayEntity();
                mPreAdEntity.setVideoId(mFrontPatchAd.getVideoInfo().getVideoId());
                //用tag区分广告和正片
                mPreAdEntity.setTag("front_patch_tag");
                playFrontAd();
            }

            @Override
            public void onLoadAdInfoFailed(String errorMsg) {
                // With no ad the main video starts at once.
                playVideo();
            }
        });
        mAdRequestHelper.load(mPlayAuthBean);
    }

    /**
     * 重置前贴广告播放相关的状态
     */
    private void resetAdPlayStatus() {
        mHasAdSendPlayEvent = false;
        mHasAdSendValidPlayTrack = false;
        // The break flag defaults to true; only the ad's onVideoCompleted clears it, so any
        // release before completion is reported as a break.
        mIsAdBreak = true;
        mIsAdPlaying = false;
    }

    /**
     * 播放前贴广告
     */
    private void playFrontAd() {
        // Returns early if the ad entity was already cleared by playVideo.
        if (mPreAdEntity == null) {
            return;
        }
        Logger.d("PlayerSDK", "playFrontAd");
        // After the swap only the ad listener receives callbacks, so the main video's events are
        // not fired for the pre-roll.
        mPlayerView.registerVideoPlayListener(mAdPlayListener);
        mPlayerView.unregisterVideoPlayListener(mVideoPlayListener);
        mPlayerView.setPlayEntity(mPreAdEntity);

        //播放前贴不需要保留进度
        PlaySettings settings = new PlaySettings.Builder().build();
        settings.setKeepPosition(false);
        mPreAdEntity.setPlaySettings(settings);
        mPlayerView.play();
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Returns early if playVideoByUrl or playAuth has not built a main entity yet.
        if (mVideoEntity == null) {
            return;
        }
        Logger.d("PlayerSDK", "播放视频");
        //先要把前贴广告停掉
        mPlayerView.stop();
        mPreAdEntity = null;
        mFrontPatchAd = null;

        Bundle bundle = mVideoEntity.getBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("start_time", mPlayVideoInfo.getStartTime());
        // The auth bean travels with the entity under "streamBean", next to the start time.
        bundle.putSerializable("streamBean", mPlayAuthBean);
        mVideoEntity.setBundle(bundle);
        mPlayerView.unregisterVideoPlayListener(mAdPlayListener);
        mPlayerView.registerVideoPlayListener(mVideoPlayListener);
        mPlayerView.setPlayEntity(mVideoEntity);
        mPlayerView.play();
    }

    /**
     * 跳过广告
     */
    public void skipPreAd() {
        //全屏点击跳过不需要附加条件，非全屏需要满足跳过条件
        if (!mIsFullScreen) {
            // In full screen the skip runs unconditionally; otherwise an ad entity must exist and
            // PreAdSkipChecker must accept the watched duration.
            if (mPreAdEntity == null || !PreAdSkipChecker.canSkip(mFrontPatchAd,
                    mPlayerView.getWatchedDuration())) {
                return;
            }
        }
        // The skip is reported first, then the view is released and the main video started.
        AdEventReporter.reportSkip(mFrontPatchAd, mPlayerView.getWatchedDuration());
        mPlayerView.release();
        playVideo();
    }

    /**
     * 点击广告
     */
    public void clickAd() {
        // Popup mode pauses the ad in place, reports a QR show and a click, and does not leave the
        // ad.
        if (mFrontPatchAd.mShowPopupWindow) {
            mPlayerView.pause();
            AdEventReporter.reportQrCodeShow(mFrontPatchAd);
            AdEventReporter.reportClick(mFrontPatchAd, mPlayerView.getWatchedDuration());
            return;
        }

        // If the URL cannot be opened nothing is reported and the ad keeps playing.
        if (!AdWebUrlOpener.openWebUrl(mContext, mFrontPatchAd.mWebUrl)) {
            return;
        }
        // A local copy is kept because skipPreAd runs playVideo, which sets mFrontPatchAd to null
        // before the click is reported.
        FrontPatchAd clickedAd = mFrontPatchAd;
        skipPreAd();
        AdEventReporter.reportClick(clickedAd, mPlayerView.getWatchedDuration());
        AdTrackSender.sendTrack("click",
                clickedAd.getClickTrackUrlList(), clickedAd.getAdId(),
                clickedAd.getLogExtra());
    }

    /**
     * 不感兴趣
     */
    public void dismissAd() {
        // Resumes the view, including a paused ad, without checking the release flag.
        mPlayerView.play();
    }


    /**
     * Set by release and stop, cleared by the two play entry points; guards play, pause and
     * seekTo.
     */
    private boolean mIsReleased;

    /**
     * 开始播放
     */
    public void play() {
        Logger.d("PlayerSDK", "play()");
        // The autoplay paths in both onPrepared callbacks also go through this check.
        if (!mIsReleased) {
            mPlayerView.play();
        }
    }

    /**
     * Reports a QR show for the current ad without changing playback.
     */
    public void showQrCode() {
        AdEventReporter.reportQrCodeShow(mFrontPatchAd);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        Logger.d("PlayerSDK", "pause()");
        if (!mIsReleased) {
            mPlayerView.pause();
        }
    }

    /**
     * 修改播放倍速
     *
     * @param videoSpeed 倍速
     */
    public void setVideoSpeed(VideoSpeed videoSpeed) {
        // The view may have no params yet; in that case new ones are created with only the speed
        // set.
        PlaybackParams params = mPlayerView.getPlayBackParams();
        float speedValue = videoSpeed.getSpeedValue();
        //倍速没变 不设置
        if (params != null) {
            // Example: current 1.0 and SPEED_100 requested returns here, so no speed-change event
            // is recorded.
            if (params.getSpeed() == speedValue) {
                return;
            }
        } else {
            params = new PlaybackParams();
        }
        params.setSpeed(speedValue);
        mPlayerView.setPlayBackParams(params);
        // The speed-change event is recorded only after the new params are applied.
        VideoPlayEventUtils.recordChangeVideoSpeed(mVideoEntity,
                mPlayerView.getVideoStateInquirer(),
                mIsFullScreen, videoSpeed.getSpeedValue());
    }

    /**
     * 获取当前倍速
     *
     * @return 倍速
     */
    public float getCurrentVideoSpeed() {
        // Returns 1 when the view has no params or reports a speed of zero or less.
        PlaybackParams params = mPlayerView.getPlayBackParams();
        float speedValue = 1;
        if (params != null) {
            speedValue = params.getSpeed();
            if (speedValue <= 0) {
                speedValue = 1;
            }
        }
        return speedValue;
    }

    /**
     * 获取播放器支持的所有播放倍速
     */
    public List<VideoSpeed> getVideoSpeedList() {
        // The list comes from Arrays.asList, so callers cannot add or remove entries from it.
        return mSupportSpeedList;
    }

    /**
     * 释放player
     */
    public void release() {
        Logger.d("PlayerSDK", "release()");
        // Resets the resolution and prepared flags and blocks the public controls; pending auth
        // and ad requests are cancelled and dropped.
        mIsResolutionChanging = false;
        mIsReleased = true;
        hasPrepared = false;
        if (mAuthService != null) {
            mAuthService.cancel();
            mAuthService = null;
        }
        if (mAdRequestHelper != null) {
            mAdRequestHelper.cancel();
            mAdRequestHelper = null;
        }
        // Releases the view first, then removes both listeners so no later callback reaches this
        // Player.
        mPlayerView.release();
        mPlayerView.unregisterVideoPlayListener(mAdPlayListener);
        mPlayerView.unregisterVideoPlayListener(mVideoPlayListener);
    }

    /**
     * 获取播放时长
     *
     * @return 时长 ms
     */
    public int getDuration() {
        // Delegates to the view, in milliseconds.
        return mPlayerView.getDuration();
    }

    /**
     * 获取当前播放进度
     *
     * @return 时间ms
     */
    public int getCurrentPosition() {
        // Delegates to the view, in milliseconds.
        return mPlayerView.getCurrentPosition();
    }


    /**
     * 跳转到指定播放时间
     *
     * @param positionMs 时间ms
     */
    public void seekTo(long positionMs) {
        Logger.d("PlayerSDK", "seekTo ms=" + positionMs);
        // Ignored after release or stop.
        if (!mIsReleased) {
            mPlayerView.seekTo(positionMs);
        }
    }

    /**
     * Set just before a resolution switch and consumed by the next onRenderStart of the main
     * listener, which then reports a resolution change.
     */
    private boolean mIsResolutionChanging = false;

    /**
     * 设置分辨率
     *
     * @param resolution 分辨率
     */
    public void changeResolution(Resolution resolution) {
        // Without a layer host layout there is nothing to switch.
        if (mPlayerView.getLayerHostMediaLayout() == null) {
            return;
        }
        if (resolution == getCurrentResolution()) {
            return;
        }
        // Only resolutions offered by getResolutionList are accepted, so the same High to cap
        // range applies here.
        if (!getResolutionList().contains(resolution)) {
            return;
        }
        VideoPlayEventUtils.recordChangeResolution(resolution);
        // The flag is set before the switch so the re-render sees it.
        mIsResolutionChanging = true;
        mPlayerView.getLayerHostMediaLayout().setResolution(resolution, true);
    }

    /**
     * 由鉴权信息生成VideoModel
     *
     * @param playAuthBean 鉴权信息
     * @return VideoModel，解析失败返回null
     */
    private VideoModel generateVideoModel(PlayAuthBean playAuthBean) {
        // Parses the auth bean's play-info string as a protobuf VideoInfo into a VideoRef; any
        // throwable, including a missing dataBean, returns null.
        try {
            String videoPlayInfo = playAuthBean.dataBean.videoPlayInfo;
            VideoRef videoRef = new VideoRef();
            videoRef.parseFromPb(ProtobufUtils.parseFrom(videoPlayInfo, new VideoModelPb.VideoInfo()));
            //字段2为空时用vid补上
            if (TextUtils.isEmpty(videoRef.getValueStr(2))) {
                videoRef.setValue(2, playAuthBean.dataBean.vid);
            }
            VideoModel videoModel = new VideoModel();
            videoModel.setVideoRef(videoRef);
            return videoModel;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取可供设置的分辨率列表
     *
     * @return 分辨率列表
     */
    public List<Resolution> getResolutionList() {
        // Keeps each stream resolution from High up to the cap. Example: with the switch off,
        // ExtremelyHigh is dropped and SuperHigh kept; anything below High is always dropped.
        List<Resolution> resolutionList = new ArrayList<>();
        SparseArray<VideoInfo> videoInfoSparseArray = mPlayerView.getVideoStateInquirer().getVideoInfos();
        // No video infos yields an empty list, which makes changeResolution reject every value.
        if (videoInfoSparseArray != null) {
            for (int i = 0; i < videoInfoSparseArray.size(); i++) {
                VideoInfo videoInfo = videoInfoSparseArray.valueAt(i);
                Resolution resolution = videoInfo.getResolution();
                //如果支持2K，显示的最大清晰度就是2K，否则为超清
                int maxRes = PlayerSettings.inst().mEnableExtremelyHighResolution.enable() ?
                        Resolution.ExtremelyHigh.getIndex() : Resolution.SuperHigh.getIndex();
                if (resolution.getIndex() >= Resolution.High.getIndex() &&
                        resolution.getIndex() <= maxRes) {
                    resolutionList.add(resolution);
                }
            }
        }
        return resolutionList;
    }

    /**
     * Returns null when the view has no state inquirer.
     */
    public Resolution getCurrentResolution() {
        VideoStateInquirer videoStateInquirer = mPlayerView.getVideoStateInquirer();
        if (videoStateInquirer != null) {
            return videoStateInquirer.getResolution();
        }
        return null;
    }

    /**
     * 设置广告与视频播放接口
     *
     * @param onVideoPlayListener 播放接口
     */
    public void setOnVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        // May be null; each callback checks it before forwarding.
        mOnVideoPlayListener = onVideoPlayListener;
    }


    /**
     * 停止播放player
     */
    public void stop() {
        // Does the same resets and cancellations as release, but stops the view instead of
        // releasing it.
        Logger.d("PlayerSDK", "stop()");
        mIsResolutionChanging = false;
        mIsReleased = true;
        hasPrepared = false;
        if (mAuthService != null) {
            mAuthService.cancel();
            mAuthService = null;
        }
        if (mAdRequestHelper != null) {
            mAdRequestHelper.cancel();
            mAdRequestHelper = null;
        }
        mPlayerView.stop();
        mPlayerView.unregisterVideoPlayListener(mAdPlayListener);
        mPlayerView.unregisterVideoPlayListener(mVideoPlayListener);
    }


    /**
     * 直链播放埋点状态记录
     */
    private boolean hasRecordValidAD = false;
    /**
     * Set when a direct-URL video completes, so onVideoPreRelease does not also report a break.
     */
    private boolean hasCompleted = false;
    /**
     * 是否onPrepared过
     */
    private boolean hasPrepared = false;

    /**
     * 默认视频播放监听器
     */
    private IVideoPlayListener mVideoPlayListener = new IVideoPlayListener.Stub() {
        @Override
        public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity entity,
                                     int current, int duration) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onProgressUpdate(current);
            }
            // The valid-play event fires at most once per direct-URL playback, on the first update
            // past 5000 ms.
            if (current > 5000 && mPlayVideoInfo.isDirectUrlPlay()) {
                if (!hasRecordValidAD) {
                    hasRecordValidAD = true;
                    //大于5秒说明是被播放有效的内容
                    SDKAdPlayEventUtils.recordValidPlay();
                }
            }
        }

        @Override
        public void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity entity, int width,
                                       int height) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onRenderStart(VideoStateInquirer inquirer, PlayEntity entity) {
            // Startup time is the gap from the play call to the first rendered frame.
            long endTime = System.currentTimeMillis();
            Logger.d("PlayerSDK", "onRenderStart: 启播耗时=" + (int) (endTime - mPlayStartTime));
            Logger.d("PlayerSDK", "engineInfo=" + inquirer.getEngineInfo());

            if (mPlayVideoInfo.isDirectUrlPlay()) {
                SDKAdPlayEventUtils.recordPlay();
            }

            // Keep-position is turned on after the first render so later restarts resume in place;
            // this and the host callback only happen when a listener is set.
            if (mOnVideoPlayListener != null) {
                //非第一次进来进度保持
                mVideoEntity.getPlaySettings().setKeepPosition(true);
                //如果是切换分辨率，播放视频的View变化但是播放的地址等没有变化，导致不会走onVideoPlay
                if (mIsResolutionChanging) {
                    mOnVideoPlayListener.onResolutionChanged(getCurrentResolution());
                } else {
                    mOnVideoPlayListener.onVideoRenderStart();
                }
            }
            // Cleared even without a listener, so a stale flag never turns a later normal render
            // into a resolution change.
            mIsResolutionChanging = false;
        }

        @Override
        public void onPrepared(VideoStateInquirer inquirer, PlayEntity entity) {
            Logger.d("PlayerSDK", "onPrepared");
            // Marks the playback as prepared before autoplay, so the pause that autoplay may cause
            // is forwarded.
            hasPrepared = true;
            // Autoplay goes through play(), which does nothing after release or stop.
            if (mPlayVideoInfo.isAutoPlay()) {
                play();
            }
            if (mPlayVideoInfo.isDirectUrlPlay()) {
                // The layout is resized only for direct URLs and only when both dimensions are
                // positive.
                if (inquirer.getVideoWidth() > 0 && inquirer.getVideoHeight() > 0) {
                    Logger.d("PlayerSDK", "width=" + inquirer.getVideoWidth() + ", height="
                            + inquirer.getVideoHeight());
                    mPlayerView.getLayerHostMediaLayout().setVideoSize(inquirer.getVideoWidth(),
                            inquirer.getVideoHeight());
                }
            }
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onPrepared();
            }
        }

        @Override

        public void onBufferStart(VideoStateInquirer inquirer, PlayEntity entity) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onBufferStart();
            }
        }

        @Override
        public void onBufferEnd(VideoStateInquirer inquirer, PlayEntity entity) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onBufferEnd();
            }
        }

        @Override
        public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity entity) {
            if (mOnVideoPlayListener != null) {
                // A direct-URL completion is reported as 100 percent with the full duration; this
                // and hasCompleted happen only when a listener is set.
                if (mPlayVideoInfo.isDirectUrlPlay()) {
                    hasCompleted = true;
                    SDKAdPlayEventUtils.recordPlayBreakOrOver(100, inquirer.getDuration(), true);
                }
                Logger.d("PlayerSDK", "onVideoCompleted");
                mOnVideoPlayListener.onVideoCompleted();
            }
        }

        @Override
        public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity entity) {
            try {
                //重置状态
                mVideoInitPlay = false;
                // On release the break percent comes from the current position against the
                // duration, unless completion was already reported.
                if (mPlayVideoInfo.isDirectUrlPlay() && !hasCompleted) {
                    SDKAdPlayEventUtils.recordPlayBreakOrOver(
                            (int) TimeUtils.timeToFloatPercent(inquirer.getCurrentPosition(),
                                    inquirer.getDuration()), inquirer.getDuration(),
                            inquirer.isVideoPlayCompleted());
                }
                // The play-over event is sent for every release; any exception from the reporting
                // is swallowed.
                VideoPlayEventUtils.recordPlayOverEvent(entity,
                        inquirer, mIsFullScreen, getCurrentVideoSpeed());
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity entity) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onVideoReleased();
            }
        }

        @Override
        public void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity entity,
                                        boolean isSeekSucceed) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onVideoSeekComplete(isSeekSucceed);
            }
        }

        @Override
        public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity entity) {
            // onEngineInitPlay sets the flag, so the first play after engine start is recorded as
            // a start there and not as a resume here.
            if (mVideoInitPlay) {
                //起播事件已在onEngineInitPlay中记录
                mVideoInitPlay = false;
            } else {
                VideoPlayEventUtils.recordPauseOrPlay(entity, inquirer, false, mIsFullScreen);
            }
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoPause(VideoStateInquirer inquirer, PlayEntity entity) {
            VideoPlayEventUtils.recordPauseOrPlay(entity, inquirer, true, mIsFullScreen);
            // Pauses before onPrepared are not forwarded to the host.
            if (mOnVideoPlayListener != null && hasPrepared) {
                mOnVideoPlayListener.onVideoPause();
            }
        }

        @Override
        public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity entity) {
            mVideoInitPlay = true;
            VideoPlayEventUtils.recordPlayStartEvent(entity, mIsFullScreen, getCurrentVideoSpeed());
        }

        @Override
        public void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity entity,
                                        Resolution
                                                resolution, boolean success) {
            //没用到这里的回调
        }

        @Override
        public void onError(VideoStateInquirer inquirer, PlayEntity entity,
                            com.ss.ttvideoengine.utils.Error error) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onVideoError(error);
            }
        }


        @Override
        public void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity entity,
                                           int videoStatusException) {
            if (mOnVideoPlayListener != null) {
                // A status exception is wrapped as an Error tagged "getVideoInfo" so the host gets
                // one error callback for both cases.
                com.ss.ttvideoengine.utils.Error error =
                        new com.ss.ttvideoengine.utils.Error("getVideoInfo", videoStatusException);
                mOnVideoPlayListener.onVideoError(error);
            }
        }
    };
    /**
     * Package-visible; set by setFullScreen and read by every event report in this class.
     */
    boolean mIsFullScreen = false;
    /**
     * 广告播放监听器
     */
    private IVideoPlayListener mAdPlayListener = new IVideoPlayListener.Stub() {
        @Override
        public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity entity,
                                     int current, int duration) {
            // Remaining ad time in whole seconds by integer division. Example: duration 15000,
            // current 9500 gives 5.
            int time = (duration - current) / 1000;
            // Without a host listener, neither the valid-play track nor the countdown is sent.
            if (mOnVideoPlayListener == null) {
                return;
            }
            if (!mHasAdSendValidPlayTrack) {
                // Valid play is tracked once remaining seconds drop to displayTime minus
                // effectivePlayTime. Example: 15 and 5 give a threshold of 10, so it fires once 10
                // seconds or fewer remain.
                if (time <= mFrontPatchAd.getDisplayTime() -
                        mFrontPatchAd.getVideoInfo().getEffectivePlayTime()) {
                    //有效播放
                    AdTrackSender.sendTrack("play_valid",
                            mFrontPatchAd.getVideoInfo().getEffectivePlayTrackUrlList(),
                            mFrontPatchAd.getAdId(),
                            mFrontPatchAd.getLogExtra());
                    mHasAdSendValidPlayTrack = true;
                }
            }
            mOnVideoPlayListener.onPreAdCountDown(time);
        }

        @Override
        public void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity entity, int width
                , int height) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onRenderStart(VideoStateInquirer inquirer, PlayEntity entity) {
            if (mOnVideoPlayListener != null) {
                // Marks the ad as playing so setFullScreen routes events to the ad reporter;
                // resetAdPlayStatus clears it.
                mIsAdPlaying = true;
                //前贴广告非第一次进来进度保持
                mPreAdEntity.getPlaySettings().setKeepPosition(true);
                mOnVideoPlayListener.onPreAdStart(mFrontPatchAd);
            }
        }

        @Override
        public void onPrepared(VideoStateInquirer inquirer, PlayEntity entity) {
            Logger.d("PlayerSDK", "onAdPrepared");
            if (mPlayVideoInfo.isAutoPlay()) {
                // The ad also autoplays only through play(), which checks the release flag.
                play();
            }
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onAdPrepared();
            }
        }

        @Override
        public void onBufferStart(VideoStateInquirer inquirer, PlayEntity entity) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onBufferStart();
            }
        }

        @Override
        public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity entity) {
            //广告有效播放已经在onProgressUpdate方法里面判断，因为onVideoPlay会回调多次
            //播放开始，前贴曝光
            AdEventReporter.reportShow(mFrontPatchAd, mIsFullScreen);
            // The show report and show track are sent on every play callback, including resumes;
            // the play track below is sent once per ad.
            AdTrackSender.sendTrack("show",
                    mFrontPatchAd.getTrackUrlList(), mFrontPatchAd.getAdId(),
                    mFrontPatchAd.getLogExtra());
            if (!mHasAdSendPlayEvent) {
                Logger.d("PlayerSDK", "sendAdTrack and sendPlayEvent");
                //一个广告的播放埋点只发送一次
                AdTrackSender.sendTrack("play",
                        mFrontPatchAd.getVideoInfo().getPlayTrackUrlList(),
                        mFrontPatchAd.getAdId(),
                        mFrontPatchAd.getLogExtra());
                AdEventReporter.reportPlay(mFrontPatchAd, mIsFullScreen);
                mHasAdSendPlayEvent = true;
            }
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onPreAdPlay();
            }
        }

        @Override
        public void onVideoPause(VideoStateInquirer inquirer, PlayEntity entity) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onPreAdPaused();
            }
        }

        @Override
        public void onBufferEnd(VideoStateInquirer inquirer, PlayEntity entity) {
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onBufferEnd();
            }
        }

        @Override
        public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity entity) {
            AdTrackSender.sendTrack("play_over",
                    mFrontPatchAd.getVideoInfo().getPlayoverTrackUrlList(),
                    mFrontPatchAd.getAdId(),
                    mFrontPatchAd.getLogExtra());
            // Cleared before release, so the play-over report that follows is marked as not
            // interrupted.
            mIsAdBreak = false;
            if (mOnVideoPlayListener != null) {
                mOnVideoPlayListener.onPreAdEnd();
            }
            // The ad view is released and its listener removed before the main video starts.
            mPlayerView.release();
            mPlayerView.unregisterVideoPlayListener(mAdPlayListener);
            playVideo();
        }

        @Override
        public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity entity) {
            try {
                int watchedDuration = inquirer.getWatchedDuration();
                int adDuration = inquirer.getDuration();
                //已观看时长占展示时长的百分比
                int percent = (int) (watchedDuration * 100.0F /
                        (mFrontPatchAd.getDisplayTime() * 1000));
                if (percent > 100) {
                    percent = 100;
                }
                AdEventReporter.reportPlayDuration(mFrontPatchAd, mIsFullScreen, watchedDuration);
                AdEventReporter.reportPlayOver(mFrontPatchAd, mIsFullScreen,
                        mIsAdBreak, watchedDuration, adDuration, percent);
                // Flags are reset after the reports so the next ad starts fresh; an exception
                // anywhere in the block skips the reset.
                resetAdPlayStatus();
            } catch (Exception ignore) {
            }

        }

        @Override
        public void onFullScreen(VideoStateInquirer inquirer, PlayEntity entity, boolean inFullScreen,
                                 int widthDp, boolean heightReady, boolean heightMax) {
        }

        @Override
        public void onError(VideoStateInquirer inquirer, PlayEntity entity,
                            com.ss.ttvideoengine.utils.Error error) {
            //广告播放异常时直接播放正片
            SimpleMediaView view = mPlayerView;
            Logger.d("PlayerSDK", "前贴广告异常");
            view.release();
            playVideo();
        }

        @Override
        public void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity entity,
                                           int videoStatusException) {
            // A status exception falls back the same way as an error.
            Logger.d("PlayerSDK", "前贴广告异常");
            mPlayerView.release();
            playVideo();
        }
    };

    /**
     * Returns the flag last set by setFullScreen.
     */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * 切换全屏时的操作
     * @param isFullscreen 是否全屏
     */
    public void setFullScreen(boolean isFullscreen) {
        // The flag is stored first, then the change is reported to the ad reporter while an ad is
        // playing, or recorded for the main video otherwise.
        mIsFullScreen = isFullscreen;
        if (mIsAdPlaying) {
            //如果是广告正在播放
            AdEventReporter.reportFullScreenChange(mFrontPatchAd, isFullscreen);
        } else {
            VideoPlayEventUtils.recordFullScreenEvent(mVideoEntity, isFullscreen);
        }
    }
}
