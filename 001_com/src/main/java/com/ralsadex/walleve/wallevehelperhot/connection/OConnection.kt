/*
 * Bridges a client app to two bound services of the walleve package: a scene service reached
 * through IScene and a third-party control service reached through IThirdApi. Registering a scene
 * or a control sets a bit in connectFlag, and bindService binds whichever services those bits ask
 * for. Once a connection arrives, the matching callback stub is registered and queued calls are
 * replayed. Replies coming back over the binder are parsed from JSON into Intent extras or
 * listener calls and posted to the main looper. Calls made while a service is missing are stored
 * in methodQueue and replayed from both onServiceConnected handlers.
 */
package com.ralsadex.walleve.wallevehelperhot.connection

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log

import com.ralsadex.walleve.IScene
import com.ralsadex.walleve.ISceneCallback
import com.ralsadex.walleve.wallevehelperhot.WalleveApi
import com.ralsadex.walleve.wallevehelperhot.ai1_6.scene.Scene
import com.ralsadex.walleve.wallevehelperhot.listener.control.IPermission
import com.ralsadex.walleve.wallevehelperhot.listener.scene.ISceneApiListener
import com.thirdapi.IThirdApi
import com.thirdapi.IThirdCallback

import java.lang.ref.WeakReference
import java.util.LinkedList

import org.json.JSONObject

/**
 * Implements the AbsConnection contract for AI versions that lack many features. Unsupported
 * methods only log a warning, and some of them also return an empty string.
 */
class OConnection constructor(ctx: WeakReference<Context>) : AbsConnection(ctx) {

    // bit 1: third api (control) connection, bit 2: scene connection
    private var connectFlag: Int = 0

    /**
     * Binder proxy for the scene service. It is non-null only between onServiceConnected and a
     * disconnect, binder death, unregisterScene or unbindService; sendMessage uses its nullness to
     * decide whether to queue.
     */
    private var sceneServer: IScene? = null

    /**
     * Proxy for the control service. TTS, query and audio calls check it for null and queue
     * themselves instead of calling through.
     */
    private var thirdApi: IThirdApi? = null

    /**
     * Created only when isAI2X is true and left null otherwise.
     */
    internal var xiriScnene: Scene? = null

    init {
        // ctx.get()!! throws if the context has already been collected when the object is built.
        xiriScnene = if (isAI2X) Scene(ctx.get()!!) else null
    }

    //**********************************connect**************************************//

    //************************************scene connect**********************************************

    private val methodQueue: LinkedList<WalleveApi.MethodEntity> = LinkedList<WalleveApi.MethodEntity>()

    /**
     * Drops the scene proxy when the remote process dies. No rebind is attempted, so the next
     * sendMessage queues its call and binds again.
     */
    override val deathRecipient: IBinder.DeathRecipient = IBinder.DeathRecipient {
        try {
            sceneServer?.unregisterCallback(sceneCallback)
        } catch (e: Exception) {
            Log.e("walleve_sdk", Log.getStackTraceString(e))
        }
        sceneServer = null
    }

