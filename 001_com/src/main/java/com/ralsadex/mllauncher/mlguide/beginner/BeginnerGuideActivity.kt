/*
 * Shows a full-screen, paged first-run guide whose pages come from BeginnerGuideAdapter and whose
 * current page is mirrored in an indicator view. The guide closes when the last page's button
 * calls back or when a Home-key close-dialogs broadcast arrives. Either way onDestroy then sends a
 * local broadcast, stores a marker value in the ml_config preferences and reports the page count
 * and last index. The system receiver is registered in onCreate and unregistered in onDestroy, so
 * the two must stay paired.
 */
package com.ralsadex.mllauncher.mlguide.beginner

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.utils.common.SPUtils
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlscene.mainscenes.addscenes.AddScenesIndicatorView

class BeginnerGuideActivity : Activity() {
    private lateinit var mPagerAdapter: BeginnerGuideAdapter
    private var mGuideIndicatorView: AddScenesIndicatorView? = null
    private var mViewPager: ViewPager? = null
    /**
     * Keeps the preference write to once per activity instance, even if saveVersionCode is reached
     * twice.
     */
    private var mHasSaveVersionCode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(TAG, "onCreate")
        setContentView(R.layout.ml_main_activity_beginner_guide)
        mViewPager = findViewById(R.id.viewPager)
        mGuideIndicatorView = findViewById(R.id.guideIndicatorView)
        initData()

        // Listens for close-system-dialogs so that a Home press, carrying the reason homekey, can
        // end the guide.
        val homeFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(homeKeyBroadcastReceiver, homeFilter)

        super.onCreate(savedInstanceState)
    }


    /**
     * Stores the fixed value 7500 under GUIDE_CHECK_KEY in the ml_config store.
     */
    private fun saveVersionCode() {
        if (!mHasSaveVersionCode) {
            SPUtils.getInstance("ml_config").put(
                GUIDE_CHECK_KEY,
                7500
            )
            mHasSaveVersionCode = true
        }
    }

    private fun initData() {
        // The lambda is what the last page's button runs, and finishing leads to onDestroy, which
        // saves and reports.
        mPagerAdapter = BeginnerGuideAdapter(this) {
            Logger.d(TAG, "点击开始体验极简Launcher")
            finish()
        }
        mViewPager?.adapter = mPagerAdapter
        // A limit equal to the page count, which is 5, keeps every page alive, so pages are not
        // recreated while paging back and forth.
        mViewPager?.offscreenPageLimit = mPagerAdapter.count
        mViewPager?.pageMargin = resources.getDimensionPixelSize(R.dimen.dp_120px)
        mViewPager?.addOnPageChangeListener(mOnPageChangeListener)
        mGuideIndicatorView?.setMaxCount(mPagerAdapter.count)
        // ViewPager does not fire onPageSelected for its first page, so it is posted here to run
        // after layout, when a focused child can exist.
        mViewPager?.post {
            mOnPageChangeListener.onPageSelected(0)
        }
    }


    override fun onResume() {
        Logger.d(TAG, "onResume")
        super.onResume()
    }

    override fun onDestroy() {
        Logger.d(TAG, "onDestroy")
        // Saving and reporting happen before the receiver is unregistered. A failure in reporting
        // is caught, so the later steps still run.
        saveDataAndReport()
        unregisterReceiver(homeKeyBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * 页面消失
     */
    private fun saveDataAndReport() {
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(Intent("com.ralsadex.mllauncher.mlguide.beginner"))
        saveVersionCode()

        try {
            // If the indicator view is absent, the safe call yields null and the index argument
            // becomes the text "null".
            BIReporter.report_30C0165C7D(mPagerAdapter.count.toString(), "", mGuideIndicatorView?.currentIndex.toString(), "KEYCODE_HOME")
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    private val homeKeyBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        private val SYSTEM_REASON = "reason"
        private val SYSTEM_HOME_KEY = "homekey"
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS != action) {
                return
            }
            val reason = intent.getStringExtra(SYSTEM_REASON)
            // Other close reasons are ignored, so only the Home key finishes the guide.
            if (SYSTEM_HOME_KEY == reason) {
                //按下Home键，退出
                finish()
            }
        }
    }

    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        // The focused child is whichever page holds focus, not looked up by position. Its focus is
        // reset only if it is one of the two guide item types.
        override fun onPageSelected(position: Int) {
            mViewPager?.let {
                val view = it.focusedChild
                if (view is BeginnerGuideNormalItem) {
                    view.initFocus()
                }
                if (view is BeginnerGuideLastItem) {
                    view.initFocus()
                }
                //设置圆点的位置单位
                mGuideIndicatorView?.currentIndex = position
            }
        }
    }

    companion object {
        private const val TAG = "BeginnerGuideActivity"
        private const val GUIDE_CHECK_KEY = "ml_launcher_version_code"
    }
}
