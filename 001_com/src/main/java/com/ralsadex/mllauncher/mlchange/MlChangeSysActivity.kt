/*
 * Lets the user choose between two desktop systems and, when the choice changes, restarts the home
 * launcher. onCreate closes the screen if the cyberui_tabMode global setting holds any non-empty
 * mode, and reads from the intent whether the new option should take focus. onResume reads the
 * current launcher type, fills the bound texts, wires focus and click listeners, and places focus.
 * A click reports the choice and writes the launcher type, 2 for new and 0 for old. It then
 * finishes if nothing changed, or calls killWorkMode and restarts the launcher.
 */
package com.ralsadex.mllauncher.mlchange

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.ralsadex.cyberui.middleware.activitystack.ActivityStackHelper
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.utils.BeidouModeChangeUtils
import com.ralsadex.cyberui.utils.CurrentLauncherUtils
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.databinding.MlMainActivityChangeSysBinding
import com.ralsadex.uicompat.TCLToast
import java.lang.reflect.InvocationTargetException

class MlChangeSysActivity : Activity() {

    companion object{
        const val TAG = "MlChangeSysActivity"

        const val NEW_SYS_DES = "灵控桌面基于自然灵感美学进行重新设计，您可以自由定义桌面，并为家庭成员设置专属场景。"
        const val OLD_SYS_DES = "标准桌面聚合有丰富的内容，包含电视剧、电影、综艺、游戏等频道，并支持儿童、老人模式。"

    }

