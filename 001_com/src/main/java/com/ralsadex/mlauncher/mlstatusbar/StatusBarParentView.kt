/*
 * Builds a horizontal status strip that holds the USB, sound box, camera and Ethernet/Wi-Fi items
 * plus a logo, and drives those items from a host lifecycle. The host calls one of the init
 * overloads, which registers this view as a lifecycle observer. onCreate then sets up every item
 * in statusBarItemList, appends the logo and fetches a remote logo off the main thread. Items
 * enter and leave statusGroup through addState and removeState, which implement
 * IStatusBarController; the Ethernet/Wi-Fi item gets this view as its controller. onPause and
 * onResume pass foreground state to the camera item.
 */
package com.ralsadex.mlauncher.mlstatusbar

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

import com.bumptech.glide.Glide
import com.ralsadex.cyberui.middleware.base.data.Const
import com.ralsadex.cyberui.middleware.config.MachineInfoBean
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager
import com.ralsadex.ff.component.httpext.old.HttpUtils
import com.ralsadex.mlauncher.mlstatusbar.R
import com.ralsadex.mlauncher.mlstatusbar.base.AbstractStatusItemViewF
import com.ralsadex.mlauncher.mlstatusbar.base.IStatusBarController
import com.ralsadex.mlauncher.mlstatusbar.impl.camera.CameraStatusBar
import com.ralsadex.mlauncher.mlstatusbar.impl.eth.EthWifiStatusBar
import com.ralsadex.mlauncher.mlstatusbar.impl.soundbox.SoundBoxStatusBar
import com.ralsadex.mlauncher.mlstatusbar.impl.usb.UsbStatusBar
import com.ralsadex.mlbase.ext.util.SingletonHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "StatusBarParentView"

class StatusBarParentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver, IStatusBarController {

    companion object : SingletonHolder<StatusBarParentView, Context>(::StatusBarParentView)

    /**
     * Holds the status items and the logo in one horizontal row; addState, removeState and isAdded
     * only inspect this group, never the RelativeLayout itself.
     */
    var statusGroup: LinearLayout = LinearLayout(context)

    /**
     * Filled by the four item initializers below in declaration order (USB, sound box, camera,
     * Ethernet/Wi-Fi), so it must stay declared above them; the lifecycle callbacks walk it in
     * that order.
     */
    private val statusBarItemList = ArrayList<AbstractStatusItemViewF>()

    //logo View
    private val logoView = ImageView(context)

    private val usbStatusBar = UsbStatusBar.getInstance(context).apply { statusBarItemList.add(this) }

    private val soundBoxStatusBar = SoundBoxStatusBar.getInstance(context).apply { statusBarItemList.add(this) }

    private val cameraStatusBar = CameraStatusBar.getInstance(context).apply { statusBarItemList.add(this) }

    /**
     * Unlike the other three, it is constructed directly with this view as its controller, and the
     * init block does not place it into statusGroup.
     */
    private val ethWifiStatusBar = EthWifiStatusBar(context, this).apply { statusBarItemList.add(this) }

    /**
     * Each shown item is inserted at index 0, so a later call lands further left: with all three
     * flags set, the row reads camera, USB, sound box.
     */
    init {
        statusGroup.orientation = LinearLayout.HORIZONTAL
        addView(statusGroup)
        if (soundBoxStatusBar.isShowFlag) {
            addState(soundBoxStatusBar)
        }
        if (usbStatusBar.isShowFlag) {
            addState(usbStatusBar)
        }
        if (cameraStatusBar.isShowFlag) {
            addState(cameraStatusBar)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Reaches every item, including ones that were never added to statusGroup.
        statusBarItemList.forEach { it.onDestroy() }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The support check runs on the IO dispatcher and its result goes to updateState back in
        // the lifecycle scope; that scope cancels the job if the owner is destroyed first.
        owner.lifecycle.coroutineScope.launch {
            withContext(Dispatchers.IO) {
                (soundBoxStatusBar.isSupport())
            }?.let {
                soundBoxStatusBar.updateState(it)
            }
        }
        initLogoView()
        loadLogoImg(owner)
        // Every item gets the alpha and its onCreate before init, whether or not it is shown.
        statusBarItemList.forEach {
            it.alpha = 0.9f
            it.onCreate()
            it.init()
        }
    }

    /**
     * Sets the bundled logo as a placeholder that loadLogoImg may replace, and appends it as the
     * last child of statusGroup.
     */
    private fun initLogoView() {
        val params1 = LinearLayout.LayoutParams(
            context.resources.getDimensionPixelOffset(R.dimen.value_120),
            context.resources.getDimensionPixelOffset(R.dimen.value_25)
        )
        params1.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.value_64)
        params1.marginStart = context.resources.getDimensionPixelOffset(R.dimen.value_12)
        params1.gravity = Gravity.CENTER
        logoView.adjustViewBounds = true
        logoView.maxHeight =  logoView.context.resources.getDimensionPixelOffset(R.dimen.value_32)
        logoView.maxWidth =  logoView.context.resources.getDimensionPixelOffset(R.dimen.value_200)
        logoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        logoView.alpha = 0.6f
        logoView.setImageDrawable(ResourcesCompat.getDrawable(logoView.resources, R.drawable.ml_status_bar_ic_logo, null))
        // The index check keeps a repeated onCreate from adding the logo twice. Detaching it from
        // any other parent first avoids the exception addView throws for a view that already has a
        // parent.
        if (statusGroup.indexOfChild(logoView) < 0) {
            (logoView.parent as? ViewGroup)?.removeView(logoView)
            statusGroup.addView(logoView, statusGroup.childCount, params1)
        }
    }

