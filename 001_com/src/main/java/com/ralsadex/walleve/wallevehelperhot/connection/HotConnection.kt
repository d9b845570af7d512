/*
 * Connects to a remote service over a bound-service binder and sends it commands as a method name
 * plus a string argument, usually JSON, through doApiAction. Replies come back through
 * AICallback.sendAction, which dispatches on the url to notify methods; most of these post to
 * listeners on the main thread. Calls made before the binder is available go into methodQueue.
 * They are replayed in order from onServiceConnected, after callback registration, pending
 * controls, the protocol check and scene re-registration. Disconnect, binder death, unbind and
 * release all clear thirdApi, so later calls queue again and trigger a new bind.
 */
package com.ralsadex.walleve.wallevehelperhot.connection

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log

import com.ralsadex.walleve.thirdapi.IThirdApiCallbackV3
import com.ralsadex.walleve.thirdapi.IThirdApiV3
import com.ralsadex.walleve.wallevehelperhot.SceneManager
import com.ralsadex.walleve.wallevehelperhot.WalleveApi
import com.ralsadex.walleve.wallevehelperhot.listener.control.IPermission
import com.ralsadex.walleve.wallevehelperhot.listener.scene.ISceneApiListener

import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

class HotConnection(ctx: WeakReference<Context>) : AbsConnection(ctx) {

    /**
     * Null until onServiceConnected, and again after disconnect, binder death, unbind or release;
     * callApi treats null as the signal to queue and rebind.
     */
    private var thirdApi: IThirdApiV3? = null
    /**
     * A single stub instance is registered on each connect and unregistered on disconnect.
     */
    private val aiCallback = AICallback(this)

    /**
     * FIFO of calls made while thirdApi was null; executeMsgQueue drains it in order once
     * connected.
     */
    private val methodQueue = LinkedList<WalleveApi.MethodEntity>()
    /**
     * Lets only one projection worker run at a time; calls made while one is in flight are
     * dropped, not queued.
     */
    private val projection = AtomicBoolean(false)

    /**
     * Runs on a binder thread. The returned String goes back to the remote caller, and an empty
     * string is the answer for every url that has no value of its own. The connection is held
     * weakly, so the remote side holding this stub does not keep it reachable.
     */
    private class AICallback(value: HotConnection) : IThirdApiCallbackV3.Stub() {
        private val conn: WeakReference<HotConnection> = WeakReference(value)

