/*
 * Callback for reporting an ad; AdContainerView implements it by logging a QR-code show.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.view

import com.ss.android.ott.uisdk.ad.ecommerce.data.CommodityAdInfoBean

interface AdReportListener {
    fun reportAd(ad: CommodityAdInfoBean?)
}
