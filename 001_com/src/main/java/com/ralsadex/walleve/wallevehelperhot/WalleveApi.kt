/*
 * Serves as the SDK entry point. Construction creates and initialises a ConnManager, hands it to
 * the SceneManager singleton, and passes its connection to ControlManager.instance; a null
 * connection throws NullPointerException. The getters reattach the same manager or connection
 * before returning. Two static helpers turn a scene id plus command word maps into JSON: one
 * builds a JSONObject and the other writes the text directly.
 */
package com.ralsadex.walleve.wallevehelperhot

import android.app.Application
import android.text.TextUtils
import android.util.Log

import com.ralsadex.walleve.wallevehelperhot.api.ICastScreenApi
import com.ralsadex.walleve.wallevehelperhot.api.IControlApi
import com.ralsadex.walleve.wallevehelperhot.api.ISceneApi
import com.ralsadex.walleve.wallevehelperhot.connection.ConnManager

import org.json.JSONException
import org.json.JSONObject

class WalleveApi(private val application: Application) {

    data class MethodEntity(val methodName: String, val methodBody : String?)
    private var connectionManager : ConnManager

    fun getSceneApi() : ISceneApi {
        return SceneManager.instance.setConnectionManager(connectionManager)
    }

    fun getControlApi() : IControlApi {
        // Both this getter and the next cast the result of setConnection on the same
        // ControlManager.instance, one to IControlApi and one to ICastScreenApi.
        return ControlManager.instance.setConnection(connectionManager.getConnection()
                ?: throw NullPointerException()) as IControlApi
    }

    fun getCastScreenApi() : ICastScreenApi {
        return ControlManager.instance.setConnection(connectionManager.getConnection()
                ?: throw NullPointerException()) as ICastScreenApi
    }

    enum class WindowType { ACTIVITY, FLOAT_WINDOW, SERVICE }

    companion object {
        @JvmStatic
        fun generateSceneJSONInfo(scene: String?, commandPair: MutableMap<String, Array<String>>?, fuzzyPair: Map<String, Array<String>>?)
                :JSONObject? {
            // A null or empty scene yields null instead of an object.
            if (TextUtils.isEmpty(scene)) {
                return null
            }
            val jsonObject = JSONObject()
            // For scene "music" with a non-empty commandPair, the result holds "_scene":"music"
            // and a nested "_commands" object. "_fuzzy_words" is added only when fuzzyPair has
            // entries. On JSONException the partly filled object is still returned.
            try {
                jsonObject.put(FILED_SCENE, scene)
                insertValuePair(jsonObject, FILED_COMMAND +"s", commandPair)
                insertValuePair(jsonObject, "_fuzzy_words", fuzzyPair)
            } catch (e: JSONException) {
                e.printStackTrace()
                Log.w(TAG, "generateSceneJSONInfo exception:" +e.message)
            }
            return jsonObject
        }

        private fun insertValuePair(jsonObject: JSONObject, key: String, valuePair: Map<String, Array<String>>?) {
            if (valuePair != null && !valuePair.isEmpty()) {
                jsonObject.put(key, JSONObject(valuePair))
            }
        }

        @JvmStatic @Throws(IllegalArgumentException::class)
        fun sceneInfoBuilder(sceneId: String?,  windowType: WindowType?, keyMap: Map<String, Array<String>>?) : String {
            if (TextUtils.isEmpty(sceneId)) {
                throw IllegalArgumentException("sceneId is empty")
            }
            if (windowType == null) {
                throw IllegalArgumentException("windowType is empty")
            }
            if (keyMap == null) {
                throw IllegalArgumentException("keyMap is empty")
            }
            val sb = StringBuilder()
            // For "s1", ACTIVITY and {"open": ["a","b"]}, this builds
            // {"_scene":"s1","windowType":"ACTIVITY","_commands":{"open":["a","b"]}}.
            sb.append("{\"$FILED_SCENE\":\"$sceneId\",\"windowType\":\"$windowType\",\"${FILED_COMMAND}s\":{")
            for (elem in keyMap.entries) {
                sb.append("\"${elem.key}\":[")
                for (txt in elem.value) {
                    sb.append("\"$txt\"")
                    sb.append(",")
                }
                // Every item and key block ends with a comma, so this delete and the one after the
                // loop drop that last comma before the closing bracket or brace.
                sb.delete(sb.length - 1, sb.length)
                sb.append("]")
                sb.append(",")
            }
            sb.delete(sb.length - 1, sb.length)
            sb.append("}}")
            return sb.toString()
        }
    }

    init {
        // init runs before either singleton receives the manager or its connection.
        connectionManager = ConnManager(application)
        connectionManager.init()
        SceneManager.instance.setConnectionManager(connectionManager)
        ControlManager.instance.setConnection(connectionManager.getConnection() ?: throw NullPointerException())
    }

}
