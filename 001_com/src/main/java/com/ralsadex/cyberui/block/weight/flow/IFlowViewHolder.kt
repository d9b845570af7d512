/*
 * Contract for flow view holders covering voice corner display, full-visibility checks, release,
 * and exposure runnables that can be started, removed or force-cleared.
 */
package com.ralsadex.cyberui.block.weight.flow

import com.ralsadex.cyberui.block.IVoiceCornerView

/**
 *将IFlowViewHolder于曝光分离开，因为下面这个类其实会被继承，因为曝光不需要去使用，所以我们将
 * 其独立出来
 */
interface IFlowViewHolder {

    /**
     * 更改角标显隐/不会触发真实展示
     */
    fun showVoiceCorner(show: Boolean)

    /**
     * 触发音下角标动画和文本修改
     */
    fun onVoiceMessage(message: String?)


    /**
     * 是否全可见，可见才执行曝光
     * 这里cycleTab中的TabBean中也是会继承IFlowViewHolder类型，这个列表用于中断曝光
     * ，且没有实现这个方法，首选cycleTab中这个方法获取到是empty，需要额外去处理
     */
    fun getFullVisibleViews(): List<IVoiceCornerView>

    /**
     * 移除曝光事件
     */
    fun removeExposedRunnable()

    fun releaseSelf()

    /**
     * 开始倒计时曝光
     */
    fun startExposedRunnable()

    fun isFullVisible(): Boolean;

    /**
     * Overload of removeExposedRunnable with a forceClear flag; what forcing changes is decided by
     * each implementation.
     */
    fun removeExposedRunnable(forceClear: Boolean)
}