    private lateinit var mBinding : MlMainActivityChangeSysBinding
    /**
     * Set in onResume from CurrentLauncherUtils.isBeidou(). onSysClick compares the selection with
     * it to decide whether a restart is needed.
     */
    private var mIsCurrentSysNew = false
    /**
     * Read from the isNewSysNeedFocus extra, defaulting to false. When true, the new option gets
     * focus even if the old system is current.
     */
    private var mIsNewSysNeedFocus = false

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(TAG, "onCreate")
        // Runs before the content view is set. A rejected mode only shows a toast and calls
        // finish, so the remaining onCreate steps still run.
        checkMode()
        mBinding = DataBindingUtil.setContentView<MlMainActivityChangeSysBinding>(this, R.layout.ml_main_activity_change_sys)
        mIsNewSysNeedFocus = intent.getBooleanExtra("isNewSysNeedFocus", false)
        super.onCreate(savedInstanceState)
    }

    private fun checkMode(){
        val currentMode: String? =
            Settings.Global.getString(this.getContentResolver(), "cyberui_tabMode")
        Logger.d(TAG, "checkMode currentMode: $currentMode")
        // Null and empty both mean no mode is set; any other string blocks this screen.
        if(currentMode != null && "" != currentMode){
            TCLToast.makeText(this, "您当前的模式暂不支持该功能", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        mIsCurrentSysNew = CurrentLauncherUtils.isBeidou()
        Logger.d("切换系统", "onResume isCurrentSysNew: $mIsCurrentSysNew")
        mBinding.isCurrentSysNew = mIsCurrentSysNew
        mBinding.oldSysDes = OLD_SYS_DES
        mBinding.newSysDes = NEW_SYS_DES
        // Runs on every resume. Each set call replaces the earlier listener rather than adding
        // another.
        setListener()
        // Example: with the old system current and isNewSysNeedFocus true, newSys gets focus. With
        // both false, oldSys gets focus.
        if(mIsNewSysNeedFocus || mIsCurrentSysNew){
            mBinding.newSys.requestFocus()
        } else {
            mBinding.oldSys.requestFocus()
        }
        // Keeps the title out of D-pad focus so focus moves only between the two options.
        mBinding.changeSysTitle.setFocusable(false)
    }

    private fun setListener(){
        mBinding.oldSys.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Only the focused option shows its description text.
                mBinding.oldSysDescription.visibility = if(hasFocus) View.VISIBLE else View.GONE
                mBinding.oldSys.requestLayout()
                mBinding.oldSys.invalidate()
                if(hasFocus) {
                    try {
                        BIReporter.report_3745AB44FC("focus", "01", "老launcher")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        mBinding.newSys.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                mBinding.newSysDescription.visibility = if(hasFocus) View.VISIBLE else View.GONE
                // The focused new-system card grows from 498 to 578 pixels tall, and requestLayout
                // applies the new height.
                mBinding.newSys.getLayoutParams().height = (if (hasFocus) 578 else 498)
                mBinding.newSys.requestLayout()
                mBinding.newSys.invalidate()
                if(hasFocus){
                    try {
                        BIReporter.report_3745AB44FC("focus", "02", "北斗")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        mBinding.oldSys.setOnClickListener{
            onSysClick(false)
        }
        mBinding.newSys.setOnClickListener{
            onSysClick(true)
        }
    }

    private fun onSysClick(isSelectSysNew: Boolean){
        Logger.d("切换系统", "是否选择新系统：$isSelectSysNew")
        // 01 marks the old launcher and 02 the new one, the same codes the focus reports use.
        val statId = if (isSelectSysNew) "02" else "01"
        try {
            BIReporter.report_3745AB44FC("click", statId, if (isSelectSysNew) "北斗" else "老launcher")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Written before the same-choice check, so the type is stored even when no restart
        // follows.
        CurrentLauncherUtils.setLauncherType(this.getContentResolver(), if (isSelectSysNew) 2 else 0)
        Logger.d("切换系统", "设置isCurrentSysNew：" + isSelectSysNew + "  Sys Name: " + CurrentLauncherUtils.getLauncherType())
        // Also runs whether or not the choice changed.
        changeMode()
        // if select sys is the same as the old, just exit this activity.
        if (mIsCurrentSysNew == isSelectSysNew) {
            finish()
            return
        }
        // killWorkMode runs before the restart.
        killWorkMode()
        killLauncherProcessAndRestart()
    }

    private fun changeMode(){
        // The mode read below is only logged; nothing here branches on it.
        BeidouModeChangeUtils.currentCurrentMode(this.getContentResolver())
        val currentMode: String? =
            Settings.Global.getString(this.getContentResolver(), "cyberui_tabMode")
        Logger.d(TAG, "checkMode currentMode: $currentMode")
    }

    private fun killLauncherProcessAndRestart() {
        try {
            val intent =
                Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            // NEW_TASK puts the home activity in its own task, which is required when starting
            // from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("IsFromSelf", true)
            Log.v(TAG, "SDK_INT=" + Build.VERSION.SDK_INT)
            // Below API 23, home is started and the launcher package is force-stopped by
            // reflection. From 23 on, tracked activities are finished, home is started and this
            // app's own process is killed.
            if (Build.VERSION.SDK_INT < 23) {
                Log.v(TAG, "start common intent force stop")
                ContextUtil.getContext().startActivity(intent)
                val activityManager =
                    ContextUtil.getContext().getSystemService(ACTIVITY_SERVICE) as ActivityManager
                // forceStopPackage is a hidden API, so it is called through reflection
                Class.forName("android.app.ActivityManager")
                    .getMethod("forceStopPackage", String::class.java)
                    .invoke(activityManager, "com.ralsadex.cyberui")
            } else {
                Log.v(TAG, "---------------------- AlarmManager set PendingIntent && kill")
                // Clears the tracked activities before home is launched and the process is ended.
                ActivityStackHelper.getInstance().finishAll()
                startActivity(intent)
                // Kills this app's own process right after the home intent is sent.
                Process.killProcess(Process.myPid())
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun killWorkMode() {
        try {
            val activityManager: ActivityManager =
                getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Any failure is only logged, so the launcher restart in onSysClick still runs.
            BeidouModeChangeUtils.killOtherProcess(activityManager)
        } catch (e: Exception) {
            Logger.d(TAG, "killWorkMode : $e")
        }
    }


}
