/*
 * Prepares a SimpleMediaView to play one StreamBean and holds player preferences read from
 * SettingsStore. playVideo checks its input, picks a resolution and builds a VideoModel from the
 * bean's cached play info. It then calls playInternal, which adds layers, builds the LayerHelper,
 * fills the play entity's bundle, sets the speed and starts playback. The bundle carries the bean
 * under "streamBean" so that getStreamBean can recover it. Each play also changes bean fields such
 * as start_posi, relatedStartSeekPos and playbackTimes.
 */
@file:JvmName("PlayerHelper")

package com.ss.android.ott.uisdk.video

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bytedance.common.utility.Logger
import com.ss.android.ott.ottplayersdk.commonbase.VideoResolutionSettingHelper
import com.ss.android.ott.ottplayersdk.settings.PlayerLocalDefaultSettings
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.helper.DowngradeResolutionManager
import com.ss.android.ott.uisdk.helper.SettingsStore
import com.ss.android.ott.uisdk.helper.ShortVideoHelper
import com.ss.android.ott.uisdk.helper.TimeFormatter
import com.ss.android.ott.uisdk.longvideo.base.item.feed.FeedBlockHelper
import com.ss.android.ott.uisdk.video.layer.HalfScreenDrainageLayer
import com.ss.android.ott.uisdk.video.layer.HalfScreenRedirectLayer
import com.ss.android.ott.uisdk.video.layer.KzpLayer
import com.ss.android.ott.uisdk.video.layer.ManualCardLayer
import com.ss.android.ott.uisdk.video.layer.OverlayLayer
import com.ss.android.ott.uisdk.video.layer.PlayControlLayer
import com.ss.android.ott.uisdk.video.layer.ResolutionDowngradeLayer
import com.ss.android.ott.uisdk.video.layer.VideoInfoLayer
import com.ss.android.ott.uisdk.video.layer.VideoSlideAnimLayer
import com.ss.android.ott.uisdkadapter.R
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.pref.VideoPref
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef
import org.json.JSONObject

private const val TAG = "PlayerHelper"

/**
 * Read once when this file's top-level properties initialise, with true passed as the fallback.
 * Assigning it changes only the in-memory value here.
 */
var skipStartToast: Boolean = loadSkipStartToast()

private fun loadSkipStartToast(): Boolean {
    return SettingsStore.getInstance()
            .getBoolean2("player_config", "skip_start_show_toast", true)
}

/**
 * The getter is exported to Java as isSkipStartEnd. The value is loaded once, with a fallback of
 * false.
 */
@get:JvmName("isSkipStartEnd")
var skipStartEnd: Boolean = loadSkipStartEnd()

private fun loadSkipStartEnd(): Boolean {
    return SettingsStore.getInstance()
            .getBoolean2("player_config", "skip_start_end_enable", false)
}

/**
 * The stored integer falls back to the engine's default resolution setting and is then mapped to a
 * Resolution.
 */
var defaultResolution = loadDefaultResolution()

/**
 * Starts equal to defaultResolution. playVideo reads it on every call, so changing it affects
 * later plays only.
 */
var globalResolution: Resolution = defaultResolution

private fun loadDefaultResolution(): Resolution {
    return VideoResolutionSettingHelper.getVideoResolution(
            SettingsStore.getInstance().getInt2(
                    "player_config", "land_video_global_resolution", PlayerSettings.inst().mDefaultVideoResolution.get()
            )
    )
}

/**
 * Returns the position of the first bean whose video_id equals vid, so duplicates resolve to the
 * earliest one. Returns -1 for a null or empty list, an empty vid or no match.
 */
fun indexOfVideo(vid: String, list: List<StreamBean>?): Int {
    if (list != null && list.isNotEmpty() && !TextUtils.isEmpty(vid)) {
        for (i in list.indices) {
            if (vid == list[i].video_id) {
                return i
            }
        }
    }
    return -1
}

/**
 * With index -1, as indexOfVideo returns on a miss, nextIndex becomes 0 and the first bean's title
 * is returned. A last index or a null title yields "".
 */
fun getNextTitle(index: Int, list: List<StreamBean>?): String {
    if (!list.isNullOrEmpty()) {
        val nextIndex = index + 1
        if ((nextIndex >= 0) && nextIndex < list!!.size && list[nextIndex].title != null) {
            return list[nextIndex].title ?: ""
        }
    }
    return ""
}

