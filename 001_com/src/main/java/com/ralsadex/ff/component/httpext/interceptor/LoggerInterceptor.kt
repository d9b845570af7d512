/*
 * Logs each HTTP exchange as one verbose line: the request's method, scheme, host, encoded path
 * and body, then the response status, content type and length. The request summary is built before
 * chain.proceed and the response summary after, and the response is returned untouched.
 */
package com.ralsadex.ff.component.httpext.interceptor

import android.util.Base64

import com.ralsadex.cyberui.middleware.util.Logger

import java.nio.charset.Charset

import kotlin.text.Charsets

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

internal class LoggerInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val logRequest = logRequest(request)
        val response = chain.proceed(request)
        val logResponse = logResponse(response)

        Logger.v(TAG, "$logRequest\n$logResponse")

        return response
    }

    private fun logRequest(request: Request): StringBuilder {
        val builder = StringBuilder()
        builder.apply {
            append(request.method())
            append(":")
            // The query string and port are left out of the logged URL.
            val url = request.url()
            val scheme = url.scheme()
            val host = url.host()
            val path = url.encodedPath()
            append(scheme)
            append("://")
            append(host)
            append(path)
            append("\n")

            val body = request.body()
            if (body != null) {
                append("request body:\n")
                append(body.contentType())
                append(":")
                append(body.contentLength())
                append("\n")
                val okb = Buffer()
                body.writeTo(okb)
                var s = okb.readString(Charset.defaultCharset())
                append("params:")
                // BASE_64_ENCRYPT is a constant true, so the body text is always logged
                // Base64-encoded on one line (NO_WRAP) rather than as plain text.
                if (BASE_64_ENCRYPT) {
                    s = encryptBase64(s)
                }
                append(s)
                append("\n")
            }
        }

        return builder

    }

    private fun logResponse(response: Response): StringBuilder {
        val builder = StringBuilder()
        builder.apply {
            // Only the status and body metadata are read, so the response body stream is not
            // consumed and callers still get it whole.
            append(if (response.isSuccessful) "success" else "failed: ${response.code()} - ${response.message()}")
            append(" -- ")
            append(response.body()?.contentType())
            append(" -- ")
            // contentLength is -1 when unknown, and a missing body prints as "null".
            append(response.body()?.contentLength())
            append("\n")
        }

        return builder

    }

    private fun encryptBase64(source: String?): String {
        // Null input becomes an empty string and empty input is returned as is, with no encoding.
        return if (source?.isNotEmpty() == true) {
            val sourceBytes = source.toByteArray(Charsets.UTF_8)

            Base64.encodeToString(sourceBytes, Base64.NO_WRAP)
        } else {
            source ?: ""
        }
    }

    companion object {
        private const val TAG = "LoggerInterceptor"

        private const val LOG_DETAILS = false
        private const val BASE_64_ENCRYPT = true
    }
}
