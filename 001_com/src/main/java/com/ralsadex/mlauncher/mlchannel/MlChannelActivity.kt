/*
 * Hosts a THomeUI instance that does the actual screen work: onCreate builds it by reflection from
 * a fixed class name, and lifecycle callbacks, state save and restore, activity results, key and
 * motion events and IImmersionViewAction calls are forwarded to it. mHomeUI is the only state. If
 * creation fails it stays null, forwarded calls do nothing, immersion queries answer false or null
 * and key events report unhandled. The nested factory types keep the reflective lookup and its
 * error logging apart from the activity.
 */
package com.ralsadex.mlauncher.mlchannel

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ralsadex.cyberui.LauncherApp
import com.ralsadex.cyberui.THomeUI
import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmersionBlockView
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean
import com.ralsadex.cyberui.widget.block.PIPVideoController
import java.lang.reflect.Constructor

class MlChannelActivity: BaseActivity(), IImmersionViewAction {

    private var mHomeUI: THomeUI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The home UI is created and its AppCompat requirement applied before super.onCreate runs,
        // so the base class sees the flag during its own creation.
        mHomeUI = (DefaultHomeUIFactory("com.ralsadex.mlauncher.mlchannel.MlChannelUI") as THomeUIFactory).create(this)
        mHomeUI?.let { setAppCompatSupport(it.isRequireAppCompat()) }
        super.onCreate(savedInstanceState)
        Logger.d(TAG, "onCreate $mHomeUI")
        mHomeUI?.onCreate(savedInstanceState)
    }

    override fun onRestoreInstanceState(restoreInstanceState: Bundle?) {
        Logger.v(TAG, "onRestoreInstanceState")
        super.onRestoreInstanceState(restoreInstanceState)
        mHomeUI?.onRestoreInstanceState(restoreInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.v(TAG, "onSaveInstanceState")
        super.onSaveInstanceState(outState)
        mHomeUI?.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mHomeUI?.onNewIntent(intent)
    }

    override fun onStart() {
        Logger.d(TAG, "onStart")
        super.onStart()
        mHomeUI?.onStart()
    }

    override fun onDestroy() {
        Logger.i(TAG, "onDestroy")
        super.onDestroy()
        // Launcher model runnables are recycled after the base class has finished destroying and
        // before the home UI's own onDestroy.
        LauncherApp.getInstance().launcherModel.recycleRunnable()
        mHomeUI?.onDestroy()
    }

    override fun onResume() {
        Logger.i(TAG, "onResume")
        super.onResume()
        mHomeUI?.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.i(TAG, "onWindowFocusChanged hasFocus=$hasFocus")
        mHomeUI?.onWindowFocusChanged(hasFocus)
    }

    override fun onStop() {
        Logger.d(TAG, "onStop")
        super.onStop()
        mHomeUI?.onStop()
    }

    override fun onPause() {
        Logger.i(TAG, "onPause")
        super.onPause()
        mHomeUI?.onPause()
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.d(TAG, "onConfigurationChanged!")
        super.onConfigurationChanged(newConfig)
        mHomeUI?.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        // super is not called, so the base class's default back handling never runs here; back is
        // left entirely to the home UI's dispatcher.
        Logger.v(TAG, "onBackPressed")
        mHomeUI?.getKEDispatcher()?.onBackPressed()
    }

    override fun dispatchGenericMotionEvent(ev: MotionEvent?): Boolean {
        // The dispatcher gets the event first; the base class sees it only when the dispatcher
        // returns false or no dispatcher exists.
        return (mHomeUI?.getKEDispatcher()?.dispatchGenericMotionEvent(ev) ?: false)
            || super.dispatchGenericMotionEvent(ev)
    }

    public override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Unlike motion events, key events never fall through to super. Without a home UI or
        // dispatcher every key returns false, and the default key handling, including the path to
        // onBackPressed, is skipped.
        return mHomeUI?.getKEDispatcher()?.dispatchKeyEvent(event) ?: false
    }

    public override fun onUserInteraction() {
        mHomeUI?.onUserInteraction()
        super.onUserInteraction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(TAG, "onActivityResult requestCode = $requestCode resultCode = $resultCode intent = ${data}")
        mHomeUI?.onActivityResult(requestCode, resultCode, data)
    }

    fun interface THomeUIFactory {
        fun create(activity: BaseActivity?): THomeUI?
    }

    class DefaultHomeUIFactory(private val homeUIClass: String) : THomeUIFactory {
        override fun create(activity: BaseActivity?): THomeUI? {
            try {
                // Every failure along the way, from an unknown class name to a constructor that
                // throws, is caught below and turns into a null result.
                Class.forName(homeUIClass).apply {
                    val constructor = findConstructor(this, FragmentActivity::class.java)
                    if (constructor == null) {
                        Logger.d(TAG, "THomeUI name: $homeUIClass not match constructor param instanceof FragmentActivity!")
                    } else {
                        // newInstance passes only the activity, so a matching constructor with
                        // further parameters throws and ends up in the catch block.
                        constructor.newInstance(activity).let {
                            if (it is THomeUI) {
                                Logger.d(TAG, "THomeUI name: $homeUIClass create success! ")
                                // Non-local return out of create from inside the inline apply
                                // block.
                                return it
                            } else {
                                Logger.e(TAG, "THomeUI name: $homeUIClass must instance of ${THomeUI::class.java.name}")
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger.e(TAG, "Cannot find THomeUI class: $homeUIClass create failed! msg: ${Logger.getStackTraceString(e)}")
            }
            return null
        }

        // First public constructor whose first parameter accepts the given activity type
        private fun findConstructor(clazz: Class<*>, activityClass: Class<out Activity>): Constructor<*>? {
            // The check runs from activityClass toward the parameter type: a first parameter typed
            // FragmentActivity or one of its subclasses matches, while one typed Activity or
            // Context does not. If several match, the first in the reflected array wins, and that
            // array has no defined order.
            return clazz.constructors.find { constructor ->
                constructor.parameterTypes.isNotEmpty() && activityClass.isAssignableFrom(constructor.parameterTypes[0])
            }
        }
        
    }

    /**
     * Each immersion method below forwards only when the home UI also implements
     * IImmersionViewAction; otherwise queries return false or null and commands are ignored.
     */
    override fun isPanelVisible(): Boolean = if (mHomeUI is IImmersionViewAction) (mHomeUI as? IImmersionViewAction)?.isPanelVisible() ?: false else false

    override fun updateBlockFullVisibleState() {
        if (mHomeUI is IImmersionViewAction) {
            (mHomeUI as? IImmersionViewAction)?.updateBlockFullVisibleState()
        }
    }

    override fun initImmerPIPVideoView(immersionBlockView: ImmersionBlockView?, bean: BlockBean?) {
        if (mHomeUI is IImmersionViewAction) {
            (mHomeUI as? IImmersionViewAction)?.initImmerPIPVideoView(immersionBlockView, bean)
        }
    }

    override fun getImmerPIPVideoView(immersionBlockView: ImmersionBlockView?): PIPVideoController? = if (mHomeUI is IImmersionViewAction) (mHomeUI as? IImmersionViewAction)?.getImmerPIPVideoView(immersionBlockView)
        ?: null else null

    override fun resetImmerPIPVideoView(immersionBlockView: ImmersionBlockView?) {
        if (mHomeUI is IImmersionViewAction) {
            (mHomeUI as? IImmersionViewAction)?.resetImmerPIPVideoView(immersionBlockView)
        }
    }

    override fun getImmersionMaskView(immersionBlockView: ImmersionBlockView?): View? = if (mHomeUI is IImmersionViewAction) {
        (mHomeUI as? IImmersionViewAction)?.getImmersionMaskView(immersionBlockView)
    } else null

    override fun changeImmerPIPVideoViewVisibility(immersionBlockView: ImmersionBlockView?, visibility: Int) {
        if (mHomeUI is IImmersionViewAction) {
            (mHomeUI as? IImmersionViewAction)?.changeImmerPIPVideoViewVisibility(immersionBlockView, visibility)
        }
    }

    override fun checkToStartImmersivePosterAnim(anim: Boolean) {
        if (mHomeUI is IImmersionViewAction) {
            (mHomeUI as? IImmersionViewAction)?.checkToStartImmersivePosterAnim(anim)
        }
    }

    companion object {
        /**
         * Used by the activity and by the nested factory's log calls.
         */
        private const val TAG: String = "MlChannelActivity"
    }

}
