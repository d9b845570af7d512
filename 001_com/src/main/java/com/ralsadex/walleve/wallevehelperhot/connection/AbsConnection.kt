/*
 * Base class for connections to the com.ralsadex.walleve package, holding the state that
 * subclasses share: version flags, the permission bitmask and one slot per listener type. At
 * construction the installed version code of that package is read to set isAI2X and isAI16.
 * Subclasses pass listeners to realRegisterControl, which checks four kinds of listener against
 * bits of permission and tells those listeners whether they were accepted. notifySendQuery parses
 * incoming query JSON and forwards it to the stored query listener. Subclasses supply the
 * ServiceConnection, the death recipient and binding, and call lostBind to keep retrying
 * bindService on a background thread until it succeeds.
 */
package com.ralsadex.walleve.wallevehelperhot.connection

import android.content.Context
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import android.util.Log

import com.ralsadex.walleve.wallevehelperhot.WalleveApi
import com.ralsadex.walleve.wallevehelperhot.connection.interf.IControlConn
import com.ralsadex.walleve.wallevehelperhot.connection.interf.ISceneConn
import com.ralsadex.walleve.wallevehelperhot.listener.castscreen.ICastScreenStatusListener
import com.ralsadex.walleve.wallevehelperhot.listener.control.IAiSettingsListener
import com.ralsadex.walleve.wallevehelperhot.listener.control.IAudioListener
import com.ralsadex.walleve.wallevehelperhot.listener.control.INluListener
import com.ralsadex.walleve.wallevehelperhot.listener.control.IPermission
import com.ralsadex.walleve.wallevehelperhot.listener.control.IQueryHappenedListener
import com.ralsadex.walleve.wallevehelperhot.listener.control.IThirdDataListener
import com.ralsadex.walleve.wallevehelperhot.listener.control.ITtsListener
import com.ralsadex.walleve.wallevehelperhot.listener.control.IVoiceRunningListener
import com.ralsadex.walleve.wallevehelperhot.listener.scene.ISceneApiListener

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import org.json.JSONObject