        override fun sendAction(url: String?, data: String?): String? {
            Log.d("walleve_sdk", "hand ai action ${url}  ${url == "sendQuery"} data $data")
            when (url) {
                "sceneCallback" -> {
                    // data!! is not caught for this and most other urls, so null data throws out
                    // of sendAction.
                    conn.get()?.notifyScene(data!!)
                }
                "positionCallback" -> {
                    conn.get()?.notifyPosition(data!!)
                }
                "requestScene" -> return conn.get()?.queryScene()
                "ttsStatus" -> {
                    try {
                        conn.get()?.notifyTTSStatus(data!!)
                    } catch (e: Exception) {
                        Log.e("walleve_sdk", "tts status err : ${Log.getStackTraceString(e)}")
                    }
                }
                "aiAudio" -> conn.get()?.notifyAudioSwitch(data!!)
                "sendThirdData" -> conn.get()?.notifyThirdData(data!!)
                "sendQuery" -> {
                    Log.d("walleve_sdk", "notify sendQuery.... $data")
                    // Any?.toString() is used, so a collected connection or a null result is
                    // answered with the text "null" rather than an empty string.
                    return conn.get()?.notifySendQuery(data!!).toString()
                }
                "aiSettingDataChanged" -> conn.get()?.notifyAiSettingChanged(data)
                "requestOfflineWord" -> conn.get()?.requestOfflineWord()
                "farSpeechSwitchStatus" -> conn.get()?.notifyFarSwitchStatus(data!!)
                "voiceKeyEvent" -> {
                    try {
                        // Expects e.g.
                        // {"voiceKey":"voiceWakeUp","sessionId":"s1","soundPressure":60}; this
                        // forwards ("s1", 60) to runningListener.voiceWakeUp and returns its
                        // answer as text.
                        val origin = JSONObject(data)
                        val voiceKey = origin.getString("voiceKey")
                        if ("voiceWakeUp" == voiceKey) {
                            if (conn.get() != null
                                    && conn.get()?.runningListener != null) {

                                val trueSessionId = origin.getString("sessionId")
                                val trueSoundPressure = origin.getInt("soundPressure")

                                return conn.get()?.runningListener?.voiceWakeUp(trueSessionId,
                                        trueSoundPressure)!!.toString()
                            }

                            // Without a live connection or running listener, the wake-up is
                            // answered with "false".
                            return "false"
                        } else if ("voiceSleep" == voiceKey) {
                            conn.get()?.runningListener?.voiceSleep()
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or missing keys end here, and the method falls through to
                        // return an empty string, as voiceSleep also does.
                        e.printStackTrace()
                    }

                }
                "sendMessage" -> {
                    // voiceKeyDown and voiceKeyUp only toggle the scene icon; any other message
                    // text goes to runningListener.handleMessage.
                    when (data) {
                        "voiceKeyDown" -> {
                            conn.get()?.sceneListener?.onShowIcon()
                            return ""
                        }
                        "voiceKeyUp" -> {
                            conn.get()?.sceneListener?.onHideIcon()
                            return ""
                        }
                    }
                    conn.get()?.runningListener?.handleMessage(data)
                }
            }
            return ""
        }
    }

