/*
 * Chooses and holds the AbsConnection used to reach com.ralsadex.walleve, and relays system
 * broadcasts to it. init reads the installed version to set newAPi, isAI2X and isAI16, then binds.
 * It uses a HotConnection when both newAPi and isAI2X hold, and an OConnection otherwise. The
 * receiver re-binds on the two top-activity actions. For non-AI2.X versions it also turns NLU
 * results into page and position calls on an OConnection, and re-sends scene broadcasts with the
 * scene JSON the app's scene listener reports. init should run before initBroadcast, because the
 * action filter depends on isAI2X.
 */
package com.ralsadex.walleve.wallevehelperhot.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log

import java.lang.ref.WeakReference
import java.net.URLDecoder

import org.json.JSONObject

class ConnManager(context: Context) {

    /**
     * Null until init runs bindService, so getConnection can return null before then.
     */
    private var connection : AbsConnection? = null
    /**
     * True when the installed versionCode is at least 306017. Together with isAI2X it selects
     * HotConnection.
     */
    private var newAPi = false
    private var isAI2X : Boolean = false
    private var isAI16 : Boolean = false
    /**
     * Last _scene value parsed by updateScene. It is kept unchanged when the reported JSON is
     * missing or has no _scene.
     */
    private var scene : String = ""
    /**
     * Raw JSON string from the scene listener, forwarded as sceneinfo in the re-sent scene
     * broadcast.
     */
    private var oldScene : String? = null

    private val ctx = WeakReference(context)

    fun getConnection() = connection

    fun init() {
        checkVersion()
        bindService()
    }

    /**
     * Synchronized because both init and the broadcast receiver call it. When the field already
     * holds the wanted type, it is re-bound and kept. Otherwise the field is reassigned. With no
     * connection yet and version 306017, newAPi and isAI2X are both true, so a HotConnection is
     * made. With 250000, newAPi is false, so an OConnection is made.
     */
    @Synchronized
    private fun bindService() {
        if(newAPi && isAI2X) {
            if(connection is HotConnection) {
                connection!!.bindService()
                return
            }
        }else {
            if(connection is OConnection) {
                connection!!.bindService()
                return
            }
        }
        connection = if(newAPi && isAI2X) {
            if(connection != null){
                if(connection is OConnection) {
                    HotConnection(ctx)
                }
                connection
            }else {
                HotConnection(ctx)
            }
        }else {
            OConnection(ctx)
        }
    }

    private fun checkVersion() {
        // If the context has already been collected, both flags fall back to false.
        isAI2X = ctx.get()?.let { context ->
            walleveVersion(context).run {
                201021 <= this && 999999 >= this
            }
        } ?: false

        isAI16 = ctx.get()?.let { walleveVersion(it) < 0 } ?: false

        // False when the package manager is unavailable, the package is not installed (the
        // exception is caught), or versionCode is below 306017.
        newAPi = try{
            val pm = ctx.get()?.packageManager
            val packInfo = pm?.getPackageInfo("com.ralsadex.walleve", 0)
            packInfo != null && packInfo.versionCode >= 306017
        }catch (e : Exception) {
            Log.e("walleve_sdk", "get walleve info err ", e)
            false
        }
    }