/**
 * Prefers the first large image, then the first entry of the middle image's url_list. A null bean
 * or empty URLs give "".
 */
fun getCoverUrl(streamBean: StreamBean?): String {
    streamBean ?: return ""
    var url = streamBean.large_image_list?.getOrNull(0)?.url
    if (!url.isNullOrEmpty()) return url
    url = streamBean.middle_image?.url_list?.getOrNull(0)?.url
    if (!url.isNullOrEmpty()) return url
    return ""
}

/**
 * Returns null when the bean lacks a vid or play info, when the cached info has expired, or when
 * parsing throws. Callers must accept a null model.
 */
fun buildVideoModel(streamBean: StreamBean?): VideoModel? {
    if (streamBean == null || TextUtils.isEmpty(streamBean.video_id) || TextUtils.isEmpty(streamBean.video_play_info)) {
        return null
    }
    // Age of the bean measured from businessModel.createTimeMillis. It counts as expired once it
    // reaches mVideoModelValidTime, the boundary included.
    val cost = System.currentTimeMillis() - streamBean.businessModel.createTimeMillis
    if (cost >= PlayerSettings.inst().mVideoModelValidTime.get()) {
        // 过期
        return null
    }
    try {
        val videoRef = VideoRef()
        videoRef.extractFields(JSONObject(streamBean.video_play_info))
        val videoInfo = videoRef
        // If field 2 of the parsed VideoRef is empty, it is filled with the bean's video_id.
        if (TextUtils.isEmpty(videoInfo.getValueStr(2))) {
            videoInfo.setValue(2, streamBean.video_id)
        }
        val videoModel = VideoModel()
        videoModel.videoRef = videoInfo
        return videoModel
    } catch (e: Throwable) {
        e.printStackTrace()
        return null
    }
}

/**
 * Returns the resume position compared against video_duration in seconds. For videoType other than
 * 1 the result is always 0. For type 1, a positive VideoPref progress wins over
 * relatedStartSeekPos or historyDuration. Example: duration 120 with stored 60000 returns 60000,
 * while stored 119500 gives 119.5 > 119 and returns 0.
 */
fun getStartPosition(streamBean: StreamBean): Long {
    var seekPosi: Long?
    if (streamBean.businessModel.relatedStartSeekPos > 0) {
        // 相关推荐
        seekPosi = streamBean.businessModel.relatedStartSeekPos
    } else {
        seekPosi = streamBean.historyDuration
    }
    if (streamBean.businessModel.videoType == 1) {
        val progress = VideoPref.tryGetVideoProgress(streamBean.video_id)
        if (progress != null && (progress > 0)) {
            seekPosi = progress
        }
    } else {
        seekPosi = 0
    }
    // Negative positions, or positions within the last second of the video, restart from 0.
    if (seekPosi != null && ((seekPosi < 0) || ((seekPosi / 1000F) > streamBean.video_duration - 1))) {
        seekPosi = 0
    }
    return seekPosi ?: 0
}

@JvmOverloads
fun playVideo(
        mediaView: SimpleMediaView?, streamBean: StreamBean?,
        autoEnterFullScreen: Boolean, autoPlay: Boolean,
        config: PlayerConfig = PlayerConfig(),
        onVideoPreStartPlayer: PlayStartListener? = null
) {
    Logger.d(TAG, "playVideo")
    if (mediaView == null || streamBean == null || TextUtils.isEmpty(streamBean.video_id)) {
        Logger.d(TAG, "playVideo mediaView or streamBean or vid is null")
        return
    }
    // Starts from the global resolution; a non-null short-video downgrade resolution then
    // overrides it.
    config.resolution = globalResolution
    mediaView.apply {
        setTtvNetClient(NetClientProvider.getNetClient())
        videoEngineFactory = VideoEngineFactoryProvider.getEngineFactory()
    }
    val isLongVideo = streamBean.businessModel.videoType == 1
    val videoModel = buildVideoModel(streamBean)
    val layerHelper = LayerHelper.Builder(mediaView).apply {
        if (config.showControls)
            enableControls()
        if (config.showProgress)
            enableProgress()
    }
    // The bean's textureLayout travels in seekPosition and reaches setTextureLayout in
    // playInternal.
    config.seekPosition = streamBean.businessModel.textureLayout
    val downgradeResolution = DowngradeResolutionManager.getShortVideoInstance().getDowngradeResolution()
    if (downgradeResolution != null) {
        config.resolution = downgradeResolution
    }
    // Cleared before every play so that a downgrade flag from an earlier play does not carry over.
    streamBean.businessModel.isTriggerDowngradeResolution = false
    if (isLongVideo && ShortVideoHelper.needConfigurePlayer(autoEnterFullScreen, videoModel)) {
        ShortVideoHelper.configurePlayer(mediaView, streamBean, config, videoModel)
    }

    // Exceptions from building layers or starting playback are logged and swallowed, so the caller
    // gets no failure signal.
    try {
        layerHelper.setVideoModel(videoModel)
        playInternal(
                layerHelper, mediaView, streamBean,
                autoEnterFullScreen, autoPlay, false, config, onVideoPreStartPlayer,
        )
    } catch (e: Throwable) {
        Logger.e(TAG, "playVideo error", e)
    }
}

