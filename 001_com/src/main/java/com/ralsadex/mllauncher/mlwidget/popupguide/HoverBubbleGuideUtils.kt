/*
 * Decides whether a hover guide bubble may be shown for a given type, and stores per-type show
 * rules in one shared preferences file. The init block loads the rule date, the show count and the
 * last show date, and resets the count on a new day. tryToShowBubbleHover checks the gates, posts
 * the show on a main-thread handler and schedules an automatic hide after ten seconds.
 * tryToHideBubbleHover cancels pending posts and hides the bubble; only if the bubble was really
 * shown does it update the rule through setShowRuleByHideType.
 */
package com.ralsadex.mllauncher.mlwidget.popupguide

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.ff.component.utils.common.SPUtils
import com.ralsadex.mlbase.report.BIReporter
import java.util.Calendar

class HoverBubbleGuideUtils(private val mActivity: Activity, private val mType: Int) {
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var mLastTypeHasShown: Boolean
    private var mDate: Long
    private var mRuleDate: Long
    private var mTimes: Int
    private var mLastShowDate: Long
    private var mBubbleLayout: BubbleLayout? = null
    private var mRealShow = false
    /**
     * Compares counts of whole 86,400,000 ms periods since the epoch, so days split at UTC
     * midnight, not at local midnight.
     */
    private fun isSameDate(time1: Long, time2: Long): Boolean {
        return time1 / (24 * 60 * 60 * 1000) == time2 / (24 * 60 * 60 * 1000)
    }

    fun tryToShowBubbleHover(focusView: View?, delay: Long = 0L) {
        focusView?:return
        // Types after the first ones only show once the previous type has been shown
        mLastTypeHasShown = if (mType <= 3) true else
            SPUtils.getInstance(SP_FILE_NAME).getBoolean((mType -1).toString())
        if (!mLastTypeHasShown) {
            return
        }
        // mDate is today's local midnight, so a rule date set in the future blocks showing until
        // that day arrives.
        if (mDate<mRuleDate) {
            return
        }
        // Blocks showing once two automatic timeouts have been counted; init clears the count on a
        // new day.
        if (mTimes>=2) {
            return
        }
        if (null==mBubbleLayout) {
            mBubbleLayout = BubbleLayout(mActivity)
        }
        mBubbleLayout?.let { mBubbleLayout->
            mHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({
                BIReporter.report_3807DEB7D0("hover", mType.toString())
                mBubbleLayout.show(focusView, mActivity, mType)
                mRealShow = true
                // 10s后自动关闭
                mHandler.postDelayed({
                    tryToHideBubbleHover(-3)
                }, 10 * 1000L)
            },delay)
        }
    }

    fun tryToHideBubbleHover(hideType: Int) {
        mBubbleLayout?.let {
            // This also cancels a show that has not run yet, so mRealShow stays false and no rule
            // is written.
            mHandler.removeCallbacksAndMessages(null)
            it.hide()
            if (mRealShow) {
                setShowRuleByHideType(hideType)
            }
            mRealShow = false
        }
        mBubbleLayout = null
    }


    private fun setShowRuleByHideType(hideType: Int) {
        when (hideType) {
            // finished by a press
            -1 -> {
                LogUtils.d("悬停气泡", "setShowRuleByHideType: HIDE_HOVER_FINISH_PRESS")
                // For example, a press today allows the next show from local midnight two days
                // ahead.
                mRuleDate = mDate + 2 * 24 * 60 * 60 * 1000
            }
            // focus left the view
            -2 -> {
                LogUtils.d("悬停气泡", "setShowRuleByHideType: HIDE_HOVER_UN_FOCUS")
                mRuleDate = mDate + 1 * 24 * 60 * 60 * 1000
            }
            // dismissed automatically after the timeout
            -3 -> {
                // The first timeout only saves the count and returns. The second timeout moves the
                // rule date one day ahead, then falls through to reset the count.
                mTimes+=1
                if (mTimes<2) {
                    SPUtils.getInstance(SP_FILE_NAME).put(mType.toString() + " times", mTimes)
                    return
                }else
                    mRuleDate = mDate + 1 * 24 * 60 * 60 * 1000
            }
        }
        mTimes = 0
        SPUtils.getInstance(SP_FILE_NAME).put(mType.toString() + " times", mTimes)
        SPUtils.getInstance(SP_FILE_NAME).put(mType.toString() + " date", mRuleDate)
    }

    fun clearMessage() {
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val SP_FILE_NAME: String = "ml_PopupGuideUtils"
    }
    init {
        // Truncates the current time to local midnight, so mDate and every rule derived from it
        // land on day boundaries.
        val cal = Calendar.getInstance()
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal[Calendar.MILLISECOND] = 0
        mLastShowDate = SPUtils.getInstance(SP_FILE_NAME).getLong("$mType last show date")
        mRuleDate = SPUtils.getInstance(SP_FILE_NAME).getLong("$mType date")
        mTimes = SPUtils.getInstance(SP_FILE_NAME).getInt("$mType times")
        mLastTypeHasShown = true
        mDate = cal.timeInMillis
        // A stored -1 is replaced with today's midnight and saved, so the date gate passes on
        // first use.
        if (mRuleDate == -1L) {
            mRuleDate = mDate
            SPUtils.getInstance(SP_FILE_NAME).put("$mType date", mRuleDate)
        }
        if (!isSameDate(mDate, mLastShowDate)) {
            mLastShowDate = mDate
            SPUtils.getInstance(SP_FILE_NAME).put("$mType last show date", mLastShowDate)
            mTimes = 0
            SPUtils.getInstance(SP_FILE_NAME).put("$mType times", mTimes)
        }
    }
}