    /**
     * Returns the versionCode, or -99 when the package is not installed, which makes isAI16 true.
     */
    private fun walleveVersion(context: Context) :Int{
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

    // The scene of the screen in front and its scene JSON, as the screen answers the query
    private fun updateScene() {
        oldScene = connection?.sceneListener?.onQuery()
        // oldScene!! throws when there is no listener or it returns null; the catch then keeps the
        // previous scene.
        scene = try { JSONObject(oldScene!!).getString("_scene") } catch (e : Exception) { scene }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(receiverContext: Context?, data: Intent?) {
            when(data?.action) {
                "com.iflytek.xiri2.topActivity.QUERY" -> {
                    bindService()
                }
                "tv.yuyin.topActivity.COMMIT" -> {
                    bindService()
                }
                "com.ralsadex.nluresult" -> {
                    Log.d("walleve_sdk", "other action ")
                    // Covers the case where this action was registered while isAI2X was still
                    // false.
                    if(isAI2X) {
                        Log.d("walleve_sdk", "other action AI2.X return")
                        return
                    }
                    Log.d("walleve_sdk", "other action " + Uri.decode(data.toUri(0)))
                    // Only an OConnection handles these commands; with a HotConnection or no
                    // connection, the broadcast is ignored.
                    if(connection is OConnection) {
                        updateScene()
                        when(data.getStringExtra("_command")) {
                            "tv.system.command.location" -> {
                                (connection as OConnection).notifyPosition(data.getStringExtra("controlObj") ?: "")
                            }
                            "tv.system.page.Goto" -> {
                                // The index extra is added only when controlObj parses and holds
                                // an int value; for example, {"value":3} gives index 3. A missing
                                // controlObj falls back to {}, so getInt throws and the page
                                // command is sent without an index.
                                val dataWrap = Intent().apply {
                                    putExtra("_command", "page")
                                    putExtra("_action", "INDEX")
                                    putExtra("_scene", scene)
                                    try {
                                        val json = JSONObject(data.getStringExtra("controlObj") ?: "{}")
                                        putExtra("index", json.getInt("value"))
                                    }catch (e : Exception) {

                                    }
                                }
                                (connection as OConnection).notifyScene(dataWrap)
                            }
                            "tv.system.page.Previous" -> {
                                val dataWrap = Intent().apply {
                                    putExtra("_command", "page")
                                    putExtra("_action", "PREV")
                                    putExtra("_scene", scene)
                                }
                                (connection as OConnection).notifyScene(dataWrap)
                            }
                            "tv.system.page.Next" -> {
                                val dataWrap = Intent().apply {
                                    putExtra("_command", "page")
                                    putExtra("_action", "NEXT")
                                    putExtra("_scene", scene)
                                }
                                (connection as OConnection).notifyScene(dataWrap)
                            }
                            else -> {
                            }
                        }
                    }
                }
                "com.iflytek.xiri.SCENE_TCL" -> {
                    // The broadcast re-sent below carries newVoiceJar, so this check stops the
                    // receiver from processing its own broadcast again in a loop.
                    if(data.hasExtra("newVoiceJar")) {
                        Log.d("walleve_sdk", "the ai2.x sdk send , don't need to parse")
                        return
                    }
                    if(connection is OConnection) {
                        updateScene()
                        val dataWrap = Intent("com.iflytek.xiri.SCENE_TCL").apply {
                            putExtra("newVoiceJar", true)
                            putExtra("sceneinfo", oldScene)
                            putExtra("sceneid", context.packageName)
                            // _objhash is the hash code of xiriScnene, or 0 when it is null.
                            val addr = (connection as OConnection).xiriScnene?.hashCode() ?: 0
                            putExtra("_objhash", addr)
                        }
                        Log.d("walleve_sdk", "old scene change : " + URLDecoder.decode(dataWrap.toUri(0)))
                        context.sendBroadcast(dataWrap)
                    }
                }
            }
        }
    }

    /**
     * unregisterReceiver throws if the receiver was never registered; that is caught and logged.
     */
    fun releaseBroadcast() {
        Log.d("walleve_sdk", "releaseBroadcast broadcast ")
        try {
            ctx.get()?.unregisterReceiver(receiver)
        } catch (error: Exception) {
            Log.e("walleve_sdk", "release connection err " + Log.getStackTraceString(error))
        }
    }

    fun initBroadcast() {
        Log.d("walleve_sdk", "init broadcast ")
        //注册广播接收
        val filter = IntentFilter()
        filter.addAction("com.iflytek.xiri2.topActivity.QUERY")
        filter.addAction("tv.yuyin.topActivity.COMMIT")
        // The NLU result and scene actions are registered only when isAI2X is false, and that flag
        // is set only after init has run checkVersion.
        if(!isAI2X) {
            filter.addAction("com.ralsadex.nluresult")
            filter.addAction("com.iflytek.xiri.SCENE_TCL")
        }
        try {
            ctx.get()?.registerReceiver(receiver, filter)
        }catch (error : Exception){
            Log.e("walleve_sdk", "connection register error " + Log.getStackTraceString(error))
        }
    }

}