private fun playInternal(
        layerHelper: LayerHelper.Builder, mediaView: SimpleMediaView,
        streamBean: StreamBean, autoEnterFullScreen: Boolean, autoPlay: Boolean,
        isLongVideo: Boolean, config: PlayerConfig,
        onVideoPreStartPlayer: PlayStartListener?
) {
    Logger.d(TAG, "doPlayVideoInternal")
    // Only videoType 1 gets the slide, downgrade, Kzp and drainage layers. The slide layer is
    // added only if the view does not already have one at that ordinal.
    if (streamBean.businessModel.videoType == 1) {
        if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_VIDEO_SLIDE_ANIM.ordinal) == null) {
            layerHelper.addLayer(VideoSlideAnimLayer())
        }//LAYER_TYPE_VIDEO_SLIDE_ANIM
        //降分辨率弹窗
        layerHelper.addLayer(ResolutionDowngradeLayer())
        //看准派层
        layerHelper.addLayer(KzpLayer())
        //手动安装半全屏引导层
        layerHelper.addLayer(ManualCardLayer())//手动安装引导卡片
        layerHelper.addLayer(HalfScreenRedirectLayer())//全屏引流层
        layerHelper.addLayer(HalfScreenDrainageLayer())//半屏引流层
        layerHelper.addLayer(OverlayLayer())// 开平接入
    }
    //视频描述信息层
    layerHelper.addLayer(VideoInfoLayer())
    //控制层
    layerHelper.addLayer(PlayControlLayer())
    layerHelper.setTitle(streamBean.title)
            .setLoop(false)
            .setVideoId(streamBean.video_id)
            .setCoverUrl(getCoverUrl(streamBean))
            .setPlayAuthToken(streamBean.play_auth_token, streamBean.play_biz_token)
            .setPlayKeyToken(streamBean.play_key_token)
            .setResolution(config.resolution)
            .setPlaySettings(PlayerDefaults.getPlaySettings())
            .setEngineSettings(PlayerDefaults.getEngineSettings())
            .setRepeatMode(config.repeatMode)
            .setTextureLayout(config.seekPosition)
            .setStreamBean(streamBean)
            .build()

    //绑定业务先关信息
    streamBean.businessModel.video_start_time = System.currentTimeMillis()
    // Set here for every video. For videoType 1, applyStartProgress overwrites it with the
    // adjusted value in seconds.
    streamBean.businessModel.start_posi = (getStartPosition(streamBean) / 1000).toString()
    val playEntity = mediaView.playEntity
    // The entity's existing bundle is updated in place when present, so keys from earlier plays
    // remain unless overwritten.
    val bundle = playEntity.bundle ?: Bundle()
    val extras = config.extras
    // Caller extras go in first, so the fixed keys below take precedence on a name clash.
    if (extras != null && !extras.isEmpty) bundle.putAll(extras)
    bundle.putString("position", if (autoEnterFullScreen) "detail" else "list")
    bundle.putBoolean("autoPlay", autoPlay)
    bundle.putSerializable("streamBean", streamBean)
    bundle.putBoolean("long", isLongVideo)
    bundle.putBoolean("show_slide_tip", streamBean.businessModel.isShowSlideTip)
    // A play-control value other than 1 marks the play as a trial watch.
    bundle.putBoolean("is_trial_watch", streamBean.businessModel.lv_vip_play_control != 1)
    // video_duration is in seconds; the bundle stores milliseconds, for example 120 becomes
    // 120000.
    bundle.putLong("duration", streamBean.video_duration * 1000)
    // A block_style of 103 or -1 marks a deep video, and 107 marks a custom channel. Other styles
    // set neither key.
    if (streamBean.businessModel.block_style == 103 || streamBean.businessModel.block_style == -1) {
        bundle.putBoolean("is_deep_video", true)
    }
    if (streamBean.businessModel.block_style == 107) {
        bundle.putBoolean("is_custom_channel", true)
    }
    applyStartProgress(playEntity, streamBean, bundle)
    playEntity.bundle = bundle
    if (config.showView) mediaView.visibility = View.VISIBLE
    // Skipped for videoType 3 and when the OS player or soft decode is enabled. Otherwise the
    // speed is always written: the control layer's curSpeed if a layer is registered, else 1.
    if (streamBean.businessModel.videoType != 3 && !PlayerLocalDefaultSettings.landVideoOSPlayer() && !PlayerLocalDefaultSettings.landVideoSoftDecode()
    ) {
        val backParams: PlaybackParams = mediaView.playBackParams ?: PlaybackParams()
        var speed = 1f
        (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) as? PlayControlLayer)?.let {
            if (it.controlView != null) {
                speed = it.controlView!!.curSpeed
            }
        }
        backParams.speed = speed
        mediaView.playBackParams = backParams
    }

    Logger.d(TAG, "doPlayVideoInternal onVideoPreStartPlay")
    onVideoPreStartPlayer?.onVideoPreStartPlay()

    // When FeedBlockHelper.isTop is false, play is not called. The steps below still run: the seek
    // reset, the full-screen entry and the playback count.
    if (FeedBlockHelper.isTop) {
        Logger.d(TAG, "doPlayVideoInternal play")
        mediaView.play()
    } else {
        Logger.i(TAG, "doPlayVideoInternal FeedBlockHelper.isFragmentAvailable==false(播放失败)")
    }
    // The related-recommendation start position is used once, so later plays fall back to history
    // or stored progress.
    streamBean.businessModel.relatedStartSeekPos = 0

    if (autoEnterFullScreen && !mediaView.isFullScreen) {
        mediaView.enterFullScreen()
    }
    streamBean.businessModel.playbackTimes++
}


