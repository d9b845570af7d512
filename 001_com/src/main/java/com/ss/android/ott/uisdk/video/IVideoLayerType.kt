/*
 * Enumerates the video layer kinds and ties each one to the BaseVideoLayer subclass that
 * implements it. Callers such as PlaybackSpeedHelper and PlayerHelper pass a constant's ordinal,
 * not its layerClass, to SimpleMediaView.getLayer. The declaration order therefore also serves as
 * the layer lookup key.
 */
package com.ss.android.ott.uisdk.video

import com.ss.android.ott.uisdk.ad.ecommerce.view.EcommerceAdLayer
import com.ss.android.ott.uisdk.video.layer.ChangeResolutionTipLayer
import com.ss.android.ott.uisdk.video.layer.CoverLayer
import com.ss.android.ott.uisdk.video.layer.EngineInfoLayer
import com.ss.android.ott.uisdk.video.layer.HalfScreenDrainageLayer
import com.ss.android.ott.uisdk.video.layer.HalfScreenRedirectLayer
import com.ss.android.ott.uisdk.video.layer.KzpLayer
import com.ss.android.ott.uisdk.video.layer.ManualCardLayer
import com.ss.android.ott.uisdk.video.layer.OverlayLayer
import com.ss.android.ott.uisdk.video.layer.PlayControlLayer
import com.ss.android.ott.uisdk.video.layer.PlayErrorLayer
import com.ss.android.ott.uisdk.video.layer.PlayListOverLayer
import com.ss.android.ott.uisdk.video.layer.PlayerLayer
import com.ss.android.ott.uisdk.video.layer.ProgressLineLayer
import com.ss.android.ott.uisdk.video.layer.ResolutionDowngradeLayer
import com.ss.android.ott.uisdk.video.layer.VideoInfoLayer
import com.ss.android.ott.uisdk.video.layer.VideoSlideAnimLayer
import com.ss.android.ott.uisdk.video.layer.VideoToastLayer
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

/**
 * Lookups by ordinal stay correct only while constants keep their positions. Inserting, removing
 * or reordering a constant shifts every later ordinal and changes which layer getLayer returns.
 */
enum class IVideoLayerType(
        val layerClass: Class<out BaseVideoLayer>
) {
    LAYER_TYPE_EVENT(PlayerLayer::class.java),//播放器事件监听层
    LAYER_TYPE_VIDEO_STARTING(CoverLayer::class.java),//视频封面
    LAYER_TYPE_PLAY_CONTROL(PlayControlLayer::class.java),//播放控制器
    LAYER_TYPE_VIDEO_SLIDE_ANIM(VideoSlideAnimLayer::class.java),//上下滑动引导
    LAYER_TYPE_ENGINE_INFO(EngineInfoLayer::class.java),//引擎数据层
    LAYER_TYPE_PROGRESS_LINE(ProgressLineLayer::class.java),//播放进度条层
    LAYER_TYPE_PLAY_ERROR(PlayErrorLayer::class.java),//播放错误控制层
    LAYER_TYPE_PLAY_LIST_OVER(PlayListOverLayer::class.java),//播放顺序串联结束层
    DOWNGRADE_RESOLUTION(ResolutionDowngradeLayer::class.java),//降分辨率弹窗
    LAYER_TYPE_VIDEO_INFO(VideoInfoLayer::class.java),//视频描述信息层
    LAYER_TYPE_VIDEO_SHOW_COMMON_TOAST(VideoToastLayer::class.java),//统一toast承载层
    LAYER_TYPE_CHANGE_RESOLUTION_TIP(ChangeResolutionTipLayer::class.java),//分辨率变化toast承载层
    LAYER_TYPE_VIDEO_KZP(KzpLayer::class.java),//看准派层
    LAYER_TYPE_ECOMMERCE_AD(EcommerceAdLayer::class.java),//电商广告层
    LAYER_TYPE_XSG_APK_INSTALL(ManualCardLayer::class.java),//apk手动安装引导层
    LAYER_TYPE_XSG_APK_HALF_SCREEN_DRAINAGE(HalfScreenDrainageLayer::class.java),//apk半屏引流层
    /**
     * The full-screen drainage constant is bound to HalfScreenRedirectLayer, which playInternal
     * adds under its full-screen note. The half-screen constant above uses
     * HalfScreenDrainageLayer.
     */
    LAYER_TYPE_XSG_APK_FULL_SCREEN_DRAINAGE(HalfScreenRedirectLayer::class.java),
    /**
     * This is the last constant, so it has the highest ordinal; playInternal adds OverlayLayer
     * only when videoType is 1.
     */
    LAYER_TYPE_OPEN_OTT_OVER(OverlayLayer::class.java),
}