abstract class AbsConnection(protected val ctx: WeakReference<Context>)
    : IControlConn, ISceneConn {

    /**
     * Non-null only while lostBind's retry loop is running. It is reset to null once a bind
     * succeeds, so a later lostBind can start a new loop.
     */
    private var executorService : ScheduledExecutorService? = null

    protected var scene : String = ""
    /**
     * Starts at 0, so realRegisterControl reports cast-screen support as false unless a subclass
     * raises this to 2 or more.
     */
    protected var protocolVersion : Int = 0
    protected val objHash = ctx.hashCode()
    /**
     * The context is read eagerly here, so it must still be reachable when a subclass is
     * constructed, or the !! throws.
     */
    protected val pkg = ctx.get()!!.packageName
    protected val isAI2X : Boolean
    protected val isAI16 : Boolean

    /**
     * Bitmask tested by checkPermission. The initial -1 has every bit set, so every check passes
     * until this is assigned; for example, -1 and 8 gives 8.
     */
    var permission : Int = -1

    val aiGuideKey : String? = null

    var audioListener: IAudioListener? = null
    var thirdDataListener : IThirdDataListener? = null
    var runningListener: IVoiceRunningListener? = null
    var aiSettingsListener: IAiSettingsListener? = null
    var queryListener: IQueryHappenedListener? = null
    var sceneListener: ISceneApiListener? = null
    var nluListener: INluListener? = null
    var castStatusListener: ICastScreenStatusListener? = null
    var ttsListener: ITtsListener? = null

    private val methodQueue = LinkedList<WalleveApi.MethodEntity>()

    /**
     * A version code from 201021 through 999999 inclusive counts as isAI2X. isAI16 is true
     * whenever the lookup returns -99, which happens when there is no context or the package is
     * not installed.
     */
    init {
        isAI2X = walleveVersion(ctx.get()).run {
            201021 <= this && 999999 >= this
        }

        isAI16 = walleveVersion(ctx.get()) < 0
    }

    private fun walleveVersion(context: Context?) :Int{
        if(context == null)return -99
        val packageManager = context.packageManager
        var result = -99
        try {
            val packInfo = packageManager.getPackageInfo("com.ralsadex.walleve", 0)
            val `version` = packInfo.versionCode
            result = `version`
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return  result
    }

    abstract val connection: ServiceConnection
    abstract val deathRecipient: IBinder.DeathRecipient

    abstract fun bindService() : Boolean
    abstract fun unbindService()
    abstract fun release()

    /**
     * Expects JSON carrying queryId, query, queryType (an int) and queryInfo. A missing key or
     * malformed text throws inside the try and yields false. Null input and an unset queryListener
     * also yield false; otherwise the listener's own answer is returned.
     */
    override fun notifySendQuery(result: String?) : Boolean {
        result?.let {
            try {
                val json = JSONObject(it)
                val query = json.getString("queryId")
                val queryInfo = json.getString("query")
                val queryType = json.getInt("queryType")
                val jsonQuery = json.getString("queryInfo")
                Log.d("walleve_sdk", "query Id "
                        + query + "query  "
                        + queryInfo + "  type   "
                        + queryType + " queryInfo " + jsonQuery + "---- lis" + (queryListener == null))
                return queryListener?.onQuery(query, queryInfo, queryType, jsonQuery) ?: false
            }catch (e : Exception) {
                Log.e("walleve_sdk", Log.getStackTraceString(e))
                return false
            }
        }
        return false
    }

    /**
     * Only the first matching branch runs, so a listener implementing several interfaces is stored
     * under the earliest one tested. The checked kinds use bit 1 for tts, 2 for query, 4 for third
     * data and 8 for audio. With permission 5, the tts and third-data listeners succeed, while
     * audio fails because 5 and 8 is 0. A refused listener also sets its slot to null, dropping
     * any earlier listener of that kind.
     */
    protected fun <T:IPermission> realRegisterControl(value : T) {
        if(value is ITtsListener) {
            ttsListener = if(checkPermission(permission, 1)){
                value.enableSuccess()
                value
            }else{
                value.enableFailed("no permission")
                null
            }
        }else if(value is IAudioListener) {
            audioListener = if(checkPermission(permission, 8)){
                value.enableSuccess()
                value
            }else{
                value.enableFailed("no permission")
                null
            }
        }
        else if(value is IThirdDataListener) {
            thirdDataListener = if(checkPermission(permission, 4)){
                value.enableSuccess()
                value
            }else{
                value.enableFailed("no permission")
                null
            }
        } else if(value is INluListener) {
            // Stored without a permission check, and neither enableSuccess nor enableFailed is
            // called.
            nluListener = value
        } else if(value is IAiSettingsListener) {
            aiSettingsListener = value
            value.enableSuccess()
        } else if(value is IQueryHappenedListener) {
            queryListener = if (checkPermission(permission, 2)) {
                value.enableSuccess()
                value
            } else {
                value.enableFailed("no permission")
                null
            }
        } else if(value is IVoiceRunningListener) {
            runningListener =  value
            value.enableSuccess()
        } else if(value is ICastScreenStatusListener) {
            castStatusListener = value
            value.supportCastScreen(protocolVersion >= 2)
        }
    }

    /**
     * Stores the listener directly, without the supportCastScreen call that realRegisterControl
     * makes.
     */
    override fun registerCastStatus(value : ICastScreenStatusListener) {
        castStatusListener = value
    }

    protected val listenerArray: ArrayList<IPermission> = arrayListOf()

    /**
     * True only if every bit of permission is also set in appPermission. For example, (6, 2) gives
     * true and (6, 1) gives false. A permission of 0 always passes.
     */
    fun checkPermission(appPermission : Int, permission : Int) : Boolean {
        return (appPermission and permission) == permission
    }

    /**
     * Synchronized so that concurrent calls start at most one retry loop; calls made while
     * executorService is set do nothing. The task runs at once and then 2 seconds after each
     * failed attempt. After a success it shuts the pool down and clears the field, so the next
     * lost binding can start over.
     */
    @Synchronized
    protected fun lostBind() {
        if(executorService == null) {
            executorService = Executors.newScheduledThreadPool(1)
            executorService!!.scheduleWithFixedDelay(object : Runnable{
                override fun run() {
                    Log.d("walleve_sdk", "try bind ...")
                    if(bindService()){
                        Log.d("walleve_sdk", "bind success")
                        executorService!!.shutdown()
                        executorService = null
                    }
                }
            }, 0, 2, TimeUnit.SECONDS)
        }
    }

}
