package com.ralsadex.mlbase.net.urlmanager

import okhttp3.HttpUrl

/**
 * onUrlChangeBefore receives only the domain; the resulting URL arrives through onUrlChanged.
 */
interface OnUrlChangeListener {
    /**
     * 在urlManager更改url之前通知
     * @param originalUrl 原始url
     * @param domainName url的domain
     */
    fun onUrlChangeBefore(originalUrl: HttpUrl, domainName: String)

    /**
     * urlManager更改url时的通知
     * @param originalUrl 原始url
     * @param newUrl 更改之后的url
     */
    fun onUrlChanged(originalUrl: HttpUrl, newUrl: HttpUrl)
}
