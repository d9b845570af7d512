/*
 * Shows a guide bubble once per type and records in a preferences file, keyed by the type code,
 * whether it was already shown. A layout is created only for unshown types, show posts a delayed
 * task on a main-thread handler, and hide cancels that task.
 */
package com.ralsadex.mllauncher.mlwidget.popupguide

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View

import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.ff.component.utils.common.SPUtils
import com.ralsadex.mlbase.report.BIReporter

class BubbleGuideUtils(private val mActivity: Activity, @BubbleGuideType private val mType: Int) {

    private val SP_FILE_NAME = "ml_PopupGuideUtils"
    private var mBubbleLayout: BubbleLayout?
    private val mHandler = Handler(Looper.getMainLooper())
    private var mHasShown: Boolean

    init {
        mHasShown = SPUtils.getInstance(SP_FILE_NAME).getBoolean(mType.toString())
        mBubbleLayout = if (!mHasShown) {
            BubbleLayout(mActivity)
        } else {
            null
        }
    }

    fun tryToShowBubbleGuide(focusView: View, delay: Long = 300) {
        val bubbleLayout = mBubbleLayout ?: return
        // Cancels any earlier pending show, so only the delay of the last call takes effect.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({
            //上报数据
            try{
                BIReporter.report_3807DEB7D0("guide",mType.toString())
            }catch (e:Exception){
                e.printStackTrace()
            }
            SPUtils.getInstance(SP_FILE_NAME).put(mType.toString(), true)
            mHasShown = true
            LogUtils.d("添加场景", "show: ${focusView.bottom}")
            bubbleLayout.show(focusView, mActivity, mType)
        }, delay)
    }

    fun tryToHideBubbleGuide() {
        if (mBubbleLayout == null) {
            return
        }
        mHandler.removeCallbacksAndMessages(null)

        mBubbleLayout?.hide()
        // If hide cancels a show that has not run yet, the layout is kept for a later try. After a
        // show, the layout is released, so further calls return early.
        if (mHasShown) {
            mBubbleLayout = null
        }
    }
}
