/*
 * Holds one commodity ad's id, label, tracking string, product and price data, and display URLs.
 * AdStreamParser fills it and AdEventLogger reads it; it is Serializable.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.data

import java.io.Serializable

/**
 * Commodity Ad Info Bean
 */
class CommodityAdInfoBean : Serializable {
    var adId: String? = null
    var adLabel: String? = null
    var logExtra: String? = null
    var hasCoupon: Int = 0
    var couponLabel: String? = null
    var name: String? = null
    var marketPrice: Double = 0.0
    var discountPrice: Double = 0.0
    var skuMaxPrice: Double = 0.0
    var skuMinPrice: Double = 0.0
    var recommendRemark: String? = null
    var saleCount: Long = 0
    var commentRate: Double = 0.0
    var coverImageUrl: String? = null
    var qrCodeUrl: String? = null
    var type: Int = 0
    var desc: String? = null
    /**
     * Set by parseStream to the same 1, 2 or 3 as StreamBean.clientAdType.
     */
    var clientAdType: Int = 0
}
