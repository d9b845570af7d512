/*
 * Lets one overlay layout live inside a parent view on demand. The binding is inflated at
 * construction or on first use, and showStateChange adds or removes its root only when the
 * requested state differs from the current one. Subclasses hook in through onInitView after
 * inflation, onShowStateChange after a toggle and onScreenTypeChange after a screen-type switch,
 * and must supply onRelease.
 */
package com.ralsadex.mlauncher.subject.recommend.view.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.ralsadex.mlauncher.subject.recommend.controller.PlayerListenerAdapter

import java.lang.ref.WeakReference

abstract class BaseSingleMediaViewProxy<T : ViewDataBinding>(attachView: ViewGroup,
    screenType: MlScreenType,
    protected var mLayoutRes: Int,
    isLateInit: Boolean) : PlayerListenerAdapter() {

    /**
     * Held weakly so the proxy does not keep the parent alive; once it is collected, inflating and
     * showing do nothing.
     */
    private var mAttachView: WeakReference<ViewGroup>
    protected var mContext: Context
    protected var mViewBinding: T? = null
    protected var mScreenType: MlScreenType
    protected var mShowState = MlShowState.HIDE

    init {
        mAttachView = WeakReference(attachView)
        mContext = attachView.context
        mScreenType = screenType
        if (!isLateInit) {
            inflateRootView()
        }
    }

    private fun inflateRootView() {
        mAttachView.get()?.let {
            // Inflated with attachToParent false so the root is not in the parent yet; only
            // showStateChange adds it.
            mViewBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), mLayoutRes, it, false)
            onInitView()
        }
    }

    private fun hasInflateRootView() = mViewBinding != null

    protected open fun onInitView() {
    }

    /*外部调用 显示 或隐藏*/
    fun showStateChange(showState: MlShowState) {
        if (!hasInflateRootView()) inflateRootView() // 保证每个 proxy 从未有过 子控件到父控件伴随着第一次显示的过程，所以这里主动调用。
        mAttachView.get()?.let { rootView ->
            getRootView()?.let {
                // Comparing with the stored state keeps the root from being added twice, which
                // addView rejects for a child that already has a parent; since the state starts as
                // HIDE, an initial HIDE inflates but changes nothing.
                if (showState != mShowState) {
                    mShowState = showState
                    if (showState == MlShowState.SHOW) {
                        rootView.addView(it)
                    } else {
                        rootView.removeView(it)
                    }
                    onShowStateChange()
                }
            }
        }
    }

    /**
     * 主动的尝试调用 binding inflate 的时机
     */
    fun tryInitView() {
        if (!hasInflateRootView()) inflateRootView()
    }

    protected open fun onShowStateChange() {

    }

    fun screenTypeChange(screenType: MlScreenType) {
        if (mScreenType != screenType) {
            mScreenType = screenType
            onScreenTypeChange()
        }
    }

    protected abstract fun onScreenTypeChange()

    fun isShowing(): Boolean {
        return mShowState == MlShowState.SHOW
    }

    protected fun releaseViewBinding() {
        mViewBinding?.unbind()
        mViewBinding = null
    }

    private fun getRootView(): View? {
        if (!hasInflateRootView()) inflateRootView()
        return mViewBinding?.root
    }

    abstract fun onRelease()
}
