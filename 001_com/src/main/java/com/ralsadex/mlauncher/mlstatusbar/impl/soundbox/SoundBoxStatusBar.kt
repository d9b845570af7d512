/*
 * A singleton status-bar item, labelled with the sound-box string, whose icon reflects the
 * connection status sent by SoundBoxBroadcastImpl. updateState first puts the item into
 * StatusBarParentView's group if it is absent. It then picks the connected or unconnected speaker
 * icon from three bits of the status value. isSupport reads a connect status from a platform
 * manager class through reflection and returns null whenever any step fails.
 */
package com.ralsadex.mlauncher.mlstatusbar.impl.soundbox

import android.content.Context
import android.text.TextUtils
import com.ralsadex.cyberui.middleware.util.ResourceManager
import com.ralsadex.cyberui.status.R
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mlauncher.mlstatusbar.StatusBarParentView
import com.ralsadex.mlauncher.mlstatusbar.base.AbstractStatusItemViewF
import com.ralsadex.mlauncher.mlstatusbar.base.IStatusBarBroadcast
import com.ralsadex.mlbase.ext.util.SingletonHolder

private const val TAG: String = "SoundBoxStatusBar"

private const val MSG_INIT_STATE = 1

/**
 * 功 能：音响 承载类
 */
class SoundBoxStatusBar private constructor(context: Context) : AbstractStatusItemViewF(context) {



    /**
     * Instances come from getInstance on SingletonHolder, because the constructor is private.
     */
    companion object : SingletonHolder<SoundBoxStatusBar, Context>(::SoundBoxStatusBar)

    init {
        val text = context.getString(R.string.statusbar_soundbox)
        this.setText(text)
    }

    override val statusBarReceiver: IStatusBarBroadcast = SoundBoxBroadcastImpl()

    /**
     * No startup work here; the icon is set only when updateState runs.
     */
    override fun init() {
    }

    /**
     * 是否支持音响设备
     */
    fun isSupport(): Int? {
        try {
            val clas = Class.forName("com.ralsadex.tvmanager.TTvSoundManager")
            // 获取 getInstance 方法
            val constu = clas.getDeclaredMethod("getInstance", Context::class.java)
            val declaredMethod =
                clas.getDeclaredMethod("getAudioSystemOption", Int::class.javaPrimitiveType)
            if (constu != null) {
                // getInstance is invoked with the class as its receiver; Java ignores the receiver
                // argument for static methods.
                val tvManager = constu.invoke(clas, context)
                if (declaredMethod != null && tvManager != null) {
                    // The connect status is read only when this option query returns an Int equal
                    // to 0x200. Any other result falls through to return null.
                    val status = declaredMethod.invoke(tvManager, 16)
                    if (status is Int) {
                        if (status == 0x200) {
                            val proc = clas.getDeclaredMethod("getAudioTonewinnerConnectStatus")
                            LogUtils.v(TAG, "getAudioTonewinnerConnectStatus == ${proc ?: "null"}")
                            return if (proc != null) {
                                val result = proc.invoke(tvManager)
                                result as? Int
                            } else {
                                null
                            }

                        }
                    }
                }
            }
        } catch (e: Exception) {
            // This catches a missing class or method and any failure thrown by the reflective
            // calls. All of them end in the null return below.
            e.printStackTrace()
            LogUtils.e(TAG, "e: $e")
        }
        return null
    }

    /**
     * 更新状态
     */
    fun updateState(state : Int) {
        // Adds the item to the parent group only once, the first time a state arrives while it is
        // absent.
        if (StatusBarParentView.getInstance(context).statusGroup.indexOfChild(this) == -1) {
            StatusBarParentView.getInstance(context).addState(this)
            isShowFlag = true
        }
        // A negative state shows the unconnected icon. It also returns before toBinaryString,
        // which would produce 32 digits for a negative value.
        if (state < 0) {
            val icon =
                ResourceManager.getInstance().getDrawable(R.drawable.ic_speaker_unconnect)
            setIcon(icon)
            return
        }
        val binaryStr = Integer.toBinaryString(state)
        // Values below 128 have fewer than 8 binary digits, so they skip this check and get the
        // unconnected icon.
        if (!TextUtils.isEmpty(binaryStr) && binaryStr.length > 7) {
            // This substring takes bits 7, 6 and 5. For example, 224 is "11100000", and
            // substring(0, 3) gives "111", so the icon shows connected. 160 is "10100000" and
            // gives "101", so it shows unconnected.
            val substring = binaryStr.substring(binaryStr.length - 8, binaryStr.length - 5)
            if ("111" == substring) { //已连接
                val icon = ResourceManager.getInstance().getDrawable(R.drawable.ic_speaker)
                setIcon(icon)
                return
            }
        }
        val icon = ResourceManager.getInstance().getDrawable(R.drawable.ic_speaker_unconnect)
        setIcon(icon)
    }
}