/**
 * Only for videoType 1. It decides whether to resume, records the outcome in VideoPref and sets
 * the half-screen start toast.
 */
fun applyStartProgress(playEntity: PlayEntity, streamBean: StreamBean, bundle: Bundle) {
    if (streamBean.businessModel.videoType != 1) return
    var toastText = ""
    var startPosition = getStartPosition(streamBean)
    val landVideoReplayFromStartTime =
            PlayerSettings.inst().mLongVideoReplayFromStartTime.get()
    // Resumes only when the position exceeds the replay threshold and more than that threshold
    // remains before the end, since the comparison uses millisecond positions. Example: threshold
    // 10000, position 60000, duration 120 leaves 60000 and resumes with a toast. Position 115000
    // leaves 5000 and restarts at 0.
    if (startPosition > landVideoReplayFromStartTime) {
        if (streamBean.video_duration * 1000 - startPosition > landVideoReplayFromStartTime) {
            toastText = buildContinueText(startPosition)
        } else {
            startPosition = 0
        }
    } else startPosition = 0
    // A restart removes the saved position; a resume stores the position it settled on.
    if (startPosition <= 0) {
        VideoPref.popVideoPos(streamBean.video_id)
    } else {
        VideoPref.pushVideoProgress(streamBean.video_id, startPosition)
    }
    streamBean.businessModel.start_posi = (startPosition / 1000).toString()
    // The toast text stays empty when playback restarts from 0.
    bundle.putCharSequence("render_start_toast", toastText)
    bundle.putBoolean("render_start_toast_on_half_screen", true)
}

/**
 * Recovers the bean that playInternal stored under "streamBean". Returns null when the entity or
 * bundle is missing, or when the value is not a StreamBean.
 */
fun getStreamBean(entity: PlayEntity?): StreamBean? {
    val bundle = entity?.bundle
    return if (entity != null && bundle != null) {
        bundle.getSerializable("streamBean") as? StreamBean
    } else {
        null
    }
}

/**
 * Takes milliseconds and formats whole seconds, so 65000 is passed as 65, between the prefix and
 * suffix strings.
 */
fun buildContinueText(timeMillis: Long): String {
    return UisdkInitService.getContext().resources.getString(R.string.play_continuation_continue_prefix) +
            TimeFormatter.formatDuration(timeMillis / 1000) +
            UisdkInitService.getContext().resources.getString(R.string.play_continuation_continue_suffix)
}