    /**
     * ServiceConnection for the scene service, passed to bindService and unbindService in both
     * bind paths.
     */
    override val connection: ServiceConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName?) {
            try {
                sceneServer?.unregisterCallback(sceneCallback)
            } catch (e: Exception) {
                Log.e("walleve_sdk", Log.getStackTraceString(e))
            }
            sceneServer = null
        }

        // Runs on every bind or rebind, whether the scene service or the control service triggered
        // the bind.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            sceneServer = IScene.Stub.asInterface(service)
            // Registers the callback only while bit 2 is set, so a scene bind that outlives
            // unregisterScene does not reattach callbacks.
            if ((connectFlag and 2) == 2) {
                Log.d("walleve_sdk", "registerCallback sceneCallback ${sceneServer != null} ")
                sceneServer?.registerCallback(sceneCallback)
            }
            // Links the death recipient after the proxy is stored, so a death notice clears the
            // proxy that was just set.
            service?.linkToDeath(deathRecipient, 0)
            // Replays queued calls. Entries that need thirdApi re-queue themselves if the control
            // service has not connected yet.
            executeSceneMsgQueue()
        }
    }

    /**
     * Receives calls from the scene service on a binder thread. Replies are forwarded through
     * notifyScene and notifyPosition, which post to the main looper.
     */
    private val sceneCallback = object : ISceneCallback.Stub() {

        override fun executeSceneQuery(resultJson: String?) {
            notifyScene(resultJson)
        }

        override fun executeDynamicQuery(resultJson: String?) {}

        override fun executeLocationQuery(resultJson: String?) {
            notifyPosition(resultJson)
        }

        // Builds the reply {"_objhash": objHash, "sceneinfo": <listener JSON>}. Along the way it
        // copies the listener's "_scene" value into scene, and notifyScene and notifyPosition
        // later attach that value to every intent.
        override fun requestQuery(): String {
            val query = JSONObject()
            query.put("_objhash", objHash)
            val sceneInfo = sceneListener?.onQuery()
            try {
                // If onQuery returns null, the !! throws here and the catch logs it. The reply
                // then goes out with only _objhash, because the empty check below skips sceneinfo.
                scene = JSONObject(sceneInfo!!).getString("_scene")
            } catch (e: Exception) {
                Log.e("walleve_sdk", "query scene err : " + Log.getStackTraceString(e))
            }
            // A null or empty string from the listener leaves sceneinfo out rather than sending an
            // empty value.
            if (!TextUtils.isEmpty(sceneInfo)) {
                query.put("sceneinfo", sceneInfo)
            } else {
                Log.d("walleve_sdk", "The scene query is null.")
            }
            return query.toString()
        }

        // The two key strings trigger sleep or wake before the raw message is handed to
        // handleMessage.
        override fun sendExtra(msgJson: String?) {
            Log.d("walleve_sdk", "sendExtra " + msgJson)
            if ("voiceKeyUp" == msgJson) {
                runningListener?.voiceSleep()
            } else if ("voiceKeyDown" == msgJson) {
                runningListener?.voiceWakeUp("",-1)
            }
            // Every message reaches handleMessage, including the two key messages already handled
            // above.
            runningListener?.handleMessage(msgJson)
        }
    }

    /**
     * Turns a scene result JSON into an Intent. For example, {"_objhash":5,"index":3,"name":"a"}
     * becomes extras _scene=<scene>, index=3 as an Int, and name="a". Nothing is done if no scene
     * listener is set, and bad JSON is only logged.
     */
    override fun notifyScene(result: String?) {
        if (sceneListener == null) {
            return
        }
        try {
            val jsonObject = JSONObject(result!!)
            val intent = Intent()
            intent.putExtra("_scene", scene)
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // Internal routing keys are not passed to the listener.
                if (key == "_objhash" || key == "package") {
                    continue
                }
                // These three keys are read with getInt, so a non-numeric value throws and the
                // whole intent is dropped by the catch.
                if ("index" == key || "position" == key || "offset" == key) {
                    intent.putExtra(key, jsonObject.getInt(key)) //值不能超过int范围
                } else
                    intent.putExtra(key, jsonObject.getString(key))
            }
            // Delivery is posted to the main thread, so the listener never runs on the binder
            // thread.
            Handler(ctx.get()!!.mainLooper).post{ sceneListener?.onExecuteScene(intent) }
        } catch (e: Exception) {
            Log.e("walleve_sdk", "notify scene err", e)
        }
    }

    /**
     * Posts an intent the caller has already built, bypassing JSON parsing.
     */
    fun notifyScene(intent: Intent){
        try {
            Handler(ctx.get()!!.mainLooper).post{ sceneListener?.onExecuteScene(intent) }
        } catch (e: Exception) {
            Log.e("walleve_sdk", "notify scene err", e)
        }
    }

    /**
     * Converts a location result into an Intent for onExecutePosition. Besides each key's raw
     * string, coordinates are added as Int extras row, col and num.
     */
    override fun notifyPosition(result: String?) {
        if (sceneListener == null) {
            return
        }
        try {
            val jsonObject = JSONObject(result)
            val intent = Intent()
            intent.putExtra("_scene", scene)
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                if (key == "_objhash" || key == "package") {
                    continue
                }
                // On AI2X, only the "local" key holds a nested coordinate JSON. On other versions,
                // the whole result is parsed again for every key other than _objhash and package,
                // so row, col and num are overwritten with the same values each time.
                if ("local" == key || !isAI2X) {
                    // For example, a "local" value of {"row":1,"col":2,"num":3} yields row=1,
                    // col=2 and num=3.
                    val info = if (isAI2X) jsonObject.getString(key) else result!!
                    val jsonValue = JSONObject(info)
                    val left = jsonValue.getInt("row")
                    val top = jsonValue.getInt("col")
                    val height = jsonValue.getInt("num")
                    intent.putExtra("row", left)
                    intent.putExtra("col", top)
                    intent.putExtra("num", height)
                }
                // The raw string is added for every key, including "local", so the listener gets
                // both forms.
                intent.putExtra(key, jsonObject.getString(key))
            }
            Log.d("walleve_sdk", "sdk position run : " + Uri.decode(intent.toUri(0)))
            // Posting is skipped when the context has been collected, instead of throwing as
            // notifyScene does.
            if (ctx.get() != null) {
                Handler(ctx.get()!!.mainLooper).post {
                    sceneListener?.onExecutePosition(intent)
                }
            }
        } catch (e: Exception) {
            Log.e("walleve_sdk", "notify position err ", e)
        } catch (e: Throwable) {
            Log.e("walleve_sdk", "notify position err ", e)
        }
    }

    /**
     * Sets bit 2 before binding so that bindService and onServiceConnected take the scene path. If
     * the scene service is already connected, the callback is registered directly without
     * rebinding. The type and sceneId arguments are unused here.
     */
    override fun registerScene(value: ISceneApiListener, type: WalleveApi.WindowType, sceneId: String) {
        connectFlag = connectFlag or 2
        sceneListener = value
        // A registerCallback failure throws RemoteException to the caller, because no try block
        // wraps this call.
        if (sceneServer != null) {
            sceneServer?.registerCallback(sceneCallback)
            Log.d("walleve_sdk", "old registerScene")
        } else {
            bindService()
        }
    }

    /**
     * Clearing bit 2 before unbinding keeps a later bindService from binding the scene service
     * again. Bit 1 is kept, so a control registration survives.
     */
    @Throws(RemoteException::class)
    override fun unregisterScene(sceneId:String) {
        // and 1 keeps only the control bit.
        connectFlag = connectFlag and 1
        sceneServer?.unregisterCallback(sceneCallback)
        sceneListener = null
        sceneServer = null
        try {
            Log.d("walleve_sdk", "old unRegisterScene")
            ctx.get()?.unbindService(connection)
        } catch (e: Exception) {
            Log.e("walleve_sdk", "bind scene Service error : " + e)
        }
    }

    /**
     * Swaps the listener without touching the binding or the registered callback.
     */
    override fun updateListenerScene(value: ISceneApiListener) {
        sceneListener = value
    }

    override fun showAiGuiUi(guideWord: Array<String>, duration: Int, count: Int) {
        Log.w("walleve_sdk", "AI version not support!")
    }

    override fun hideAiGuiUi() {
        Log.w("walleve_sdk", "AI version not support!")
    }

    //*****************************thirdapi connect****************************************
    private val thirdDeathRecipient: IBinder.DeathRecipient = IBinder.DeathRecipient {
        // Clears the control proxy on remote death. The next queued-capable call then queues
        // itself and binds again.
        thirdApi = null
    }

    /**
     * ServiceConnection for the control service. On connect it records permissions, attaches
     * parked control listeners and the callback, and then replays queued calls.
     */
    private val thirdApiConnect = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            thirdApi?.asBinder()?.unlinkToDeath(thirdDeathRecipient, 0)
            thirdApi = null
        }

        // The two permission queries run in separate try blocks, so a failure in one does not skip
        // the other.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            thirdApi = IThirdApi.Stub.asInterface(service)
            service?.linkToDeath(thirdDeathRecipient, 0)

            try {
                // A null proxy or a null answer counts as no permission; a granted TTS permission
                // sets bit 1 of permission.
                val audioPer = thirdApi?.doAction1("com.ralsadex.walleve.tts.permission") ?: false
                if (audioPer) {
                    // tts control permission
                    permission = permission or 1
                }
            } catch (e: Exception) {
                Log.e("walleve_sdk", "tts per err " + Log.getStackTraceString(e))
            }
            try {
                // A granted audio permission sets bit 8. If the query throws, the audio listener
                // is told that enabling failed.
                val audioPer = thirdApi?.doAction1("com.ralsadex.walleve.audio.permission") ?: false
                if (audioPer) {
                    // audio control permission
                    permission = permission or 8
                }
            } catch (e: Exception) {
                Log.e("walleve_sdk", "audioPer per err " + Log.getStackTraceString(e))
                audioListener?.enableFailed("request permission err")
            }
            // Drains listeners that registerControl parked while permission was -1, removing each
            // one once it has been passed to realRegisterControl.
            val iterator = listenerArray.iterator()
            while (iterator.hasNext()) {
                realRegisterControl(iterator.next())
                iterator.remove()
            }
            // Registered after the listeners, so they are attached before any message from the
            // service arrives.
            thirdApi?.registerCallback(thirdCallback)
            // Replays queued TTS, query, audio and message calls now that thirdApi is set.
            executeSceneMsgQueue()
        }
    }

    /**
     * Dispatches messages from the control service by their "type" field. The return value is true
     * only for "thirdData"; empty input, other types, unknown types and parse errors all return
     * false.
     */
    private val thirdCallback = object : IThirdCallback.Stub() {
        override fun notifyMessage(msg: String?): Boolean {
            // Returns false for both null and "".
            if (TextUtils.isEmpty(msg)) {
                return false
            }
            try {
                val jsonObject = JSONObject(msg!!)
                val type = jsonObject.getString("type")
                val mainHandler = Handler(ctx.get()!!.mainLooper)
                // Types other than the three cases below are ignored and return false.
                when (type) {
                    "ttsStatus" -> {
                        if (ttsListener != null) notifyTTSStatus(jsonObject.getString("content"))
                    }

                    "aiAudio" -> {
                        val isAiAudio = jsonObject.getString("content")
                        mainHandler.post {
                                if ("true" == isAiAudio) {
                                    audioListener?.startAudio()
                                } else {
                                    audioListener?.endAudio()
                                }
                        }
                    }
                    "thirdData" -> {
                        mainHandler.post { thirdDataListener?.onThirdNluData(jsonObject.getString("content")) }
                        // Returns before the post runs, so the true result does not depend on the
                        // listener.
                        return true
                    }
                }
            } catch (ex: Exception) {
                Log.e("walleve_sdk", "notify message : ", ex)
            }
            // ttsStatus and aiAudio messages fall through to here and also return false.
            return false
        }
    }

    /**
     * Maps a TTS status string to the listener method of the same name on the main thread. Unknown
     * strings, and null, are ignored.
     */
    override fun notifyTTSStatus(result: String?) {
        val mainHandler = Handler(ctx.get()!!.mainLooper)
        when (result) {
            "onError" -> {
                mainHandler.post { ttsListener?.onError() }
                Log.d("walleve_sdk", "oScon onError ")
            }
            "onStart" -> {
                mainHandler.post { ttsListener?.onStart() }
                Log.d("walleve_sdk", "oScon Start ")
            }
            "onCancel" -> {
                mainHandler.post { ttsListener?.onCancel() }
                Log.d("walleve_sdk", "oScon onCancel ")
            }
            "onFinish" -> {
                mainHandler.post { ttsListener?.onFinish() }
                Log.d("walleve_sdk", "oScon onFinish ")
            }
        }
    }

    override fun notifyAudioSwitch(result: String?) {
        Log.d("walleve_sdk", "该版本语音不支持该功能")
    }

    override fun notifyThirdData(result: String?) {
        Log.d("walleve_sdk", "该版本语音不支持该功能")
    }

    override fun notifyAiSettingChanged(result: String?) {
        Log.d("walleve_sdk", "not support notifyAiSettingChanged")
    }

    /**
     * Binds each service whose connectFlag bit is set and returns whether every attempted bind
     * succeeded. With connectFlag 0, nothing is bound and the result is true.
     */
    override fun bindService(): Boolean {
        // Starts true so that a control-only bind, with bit 2 clear, is not blocked by the scene
        // bind that was skipped.
        var isCom = true
        if ((connectFlag and 2) == 2) {
            Log.d("walleve_sdk", "old bind scene")
            val intentScene = Intent("com.walleve.scene.post")
            intentScene.component = ComponentName("com.ralsadex.walleve", "com.ralsadex.localserver.SceneService")
            try {
                isCom = ctx.get()?.bindService(intentScene, connection, Context.BIND_AUTO_CREATE) ?: false
            } catch (e: Exception) {
                Log.e("walleve_sdk", "bind scene Service error : " + e)
            }
        }
        // Bit 1 asks for the control service.
        if ((this.connectFlag and 1) == 1) {
            val intent = Intent("com.ralsadex.walleve.third.api")
            Log.d("walleve_sdk", "old bind control")
            intent.component = ComponentName("com.ralsadex.walleve", "com.ralsadex.localserver.thirdapi.ThirdApiService")
            // The control service is bound only if the scene bind did not fail. With both bits set
            // and a failed scene bind, control is skipped and false is returned.
            if (isCom) {
                try {
                    isCom = (ctx.get()?.bindService(intent, thirdApiConnect, Context.BIND_AUTO_CREATE) ?: false) && isCom
                } catch (e: Exception) {
                    Log.e("walleve_sdk", "bind ThirdAPIManager Service error : " + e)
                }
            }
            Log.d("waidl", " ThirdAPIManager  bindServer : start ")
        }
        Log.d("waidl", " ThirdAPIManager  bindServer : start  $isCom ")
        // An exception thrown by bindService leaves isCom at its previous value, so the result can
        // still be true.
        return isCom
    }

    /**
     * Unbinds both connections, each in its own try block, because unbinding a connection that is
     * not bound throws on Android. Both proxies are nulled even if unbinding fails.
     */
    override fun unbindService() {
        try {
            ctx.get()?.unbindService(connection)
        } catch (e: Exception) {
            Log.e("walleve_sdk", "bind scene Service error : " + e)
        }
        sceneServer = null
        try {
            ctx.get()?.unbindService(thirdApiConnect)
        } catch (e: Exception) {
            Log.e("walleve_sdk", "bind scene Service error : " + e)
        }
        thirdApi = null
    }


    //************************************control connect**********************************************
    override fun <T : IPermission> registerControl(value: T) {
        // Sets the control bit before binding so that bindService includes the control service. A
        // scene bind also happens if bit 2 is set, even when the scene service is already
        // connected.
        this.connectFlag = this.connectFlag or 1
        this.bindService()
        // A permission of -1 means the control service has not answered yet, so the listener is
        // parked without duplicates until thirdApiConnect drains the list.
        if (permission == -1) {
            if (!listenerArray.contains(value)) {
                listenerArray.add(value)
            }
        } else {
            realRegisterControl(value)
        }
    }

    @Throws(RemoteException::class)
    override fun unRegisterControl() {
        // and 2 keeps only the scene bit. The control binding itself stays in place until
        // unbindService.
        this.connectFlag = this.connectFlag and 2
        thirdApi?.unregisterCallback(thirdCallback)
    }

    /**
     * Clearing connectFlag first means no later queued call can rebind either service until a new
     * register call.
     */
    override fun release() {
        this.connectFlag = 0
        this.unbindService()
    }

    /**
     * Queues the call and binds while the control service is absent. A queue entry equal to an
     * existing one is not added twice, but bindService is still called.
     */
    override fun playTTS(tts: String) {
        if (thirdApi == null) {
            val methodEntity = WalleveApi.MethodEntity("playTTS", tts)
            // The duplicate check relies on MethodEntity equality, so repeating the same text
            // while disconnected queues it once.
            if (!methodQueue.contains(methodEntity)) {
                Log.w("walleve_sdk", "add play tts $tts")
                methodQueue.add(methodEntity)
            }
            // The control service is bound only if bit 1 is set by registerControl; otherwise the
            // entry waits.
            bindService()
            return
        }
        try {
            thirdApi!!.doActionWithParam("com.ralsadex.walleve.playtts", tts)
            Log.d("walleve_sdk", "play o scene tts $tts")
        } catch (e: Exception) {
            Log.e("walleve_sdk", "play tts err ", e)
        }

    }

    override fun stopTTS() {
        if (thirdApi == null) {
            val methodEntity = WalleveApi.MethodEntity("stopTTS", "")
            if (!methodQueue.contains(methodEntity)) {
                Log.w("walleve_sdk", "add stop tts")
                methodQueue.add(methodEntity)
            }
            bindService()
            return
        }
        try {
            Log.d("walleve_sdk", "stop tts o scene")
            thirdApi?.doAction("com.ralsadex.walleve.stoptts")
        } catch (e: Exception) {
            Log.e("walleve_sdk", "stop tts err ", e)
        }

    }

    /**
     * The query and its source are sent as one JSON string, built before the null check so the
     * queued entry carries the same string.
     */
    override fun inputQuery(query: String, queryFrom: String) {
        // For example, query "hi" from "app" gives {"query":"hi","source":"app"}.
        val param = JSONObject().put("query", query).put("source", queryFrom).toString()
        if (thirdApi == null) {
            val methodEntity = WalleveApi.MethodEntity("inputQuery", param)
            if (!methodQueue.contains(methodEntity)) {
                Log.d("walleve_sdk", "add inputQuery in queue")
                methodQueue.add(methodEntity)
            }
            //缓存队列
            this.bindService()
            return
        }
        realInputQuery(param)
    }

    private fun realInputQuery(param: String) {
        try {
            thirdApi?.doActionWithParam("com.ralsadex.walleve.input.query", param)
        } catch (e: Exception) {
            Log.e("walleve_sdk", "input query err : ", e)
        }
    }

    override fun inputQueryWithoutUi(query: String,queryFrom: String) {
        Log.d("walleve_sdk", "old AppVersion not support!")
    }

    /**
     * The flag travels as the string "true" or "false" and is turned back into a Boolean with
     * toBoolean on replay.
     */
    override fun setAiAudio(isEnable: Boolean) {
        if (thirdApi == null) {
            // The queue name differs from the method name, and executeSceneMsgQueue matches on
            // "setAiAudioFun".
            val methodEntity = WalleveApi.MethodEntity("setAiAudioFun", isEnable.toString())
            if (!methodQueue.contains(methodEntity)) {
                Log.d("walleve_sdk", "add ai audio in queue")
                methodQueue.add(methodEntity)
            }
            //缓存队列
            this.bindService()
            return
        }

        if (thirdApi != null) {
            try {
                thirdApi?.doActionWithParam1("com.ralsadex.walleve.aiaudio", isEnable.toString())
            } catch (e: Exception) {
                Log.e("walleve_sdk", "audio  err ", e)
            }
        }
    }

    /**
     * Sends through the scene service, queueing and binding when it is absent. If the context has
     * been collected, the message is dropped without a log.
     */
    override fun sendMessage(json: String) {
        if (ctx.get() != null && sceneServer != null) {
            try {
                sceneServer?.sendMessageToAi(json)
            } catch (e: Exception) {
                Log.e("walleve_sdk", "send o message err : ", e)
            }
        } else if (ctx.get() != null && sceneServer == null) {
            val methodEntity = WalleveApi.MethodEntity("sendMessage", json)
            if (!methodQueue.contains(methodEntity)) {
                methodQueue.add(methodEntity)
            }
            //缓存队列
            this@OConnection.bindService()
        }
    }

    override fun setFarSpeechSwitch(enable: Boolean) {
        Log.w("walleve_sdk", "AI version not support!")
    }

    override fun requestFarSwitchStatus() {
        Log.w("walleve_sdk", "AI version not support!")
    }

    /**
     * Not queued: when the control service is absent, the result is dropped. A failed call is
     * logged at debug level along with the JSON.
     */
    override fun sendNLUResult(json: String) {
        if (thirdApi != null) {
            try {
                thirdApi?.doActionWithParam("com.ralsadex.walleve.a200.nlu", json)
            } catch (e: Exception) {
                Log.d("walleve_sdk", "send the nlu result $json")
            }
        }
    }

    override fun arbitrationResult(sessionID: String, result: Boolean) {
        Log.w("walleve_sdk", "AI version not support!")
    }

    override fun clickSettingItem(itemId: String) {
        Log.w("walleve_sdk", "AI version not support!")
    }

    override fun setOfflineMode(mode: Int) {
        Log.w("walleve_sdk", "AI version not support!")
    }

    override fun showAiInfoVersion() {
        Log.w("walleve_sdk", "AI version not support!")
    }

    override fun upgradeOfflineWords(words: String) {
        Log.w("walleve_sdk", "AI version not support!")
    }

    /**
     * Returns an empty string without logging.
     */
    override fun getAiSettingData(itemId:String?,deep:Int):String{
        return ""
    }

    override fun getProjectionDevice():String{
        Log.w("walleve_sdk", "AI version not support!")
        return ""
    }

    /**
     * Also reports "not support" to the cast status listener so that the caller gets a reply.
     */
    override fun projection(targetDeviceId: String,type: Int,contentMessage:String){
        Log.w("walleve_sdk", "AI version not support!")
        castStatusListener?.notifyResultStatus("not support")
    }

    /**
     * Replays queued calls through the public methods, which queue an entry again if its service
     * is still missing. Iterating a copy lets those methods add to methodQueue safely while the
     * loop runs.
     */
    private fun executeSceneMsgQueue() {
        // The snapshot also stops entries re-added during this pass from being replayed again in
        // the same pass.
        val queue = LinkedList(methodQueue)
        val it = queue.iterator()
        while (it.hasNext()) {
            val methodEntity = it.next()
            // Each entry is removed before it is replayed, so the duplicate check in the called
            // method does not reject it.
            methodQueue.remove(methodEntity)
            // Unknown method names are removed and dropped. A queued inputQuery is added back
            // directly, without a rebind, when thirdApi is still null.
            when (methodEntity.methodName) {
                "sendMessage" -> sendMessage(methodEntity.methodBody!!)
                "setAiAudioFun" -> setAiAudio(methodEntity.methodBody?.toBoolean() ?: false)
                "playTTS" -> playTTS(methodEntity.methodBody!!)
                "stopTTS" -> stopTTS()
                "inputQuery" -> if (thirdApi == null) methodQueue.add(methodEntity) else realInputQuery(methodEntity.methodBody!!)
            }
        }
    }
}