    /**
     * Uses the response cached under licence in the ml_status preferences. Only when that is empty
     * does it make a synchronous POST, which runs on the IO dispatcher.
     */
    private fun loadLogoImg(owner: LifecycleOwner) {
        owner.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                val sp = ContextUtil.getContext().getSharedPreferences(
                    "ml_status",
                    Context.MODE_PRIVATE
                )
                //从SharePreferences中获取机型信息
                var machineResp = sp.getString("licence", "")
                if (!TextUtils.isEmpty(machineResp)) {
                    Logger.d(TAG, "loadLogoImg() licence -> 使用缓存: $machineResp")
                } else {
                    Logger.d(TAG, "loadLogoImg() net -> 使用网络")
                    //没获取到发送网络获取
                    machineResp = HttpUtils.postHttpSync(
                        GenerateHttpUrlManager.getMachineInfoReqFormBody(),
                        Const.ServerUrl.GET_MACHINE_INFO_URL,
                        null
                    )
                }
                machineResp
            }?.run {
                val machineBean = GsonFormatUtil.getResultFromJsonString(this, MachineInfoBean::class.java)
                machineBean?.let {
                    if (!TextUtils.isEmpty(it.logo_url)) {
                        Glide.with(this@StatusBarParentView).load(it.logo_url)
                            .into(logoView)
                    }
                }
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Only the camera item reacts to the host moving to the background or foreground.
        cameraStatusBar.onMainActivityStateChanged(false)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        cameraStatusBar.onMainActivityStateChanged(true)
    }

    fun init(activity: FragmentActivity) {
        activity.lifecycle.addObserver(this)
    }

    /**
     * Observes the fragment's view lifecycle, which exists only between onCreateView and
     * onDestroyView; calling this outside that window throws. An observer added late still
     * receives the missed events up to the current state, so onCreate runs either way.
     */
    fun init(activity: Fragment) {
        activity.viewLifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Removing the view from any parent and then from statusGroup turns a repeated add into a
     * move. Ethernet/Wi-Fi goes just before the last child: with [camera, USB, sound box, logo] it
     * gets index 3, left of the logo, and with no children coerceAtLeast keeps the index at 0.
     * Every other view goes leftmost. Exceptions are printed and swallowed.
     */
    override fun addState(view: View) {
        try {
            (view.parent as? ViewGroup)?.removeView(view)
            removeState(view)

            if (view is EthWifiStatusBar) {
                val index = (statusGroup.childCount - 1).coerceAtLeast(0)
                statusGroup.addView(view, index)
            } else {
                statusGroup.addView(view, 0)
            }
            updateViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateViews() {
        // Makes every child of statusGroup visible, starting at index 0.
        for (index in 0 until statusGroup.childCount) {
            val child = statusGroup.getChildAt(index)
            setViewVisible(child, View.VISIBLE)
        }
    }

    /**
     * Returns true only when the visibility actually changed; updateViews ignores the result.
     */
    private fun setViewVisible(v: View?, visible: Int): Boolean {
        if (v == null) {
            return false
        }
        if (v.visibility != visible) {
            v.visibility = visible
            return true
        }
        return false
    }

    override fun removeState(view: View) {
        // A view that is not in statusGroup is ignored, so a second removal does nothing. The
        // following updateViews only re-shows the remaining children and never hides any.
        if (statusGroup.indexOfChild(view) < 0) return
        statusGroup.removeView(view)
        updateViews()
    }

    override fun isAdded(view: View): Boolean {
        return statusGroup.indexOfChild(view) != -1
    }

}
