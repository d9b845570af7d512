/*
 * Turns one ad item from a stream JSON payload into a StreamBean with a CommodityAdInfoBean
 * attached. parseStream first classifies the item with isImageAd and then isLandingPageAd, so the
 * image check wins when both match. It then copies the common video fields and lets log_extra's
 * image_mode override cell_type and videoType. Next it fills commodity details, either from
 * raw_ad_data for class 1 or from source fields otherwise, and builds a QR-code URL from ad_button
 * plus tracking parameters. Any Throwable after classification is caught, so the caller gets the
 * bean with whatever fields were set before it. The object holds no state.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.data

import com.google.gson.reflect.TypeToken
import com.ixigua.utility.JsonUtil
import com.ixigua.utility.UrlBuilder
import com.ss.android.common.applog.AppLog
import com.ss.android.ott.uisdk.bean.ImageListBean
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.bean.UserInfoBean
import com.ss.android.ott.uisdk.bean.VideoDetailInfoBean
import com.ss.android.ott.uisdk.helper.GsonHolder
import org.json.JSONObject

/**
 * Parse ad-related StreamBean fields
 */
object AdStreamParser {

    /**
     * Check if JSONObject contains raw ad data
     */
    fun hasRawAdData(jsonObject: JSONObject): Boolean {
        return jsonObject.optJSONObject("raw_ad_data") != null
    }

    /**
     * True when log_extra has create_channel 53 and image_mode 5 or 15
     */
    fun isImageAd(streamItem: JSONObject): Boolean {
        // log_extra arrives as a JSON string, not a nested object, so it is parsed first. optInt
        // gives 0 for a missing key, so an item with no create_channel is never an image ad.
        val log_extra = JsonUtil.buildJsonObject(streamItem.optString("log_extra"))
        val createChannel = log_extra.optInt("create_channel")
        if (createChannel == 53) {
            val imageMode = log_extra.optInt("image_mode")
            return imageMode == 5 || imageMode == 15
        }
        return false
    }

    /**
     * True when the compliance data's ad has landing_type 3
     */
    fun isLandingPageAd(streamItem: JSONObject): Boolean {
        val log_extra = JsonUtil.buildJsonObject(streamItem.optString("log_extra"))
        // compliance_data is itself a string inside the parsed log_extra and needs a second parse.
        val compliance_data = JsonUtil.buildJsonObject(log_extra.optString("compliance_data"))
        val ad = compliance_data.optJSONObject("ad")
        // A missing ad object or missing landing_type yields false.
        return ad != null && 3 == ad.optInt("landing_type")
    }

