/*
 * Parses a URL string with OkHttp and throws on input it cannot parse instead of returning null.
 */
package com.ralsadex.mlbase.net.urlmanager

import java.security.InvalidParameterException

import kotlin.jvm.JvmStatic

import okhttp3.HttpUrl

/**
 * Url工具类
 */
object UrlUtil {
    @JvmStatic
    fun checkUrl(url: String): HttpUrl {
        return HttpUrl.parse(url) ?: throw InvalidParameterException("$url is invalid!")
    }
}
