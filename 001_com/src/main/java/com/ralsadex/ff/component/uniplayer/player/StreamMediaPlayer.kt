/*
 * Extends the basic player contract with streaming features: switching resolution through
 * StreamInfo, buffer queries, speed options, aspect ratio, current video info, and listeners for
 * authorization, display-view creation, loading and resolution changes. It also implements
 * IAdModelManager by holding a replaceable ad model. mediaInfo and userInfo are public nullable
 * vars, and init also receives both as arguments.
 */
package com.ralsadex.ff.component.uniplayer.player

import com.ralsadex.ff.component.uniplayer.ad.AdModelProxy
import com.ralsadex.ff.component.uniplayer.ad.IAdModel
import com.ralsadex.ff.component.uniplayer.ad.IAdModelManager
import com.ralsadex.ff.component.uniplayer.auth.OnAuthorizeResultListener
import com.ralsadex.ff.component.uniplayer.auth.PlayerUserInfo
import com.ralsadex.ff.component.uniplayer.data.AspectRatio
import com.ralsadex.ff.component.uniplayer.data.MediaInfo
import com.ralsadex.ff.component.uniplayer.data.PlayerVideoInfo
import com.ralsadex.ff.component.uniplayer.data.StreamInfo
import com.ralsadex.ff.component.uniplayer.ui.DisplayViewCallback
import com.ralsadex.ff.component.uniplayer.util.UniLog

/**
 * 流媒体播放器
 *
 * 1、所有的操作接口与监听接口都在这里编写
 *
 *
 */
abstract class StreamMediaPlayer : AbstractMediaPlayer(), IAdModelManager {

    /**
     * Starts as an AdModelProxy; because it is an overridden var, it can be replaced.
     */
    override var adModel: IAdModel = AdModelProxy()

    init {
        // Passes the runtime class name, so a subclass instance supplies its own name rather than
        // StreamMediaPlayer.
        UniLog.setLogTag(javaClass.name)
    }

    /**
     * Stays null until assigned; nothing in this class sets it.
     */
    var mediaInfo: MediaInfo? = null

    var userInfo: PlayerUserInfo? = null

    /**
     * 初始化
     */
    abstract fun init(mediaInfo: MediaInfo?, userInfo: PlayerUserInfo?)

    /**
     * 获取缓存百分比，单位：%
     */
    abstract fun getBufferPercent(): Int

    /**
     * 获取缓冲速度
     */
    abstract fun getBufferSpeed(): Long

    /**
     * 是否开启缓冲监听
     */
    open fun setBufferEnable(enable: Boolean) {
        // The base version only logs the flag and changes nothing.
        UniLog.d("setBufferEnable: $enable")
    }

    /**
     * 获取播放速度选项参数（播放选项）
     */
    abstract fun getPlaySpeedList(): FloatArray

    /**
     * 获取当前清晰度
     */
    abstract fun getCurrentResolution(): StreamInfo

    /**
     * 切换资源
     */
    abstract fun switchResolution(stream: StreamInfo)

    /**
     * 设置播放 ratio
     */
    abstract fun setAspectRatio(aspectRatio: AspectRatio)

    /**
     * 获取当前视频信息
     */
    abstract fun getCurrentVideoInfo(): PlayerVideoInfo

    /**
     * 设置鉴权结果监听
     */
    abstract fun setOnAuthorizeResultListener(lis: OnAuthorizeResultListener?)

    /**
     * 设置显示视图创建回调
     */
    abstract fun setOnDisplayViewCreate(lis: DisplayViewCallback)

    /**
     * 设置视频加载监听
     */
    abstract fun setOnVideoLoadingListener(lis: OnVideoLoadingListener?)

    /**
     * 设置清晰度改变监听
     */
    abstract fun setOnVideoResolutionChangedListener(lis: OnVideoResolutionChangedListener?)

}