    /**
     * Parse StreamItem to StreamBean
     */
    fun parseStream(streamItem: JSONObject): StreamBean {
        val streamBean = StreamBean()
        // Worked case: create_channel 53 with image_mode 15 gives 1 even if landing_type is 3.
        // landing_type 3 without the image conditions gives 2. Anything else gives 3.
        streamBean.clientAdType = when {
            isImageAd(streamItem) -> 1
            isLandingPageAd(streamItem) -> 2
            else -> 3
        }
        
        // Classification sits outside the try, so clientAdType is set even when later parsing
        // throws.
        try {
            streamBean.businessModel.forbidUploadHistory = true
            streamBean.cell_type = streamItem.optInt("cell_type")
            streamBean.video_detail_info = GsonHolder.getGson().fromJson(
                streamItem.optString("video_detail_info"),
                VideoDetailInfoBean::class.java
            )
            
            streamBean.video_play_info = streamItem.optString("video_play_info")
            streamBean.group_id = streamItem.optLong("group_id")
            streamBean.video_id = streamItem.optString("video_id")
            streamBean.video_user_like = streamItem.optInt("video_user_like")
            streamBean.behot_time = streamItem.optLong("behot_time")
            streamBean.digg_count = streamItem.optLong("digg_count")
            streamBean.title = streamItem.optString("title")
            streamBean.publish_time = streamItem.optInt("publish_time")
            streamBean.item_id = streamItem.optLong("item_id")
            streamBean.video_duration = streamItem.optLong("video_duration")
            
            // The anonymous TypeToken keeps the generic element type, so Gson builds ImageListBean
            // items rather than generic maps.
            streamBean.large_image_list = GsonHolder.getGson().fromJson(
                streamItem.optString("large_image_list"),
                object : TypeToken<ArrayList<ImageListBean>>() {}.type
            )
            
            // Parse user info
            val mUserInfoBean = UserInfoBean().apply {
                name = streamItem.optString("source")
                avatarUrl = streamItem.optString("source_avatar")
            }
            streamBean.user_info = mUserInfoBean
            
            // Parse ad-related fields
            val adInfo = CommodityAdInfoBean()
            adInfo.adLabel = streamItem.optString("label")
            
            // The raw string is kept on the ad info so AdEventLogger and the URL parameters below
            // can reuse it unchanged.
            val logExtra = streamItem.optString("log_extra")
            if (logExtra != null) {
                adInfo.logExtra = logExtra
                val log_extra = JsonUtil.buildJsonObject(logExtra)
                val imageMode = log_extra.optInt("image_mode")
                // This must run after cell_type is read from the item, because it overwrites it.
                // Mode 5 gives cell_type 0 and videoType 1. Mode 15 gives cell_type 321 and
                // videoType 3. Any other mode keeps the item's own cell_type.
                if (imageMode == 5) {
                    streamBean.cell_type = 0
                    streamBean.businessModel.videoType = 1
                } else if (imageMode == 15) {
                    streamBean.cell_type = 321
                    streamBean.businessModel.videoType = 3
                }
            }
            
            adInfo.adId = streamItem.optString("ad_id")
            streamBean.ecommerceAdInfo = adInfo
            // Copies the class onto the ad info so code holding only the CommodityAdInfoBean can
            // branch on it.
            streamBean.ecommerceAdInfo.clientAdType = streamBean.clientAdType
            
            when (streamBean.clientAdType) {
                1 -> {
                    val ecommerceAdInfo = streamBean.ecommerceAdInfo
                    // If raw_ad_data or luban_product_info is absent, the product fields keep
                    // their defaults.
                    val rawAdData = streamItem.optJSONObject("raw_ad_data")
                    if (rawAdData != null) {
                        val mJLubanProduct = rawAdData.optJSONObject("luban_product_info")
                        if (mJLubanProduct != null) {
                            ecommerceAdInfo.apply {
                                name = mJLubanProduct.optString("name")
                                // org.json optDouble returns NaN, not 0, for a missing key, so
                                // absent prices and rate become NaN.
                                marketPrice = mJLubanProduct.optDouble("market_price")
                                discountPrice = mJLubanProduct.optDouble("discount_price")
                                skuMaxPrice = mJLubanProduct.optDouble("max_price")
                                skuMinPrice = mJLubanProduct.optDouble("min_price")
                                hasCoupon = mJLubanProduct.optInt("has_coupon")
                                recommendRemark = mJLubanProduct.optString("recommend_remark")
                                saleCount = mJLubanProduct.optLong("sell_num")
                                commentRate = mJLubanProduct.optDouble("comment_rate")
                                
                                val imageObj = mJLubanProduct.optJSONObject("image")
                                // coverImageUrl stays null when the product has no image object.
                                coverImageUrl = imageObj?.optString("url")
                                type = mJLubanProduct.optInt("card_type")
                            }
                        }
                    }
                    
                    val adButton = streamItem.optJSONObject("ad_button")
                    val adUrl = adButton?.optString("web_url")
                    
                    // Without a web_url, qrCodeUrl stays null for class 1; there is no
                    // download_url fallback here.
                    if (!adUrl.isNullOrEmpty()) {
                        // This parameter set matches the one in the other branch, plus
                        // luban_web_style.
                        val urlBuilder = UrlBuilder(adUrl)
                            .addParam("isAds", 1)
                            .addParam("aid", 1840)
                            .addParam("did", AppLog.getServerDeviceId())
                            .addParam("qc_web_template", 1)
                            .addParam("luban_web_style", 4)
                            .addParam("from_page", "xianshiguang")
                            .addParam("should_post_click_event", 1)
                        
                        // The ad id and log_extra are appended only when non-empty, so empty
                        // values never appear as blank parameters.
                        if (!ecommerceAdInfo.adId.isNullOrEmpty()) {
                            urlBuilder.addParam("adinfo_cid", ecommerceAdInfo.adId)
                        }
                        if (!ecommerceAdInfo.logExtra.isNullOrEmpty()) {
                            urlBuilder.addParam("adinfo_log_extra", ecommerceAdInfo.logExtra)
                        }
                        ecommerceAdInfo.qrCodeUrl = urlBuilder.build()
                    }
                }
                else -> {
                    streamBean.ecommerceAdInfo.apply {
                        name = streamItem.optString("source")
                        // Uses the title parsed earlier in the try, so this must stay after that
                        // assignment.
                        desc = streamBean.title
                        coverImageUrl = streamItem.optString("source_avatar")
                    }

                    val ecommerceAdInfo = streamBean.ecommerceAdInfo

                    // web_url is preferred, and a blank value counts as missing. For example,
                    // web_url "  " makes the code fall back to ad_button's download_url.
                    var adUrl = streamItem.optJSONObject("ad_button")?.optString("web_url")
                    if (adUrl?.isBlank() == true) adUrl = null

                    if (adUrl == null) {
                        adUrl = streamItem.optJSONObject("ad_button")?.optString("download_url")
                    }
                    
                    // If both URLs are absent or empty, qrCodeUrl stays null.
                    if (!adUrl.isNullOrEmpty()) {
                        val urlBuilder = UrlBuilder(adUrl)
                            .addParam("isAds", 1)
                            .addParam("aid", 1840)
                            .addParam("did", AppLog.getServerDeviceId())
                            .addParam("qc_web_template", 1)
                            .addParam("from_page", "xianshiguang")
                            .addParam("should_post_click_event", 1)
                        
                        if (!ecommerceAdInfo.adId.isNullOrEmpty()) {
                            urlBuilder.addParam("adinfo_cid", ecommerceAdInfo.adId)
                        }
                        if (!ecommerceAdInfo.logExtra.isNullOrEmpty()) {
                            urlBuilder.addParam("adinfo_log_extra", ecommerceAdInfo.logExtra)
                        }
                        ecommerceAdInfo.qrCodeUrl = urlBuilder.build()
                    }
                }
            }
        } catch (e: Throwable) {
        }
        
        return streamBean
    }
}
