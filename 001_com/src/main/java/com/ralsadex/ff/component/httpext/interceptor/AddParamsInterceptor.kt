/*
 * A request goes through two rewriting steps in a fixed order: addVodCp, then addVersionCode on
 * its output, and only the final request is sent on. Each step appends query parameters to a GET,
 * and for a POST rebuilds either a form body or a JSON object body with the extra keys. Any other
 * method, a missing body, or a body that fails to parse leaves the request as it was. The cp step
 * depends on VodCpManager's current name and the version step on a global system setting, so
 * either can be skipped alone. In beidou mode a POST form ends up ordered launcher_type,
 * launcher_app_version, vod_cp, then the original fields.
 */
package com.ralsadex.ff.component.httpext.interceptor

import android.provider.Settings
import android.text.TextUtils

import com.ralsadex.cyber.common.sysprop.PlatformInfo
import com.ralsadex.cyberui.middleware.cp.VodCpManager
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.ff.component.utils.common.Utils

import java.net.URLDecoder
import java.nio.charset.Charset

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

/**
 * Adds the current vod cp name and, in beidou mode, the launcher type and version
 * as parameters to GET and POST requests.
 */
class AddParamsInterceptor : Interceptor {

    /**
     * chain.proceed gets the result of both steps, so anything addVodCp adds is carried through
     * addVersionCode.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = addVodCp(request)
        return chain.proceed(addVersionCode(requestBuilder))
    }

    private fun addVodCp(request: Request): Request {
        val cpName = VodCpManager.getInstance().currentCpName
        // An empty name, or the literal text "null" in any case, counts as no cp and skips the
        // step.
        if (TextUtils.isEmpty(cpName) || "null".equals(cpName, ignoreCase = true)) {
            return request
        }
        return when {
            // Methods are compared ignoring case, so OkHttp's "GET" matches the lowercase
            // constant. addQueryParameter appends, so a URL that already has vod_cp ends up with
            // two values.
            REQUEST_METHOD_GET.equals(request.method(), ignoreCase = true) -> {
                //get方案
                val urlBuilder = request.url().newBuilder()
                urlBuilder.addQueryParameter(PARAMS_KEY_VOD_CP, cpName)
                val url = urlBuilder.build()
                request.newBuilder().url(url).build()
            }

            REQUEST_METHOD_POST.equals(request.method(), ignoreCase = true) -> {
                val body = request.body()
                if (body != null) {
                    if (body is FormBody) {
                        // The new form starts with vod_cp and then copies each original field in
                        // order, since a FormBody cannot be edited in place.
                        val formBodyBuilder = FormBody.Builder(Charset.defaultCharset()).add(PARAMS_KEY_VOD_CP, cpName)
                        val cnt = body.size()

                        for (i in 0 until cnt) {
                            //value值已经被转码了，需要解码
                            var v = body.encodedValue(i)
                            try {
                                // If decoding fails, the value is kept as read. In both cases it
                                // is re-added with add, which escapes it.
                                v = URLDecoder.decode(v, Charset.defaultCharset().toString())
                            } catch (ex: Exception) {
                                Logger.i(TAG, "decode value error:" + Logger.getStackTraceString(ex))
                            }

                            formBodyBuilder.add(body.name(i), v)
                        }

                        request.newBuilder().post(formBodyBuilder.build()).build()
                    } else {
                        // Any other body is read whole into a buffer as UTF-8 text to test whether
                        // it is a JSON object.
                        val okb = Buffer()
                        body.writeTo(okb)
                        val bodyStr = okb.readString(Charset.forName("utf-8"))
                        try {
                            // Only a JSON object parses here; an array, an empty body or plain
                            // text throws JSONException and the request is kept. On success the
                            // new body is always typed application/json, whatever the original
                            // content type was.
                            val jsonObject = JSONObject(bodyStr)
                            jsonObject.put(PARAMS_KEY_VOD_CP, cpName)
                            request.newBuilder()
                                .post(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                                .build()
                        } catch (exx: JSONException) {
                            Logger.w(TAG, "body is not json")
                            Logger.i(TAG, "not get or post request,can not add params")
                            request
                        }

                    }

                } else {
                    // A POST without a body passes on unchanged.
                    Logger.i(TAG, "not get or post request,can not add params")
                    request
                }

            }
            else -> {
                Logger.i(TAG, "not get or post request,can not add params")
                request
            }
        }

    }

    /**
     * Runs only in beidou mode, read from Settings.Global under KEY_GLOBAL_MODE. An unset key
     * defaults to TYPE_MODE_CYBERUI, so a value of 0 or 1 returns the request as is, while 2 adds
     * launcher_type "beidou" and the platform version.
     */
    private fun addVersionCode(request: Request): Request {
        val currentSysName = Settings.Global.getInt(Utils.getApp().contentResolver, KEY_GLOBAL_MODE, TYPE_MODE_CYBERUI)
        if (TYPE_MODE_BEIDOU != currentSysName) {
            LogUtils.d(
                TAG,
                "addVersionCode() -> currentSysName: $currentSysName, not beidou!!!"
            )
            return request
        }

        return when {
            REQUEST_METHOD_GET.equals(request.method(), ignoreCase = true) -> {
                //get方案
                val urlBuilder = request.url().newBuilder()
                urlBuilder.addQueryParameter(PARAMS_KEY_LAUNCHER_TYPE, SYS_BEI_DOU)
                urlBuilder.addQueryParameter(
                    PARAMS_KEY_LAUNCHER_APP_VERSION, PlatformInfo.getInstance().version
                )
                val url = urlBuilder.build()
                request.newBuilder().url(url).build()
            }

            REQUEST_METHOD_POST.equals(request.method(), ignoreCase = true) -> {
                val body = request.body()
                if (body != null) {
                    if (body is FormBody) {
                        // This is the same rebuild as in addVodCp, but the two launcher fields
                        // lead. When addVodCp already ran, its vod_cp is copied along with the old
                        // fields.
                        val formBodyBuilder = FormBody.Builder(Charset.defaultCharset())
                            .add(PARAMS_KEY_LAUNCHER_TYPE, SYS_BEI_DOU)
                            .add(PARAMS_KEY_LAUNCHER_APP_VERSION, PlatformInfo.getInstance().version)
                        val cnt = body.size()
                        for (i in 0 until cnt) {
                            //value值已经被转码了，需要解码
                            var v = body.encodedValue(i)
                            try {
                                v = URLDecoder.decode(v, Charset.defaultCharset().toString())
                            } catch (ex: Exception) {
                                Logger.i(TAG, "decode value error:" + Logger.getStackTraceString(ex))
                            }

                            formBodyBuilder.add(body.name(i), v)
                        }

                        request.newBuilder().post(formBodyBuilder.build()).build()
                    } else {
                        val okb = Buffer()
                        body.writeTo(okb)
                        val bodyStr = okb.readString(Charset.forName("utf-8"))
                        try {
                            val jsonObject = JSONObject(bodyStr)
                            jsonObject.put(PARAMS_KEY_LAUNCHER_TYPE, SYS_BEI_DOU)
                                .put(PARAMS_KEY_LAUNCHER_APP_VERSION, PlatformInfo.getInstance().version)
                            request.newBuilder()
                                .post(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                                .build()
                        } catch (exx: Exception) {
                            Logger.w(TAG, "body is not json")
                            Logger.i(TAG, "not get or post request,can not add params")
                            request
                        }

                    }

                } else {
                    Logger.i(TAG, "not get or post request,can not add params")
                    request
                }

            }
            else -> {
                Logger.i(TAG, "not get or post request,can not add params")
                request
            }
        }

    }

    companion object {

        private const val TAG = "AddParamsInterceptor"

        private const val REQUEST_METHOD_GET = "get"
        private const val REQUEST_METHOD_POST = "post"

        private const val PARAMS_KEY_VOD_CP = "vod_cp"

        /**
         * These are values of the KEY_GLOBAL_MODE setting. Only TYPE_MODE_BEIDOU is compared, and
         * TYPE_MODE_CYBERUI doubles as the default when the setting is missing.
         */
        const val TYPE_MODE_CYBERUI = 0
        const val TYPE_MODE_VENUS = 1
        const val TYPE_MODE_BEIDOU = 2

        const val KEY_GLOBAL_MODE = "launcher_mode_change"
        private const val PARAMS_KEY_LAUNCHER_TYPE = "launcher_type"
        private const val PARAMS_KEY_LAUNCHER_APP_VERSION = "launcher_app_version"

        private const val SYS_BEI_DOU = "beidou"

    }
}