    /**
     * Maps the four status words to ttsListener callbacks on the main thread and ignores any other
     * word. The listener is read when the runnable runs, so unRegisterControl in between
     * suppresses the callback. A collected context makes the !! throw, and the empty catch drops
     * the status.
     */
    override fun notifyTTSStatus(result: String?) {
        try {
            val mainLooper = ctx.get()!!.mainLooper
            val main = Handler(mainLooper)

            when (result) {
                "onStart" -> main.post { ttsListener?.onStart() }
                "onFinish" -> main.post { ttsListener?.onFinish() }
                "onCancel" -> main.post { ttsListener?.onCancel() }
                "onError" -> main.post { ttsListener?.onError() }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Only the exact strings "true" and "false" start or end audio; anything else posts a runnable
     * that does nothing.
     */
    override fun notifyAudioSwitch(result: String?) {
        try {
            val mainLooper = ctx.get()!!.mainLooper
            val main = Handler(mainLooper)

            main.post {
                when (result) {
                    "true" -> audioListener?.startAudio()
                    "false" -> audioListener?.endAudio()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Forwards the payload unchanged to thirdDataListener on the main thread.
     */
    override fun notifyThirdData(result: String?) {
        try {
            val mainLooper = ctx.get()!!.mainLooper
            val main = Handler(mainLooper)
            main.post {
                thirdDataListener?.onThirdNluData(result)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Forwards the payload, which may be null, to aiSettingsListener on the main thread.
     */
    override fun notifyAiSettingChanged(result: String?) {
        try {
            val mainLooper = ctx.get()!!.mainLooper
            val main = Handler(mainLooper)
            main.post {
                aiSettingsListener?.onDataUpdate(result)
            }
        } catch (e: Exception) {
        }
    }

    override val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            try {
                Log.d("walleve_sdk", "unregister callback")
                // Unregistering through a binder that is already gone may throw; the error is only
                // logged, so the cleanup below still runs.
                thirdApi?.unregisterCallback(aiCallback)
            } catch (e: Exception) {
                Log.e("walleve_sdk", "disconnect new api err : ${Log.getStackTraceString(e)}")
            }
            thirdApi = null
            lostBind()
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            thirdApi = IThirdApiV3.Stub.asInterface(service)
            try {
                // registerCallback yields the permission level. When thirdApi is null, -1 is kept,
                // which leaves registerControl in its storing branch.
                permission =
                        thirdApi?.registerCallback(aiCallback, "{\"protocol\":1}") ?: -1

                // Each stored control is registered and then removed, so a later reconnect does
                // not register it twice.
                val iterator = listenerArray.iterator()
                while (iterator.hasNext()) {
                    val entity = iterator.next()
                    realRegisterControl(entity)
                    iterator.remove()
                }

                // An empty reply leaves protocolVersion unchanged. Otherwise the reply is parsed
                // as a decimal integer and cast support is reported for version 2 or above ("1"
                // gives false, "3" gives true). A null or non-numeric reply throws into the catch
                // and skips every step below.
                val protocolCode = thirdApi?.doApiAction("checkProtocol", "")
                if ("" != protocolCode) {
                    protocolVersion = Integer.parseInt(protocolCode!!)
                    Log.d("walleve_sdk", "protocol $protocolVersion")

                    castStatusListener?.supportCastScreen(protocolVersion >= 2)
                }

                // Scenes held by SceneManager are re-enabled on each connect; thirdApi is already
                // set, so these calls go out directly instead of into the queue.
                val set = SceneManager.instance.sceneArray
                for (info in set) {
                    registerScene(info.value, info.type, info.sceneId)
                }

                // Queued calls run only after the registrations above.
                executeMsgQueue()
                // Linking comes last, so if an earlier step throws, no death recipient is linked
                // for this binder.
                service?.linkToDeath(deathRecipient, 0)
            } catch (e: Exception) {
                Log.e("walleve_sdk", "conn err : ${Log.getStackTraceString(e)}")
            }
        }
    }

    /**
     * Invoked on a binder thread when the remote process dies; clearing thirdApi makes later calls
     * queue and rebind.
     */
    override val deathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            if (thirdApi != null) {
                thirdApi = null
            }
            lostBind()
        }
    }

    override fun <T : IPermission> registerControl(value: T) {
        // A bind is started on every registration, even when already connected.
        bindService()
        // Until the service answers, controls are kept and registered on connect
        if (permission == -1) {
            // Repeated registration of the same control keeps a single stored entry.
            if (!listenerArray.contains(value)) {
                listenerArray.add(value)
            }
            return
        }
        realRegisterControl(value)
    }

    /**
     * Clears four listeners only; scene, running and cast listeners and the binding are left as
     * they are.
     */
    override fun unRegisterControl() {
        ttsListener = null
        audioListener = null
        thirdDataListener = null
        nluListener = null
    }

    /**
     * Every one-way command below goes through callApi, so while disconnected it is queued in call
     * order and replayed on connect; the service's return value is discarded.
     */
    override fun playTTS(tts: String) {
        callApi("playTTS", tts)
    }

    override fun stopTTS() {
        callApi("stopTTS", null)
    }

    override fun inputQuery(query: String, queryFrom: String) {
        // JSONObject.quote adds the surrounding quotes and escapes characters such as quotes and
        // backslashes, so any query text yields valid JSON.
        callApi("inputQueryText", "{\"query\":${JSONObject.quote(query)},\"sourcePackage\":${JSONObject.quote(queryFrom)}}")
    }

    override fun inputQueryWithoutUi(query: String, queryFrom: String) {
        callApi("inputQueryTextWithoutUI", "{\"query\":${JSONObject.quote(query)},\"sourcePackage\":${JSONObject.quote(queryFrom)}}")
    }

    override fun setAiAudio(isEnable: Boolean) {
        callApi("sendXiriAudio", isEnable.toString())
    }

    override fun sendMessage(json: String) {
        callApi("sendMessageToAi", json)
    }

    override fun setFarSpeechSwitch(enable: Boolean) {
        callApi("farSpeechSwitch", enable.toString())
    }

    override fun requestFarSwitchStatus() {
        callApi("farSpeechSwitchStatus", "")
    }

    override fun sendNLUResult(json: String) {
        callApi("sendQueryResult", json)
    }

    @Throws(RemoteException::class)
    override fun getAiSettingData(itemId: String?, deep: Int): String? {
        // Synchronous, so it is not queued: while disconnected it starts a bind and returns the
        // marker "waitingConnect". itemId 5 with deep 2 sends {"itemId":5,"deep":2}.
        return callApiSync("getAiSettingData", "{\"itemId\":$itemId,\"deep\":$deep}")
    }

    override fun arbitrationResult(sessionID: String, result: Boolean) {
        // sessionID "s1" with true sends {"sessionID":"s1","result":true}.
        callApi("arbitrationResult", "{\"sessionID\":\"$sessionID\",\"result\":$result}")
    }

    override fun clickSettingItem(itemId: String) {
        callApi("clickSettingItem", itemId)
    }

    override fun setOfflineMode(mode: Int) {
        callApi("aiOfflineMode", mode.toString())
    }

    override fun showAiInfoVersion() {
        callApi("aiVersionInfo", "")
    }

    override fun upgradeOfflineWords(words: String) {
        callApi("upgradeAiOfflineWords", words)
    }

    @Throws(RuntimeException::class, RemoteException::class)
    override fun getProjectionDevice(): String {
        // The remote call blocks, so the main thread is refused by comparing thread ids. While
        // disconnected an empty string is returned and nothing is queued.
        if (Looper.getMainLooper().thread.id == Thread.currentThread().id) {
            throw RuntimeException("can't run on ui Thread!")
        }
        return thirdApi?.doApiAction("projectionDevices", "") ?: ""
    }

    @Throws(RuntimeException::class)
    override fun projection(targetDeviceId: String, type: Int, info: String) {
        // The flag is reset in finally, so a failing call does not block later projections. info
        // is placed as a raw JSON value, while type is sent as a quoted string. castStatusListener
        // runs on the worker thread, and a null result (disconnected) is reported as "error".
        if (projection.compareAndSet(false, true)) {
            Thread {
                try {
                    val result = thirdApi?.doApiAction("projection",
                            "{\"targetDeviceId\":\"$targetDeviceId\",\"type\":\"$type\",\"info\":$info}")
                    castStatusListener?.notifyResultStatus(result ?: "error")
                } catch (e: Exception) {
                    Log.e("walleve_sdk", "projection err : ${Log.getStackTraceString(e)}")
                } finally {
                    projection.set(false)
                }
            }.start()
        }
    }

    /**
     * Turns scene JSON into Intent extras. index, position and offset become ints, every other key
     * except _objhash and package becomes a string, and _scene comes from the value saved by
     * queryScene. {"index":2,"name":"x"} yields index=2 and name="x"; a non-numeric index throws
     * and the whole notification is dropped.
     */
    override fun notifyScene(result: String?) {
        // The let only decides whether to log; the parsing and posting below run either way.
        sceneListener?.let {
            Log.d("walleve_sdk", "onExecute : $result")
        }
        try {
            val origin = JSONObject(result!!)
            val trueResult = Intent()
            trueResult.putExtra("_scene", scene)

            var iterator = origin.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                if (key == "_objhash" || key == "package") {
                    // internal keys are not passed on
                } else if (key == "index" || key == "position" || key == "offset") {
                    trueResult.putExtra(key, origin.getInt(key))
                } else {
                    trueResult.putExtra(key, origin.getString(key))
                }
            }

            // Nothing is posted once the context has been collected.
            if (ctx.get() != null) {
                val mainLooper = ctx.get()!!.mainLooper
                val main = Handler(mainLooper)
                main.post { sceneListener?.onExecuteScene(trueResult) }
            }
        } catch (e: Exception) {
            Log.d("walleve_sdk", "notify err : ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * Works like notifyScene, except that a nested local object is flattened into int extras and
     * also kept as a string under local, while index and similar keys stay strings.
     * {"local":{"row":1,"col":2,"num":3}} gives row=1, col=2, num=3.
     */
    override fun notifyPosition(result: String?) {
        sceneListener?.let {
            Log.d("walleve_sdk", "notify position : $result")
        }
        try {
            val origin = JSONObject(result!!)
            val trueResult = Intent()
            trueResult.putExtra("_scene", scene)

            val iterator = origin.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                if (key == "_objhash" || key == "package") {
                    // internal keys are not passed on
                } else if (key == "local") {
                    val local = origin.getJSONObject(key)

                    val row = local.getInt("row")
                    val col = local.getInt("col")
                    val num = local.getInt("num")

                    trueResult.putExtra("row", row)
                    trueResult.putExtra("col", col)
                    trueResult.putExtra("num", num)

                    Log.d("walleve_sdk", "position : $result")
                    trueResult.putExtra(key, origin.getString(key))
                } else {
                    trueResult.putExtra(key, origin.getString(key))
                }
            }

            Log.d("walleve_sdk", "sdk position run : ${Uri.decode(trueResult.toUri(0))}")

            if (ctx.get() != null) {
                val mainLooper = ctx.get()!!.mainLooper
                val main = Handler(mainLooper)
                main.post { sceneListener?.onExecutePosition(trueResult) }
            }
        } catch (e: Exception) {
            Log.e("walleve_sdk", "notify position err : ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * Synchronized with unregisterScene on this instance. The type is sent by its enum name, and
     * the enable call is queued if disconnected. value replaces any previous scene listener, so
     * only one is active.
     */
    @Synchronized
    override fun registerScene(value: ISceneApiListener, type: WalleveApi.WindowType, sceneId: String) {
        bindService()

        callApi("sceneEnable", "{\"isOpen\":\"true\",\"type\":\"${type.name}\",\"sceneId\":\"$sceneId\"}")
        sceneListener = value
    }

    /**
     * Swaps the listener without telling the service.
     */
    override fun updateListenerScene(value: ISceneApiListener) {
        sceneListener = value
    }

    @Synchronized
    override fun unregisterScene(sceneId: String) {
        Log.d("walleve_sdk", "hot unRegisterScene")
        callApi("sceneEnable", "{\"isOpen\":\"false\",\"sceneId\":\"$sceneId\"}")
        sceneListener = null
    }

    /**
     * Builds a list of quoted words, so a and b become ["a","b"]. switch_count is count times the
     * number of words: count 3 with 2 words sends 6. The message goes through sendMessage and is
     * queued while disconnected.
     */
    override fun showAiGuiUi(guideWord: Array<String>, duration: Int, count: Int) {
        val buffer = StringBuilder()
        for (w in guideWord) {
            buffer.append("\"$w\"")
            buffer.append(",")
        }
        // drop the trailing comma
        if (buffer.isNotEmpty()) {
            buffer.delete(buffer.length - 1, buffer.length)
        }
        val arrayWords = buffer.toString()

        sendMessage("{\"msgType\":\"aiGuide\",\"data\":{\"type\":\"guide_word\",\"pattern\":[\"唤醒我说*\"],\"replacement\":[$arrayWords],\"switch_interval\":$duration,\"switch_count\":${count * guideWord.size}}}")
    }

    override fun hideAiGuiUi() {
        // Same message shape with type hide_vui, an empty replacement and zero interval and count.
        sendMessage("{\"msgType\":\"aiGuide\",\"data\":{\"type\":\"hide_vui\",\"pattern\":[\"唤醒我说*\"],\"replacement\":[],\"switch_interval\":0,\"switch_count\":0}}")

    }

    /**
     * Targets an explicit component. Returns false when the context is gone or binding throws, and
     * otherwise the result of Context.bindService.
     */
    override fun bindService(): Boolean {
        val service = Intent("com.walleve.scene.post")
        service.component = ComponentName("com.ralsadex.walleve",
                "com.ralsadex.thirdapi.api.ThirdApiService")

        try {
            return if (ctx.get() != null) ctx.get()!!.bindService(service, connection,
                    Context.BIND_AUTO_CREATE) else false
        } catch (e: Exception) {
            Log.e("walleve_sdk", "bindService error : ${Log.getStackTraceString(e)}")
        }

        return false
    }

    /**
     * An explicit unbind does not trigger onServiceDisconnected, so thirdApi is cleared here to
     * make later calls queue and rebind. aiCallback stays registered and methodQueue is kept.
     */
    override fun unbindService() {
        try {
            ctx.get()?.unbindService(connection)
        } catch (e: Exception) {
            Log.e("walleve_sdk", "unbindService third service exception ${Log.getStackTraceString(e)}")
        }
        thirdApi = null
    }

    /**
     * Same steps as unbindService; only the log text differs.
     */
    override fun release() {
        try {
            ctx.get()?.unbindService(connection)
        } catch (e: Exception) {
            Log.e("walleve_sdk", "unbindService error : ${Log.getStackTraceString(e)}")
        }
        thirdApi = null
    }

    /**
     * Answers requestScene with sceneid from pkg, _objhash from objHash, and the listener's
     * onQuery text under sceneinfo when that text is non-empty. sceneinfo holds the raw string, so
     * it appears escaped inside the returned JSON. As a side effect, the text's _scene is saved
     * for notifyScene and notifyPosition; if the text is not JSON or lacks _scene, the old value
     * stays.
     */
    private fun queryScene(): String {
        val result = JSONObject().apply {
            put("sceneid", pkg)
            put("_objhash", objHash)
        }

        val value = sceneListener?.onQuery()
        try {
            val valueJson = JSONObject(value!!)
            scene = valueJson.getString("_scene")
        } catch (e: Exception) {
            Log.e("walleve_sdk", "query scene err : ${Log.getStackTraceString(e)}")
        }
        if (!TextUtils.isEmpty(value)) result.put("sceneinfo", value)
        else Log.d("walleve_sdk", "The scene query is null.")

        return result.toString()
    }

    private fun requestOfflineWord() {
        // Unlike the notify methods above, this has no try, so a collected context throws out to
        // sendAction.
        val mainLooper = ctx.get()!!.mainLooper
        val main = Handler(mainLooper)
        main.post { runningListener?.requestOfflineWords() }
    }

    private fun notifyFarSwitchStatus(result: String) {
        val mainLooper = ctx.get()!!.mainLooper
        val main = Handler(mainLooper)
        // toBoolean is true only for "true" in any letter case; any other status reports false.
        main.post { runningListener?.farSwitchStatus(result.toBoolean()) }
    }

    /**
     * Each entry is removed after it is sent, so the queue is empty when the loop finishes.
     */
    private fun executeMsgQueue() {
        val iterator = methodQueue.iterator()
        while (iterator.hasNext()) {
            val entity = iterator.next()
            callApi(entity.methodName, entity.methodBody)
            iterator.remove()
        }
    }

    /**
     * While disconnected the call is appended and a bind is started. The queue has no bound, so
     * every call made while the service is unavailable is kept and replayed on connect. When
     * connected, remote errors are logged and the call is not retried.
     */
    private fun callApi(methodName: String, args: String?) {
        if (thirdApi == null) {
            methodQueue.addLast(WalleveApi.MethodEntity(methodName, args))
            bindService()
            Log.w("walleve_sdk", "connection wait...")
        } else {
            Log.d("walleve_sdk", "callApi real $methodName  -- $args")
            try {
                thirdApi?.doApiAction(methodName, args)
            } catch (e: Exception) {
                Log.e("walleve_sdk", "callApi error : ${Log.getStackTraceString(e)}")
            }
        }
    }

    @Throws(RemoteException::class)
    private fun callApiSync(methodName: String, args: String?): String? {
        return if (thirdApi == null) {
            bindService()
            "waitingConnect"
        } else {
            thirdApi?.doApiAction(methodName, args)
        }
    }
}
