/*
 * Sends ad analytics events through AppLogCompat.onEventV3, one public method per event name. Each
 * method returns without logging when the bean is null. Otherwise it starts from the base object
 * that buildEventJson makes from the bean, adds its own fields, and emits the event. Impression
 * and component events add top-level fields such as duration or refer. Playback-end events put
 * their statistics inside log_extra instead. No state is kept between calls.
 */
package com.ss.android.ott.uisdk.ad.ecommerce

import com.ixigua.utility.JsonUtil
import com.ss.android.ott.ottplayersdk.AppLogCompat
import com.ss.android.ott.uisdk.ad.ecommerce.data.CommodityAdInfoBean
import org.json.JSONObject

/**
 * Ad-related analytics events
 */
object AdEventLogger {

    /**
     * Ad impression
     */
    @JvmStatic
    fun logShow(bean: CommodityAdInfoBean?) {
        bean ?: return
        AppLogCompat.onEventV3("show", buildEventJson(bean))
    }

    /**
     * Ad impression with duration
     */
    @JvmStatic
    fun logShowOver(bean: CommodityAdInfoBean?, stayTime: Int) {
        bean ?: return
        val json = buildEventJson(bean)
        // Duration goes at the top level here, while the play events below put their duration
        // inside log_extra.
        JsonUtil.put(json, "duration", stayTime)
        AppLogCompat.onEventV3("show_over", json)
    }

    /**
     * QR code impression
     */
    fun logQrcodeShow(bean: CommodityAdInfoBean?) {
        bean ?: return
        val json = buildEventJson(bean)
        JsonUtil.put(json, "refer", "qrcode")
        AppLogCompat.onEventV3("qrcode_show", json)
    }

    /**
     * Other component impression
     */
    fun logOtherShow(bean: CommodityAdInfoBean?) {
        bean ?: return
        val json = buildEventJson(bean)
        JsonUtil.put(json, "refer", "card")
        AppLogCompat.onEventV3("othershow", json)
    }

    /**
     * Other component impression end
     */
    fun logOtherShowOver(bean: CommodityAdInfoBean?) {
        bean ?: return
        val json = buildEventJson(bean)
        JsonUtil.put(json, "refer", "card")
        AppLogCompat.onEventV3("othershow_over", json)
    }

    /**
     * Ad video start playing
     */
    @JvmStatic
    fun logPlay(bean: CommodityAdInfoBean?) {
        bean ?: return
        AppLogCompat.onEventV3("play", buildEventJson(bean))
    }

    /**
     * Ad video play over
     */
    @JvmStatic
    fun logPlayOver(bean: CommodityAdInfoBean?, playDuration: Int, videoLength: Int, playPercent: Int) {
        bean ?: return
        val json = buildEventJson(bean)
        // buildEventJson stored log_extra as the bean's raw string. It is read back and parsed so
        // the playback numbers can join the keys already there. For example, "{\"k\":1}" becomes
        // {"k":1,"duration":…,"video_length":…,"percent":…}.
        val log_extra = JsonUtil.buildJsonObject(json.optString("log_extra"))
        JsonUtil.put(log_extra, "duration", playDuration)
        JsonUtil.put(log_extra, "video_length", videoLength)
        JsonUtil.put(log_extra, "percent", playPercent)
        // Replaces the original string value with the merged object.
        JsonUtil.put(json, "log_extra", log_extra)

        AppLogCompat.onEventV3("play_over", json)
    }

    /**
     * Ad video play break
     */
    @JvmStatic
    fun logPlayBreak(bean: CommodityAdInfoBean?, playDuration: Int, videoLength: Int, playPercent: Int) {
        bean ?: return
        val json = buildEventJson(bean)
        // Same merge as in logPlayOver; only the event name differs.
        val log_extra = JsonUtil.buildJsonObject(json.optString("log_extra"))
        JsonUtil.put(log_extra, "duration", playDuration)
        JsonUtil.put(log_extra, "video_length", videoLength)
        JsonUtil.put(log_extra, "percent", playPercent)
        JsonUtil.put(json, "log_extra", log_extra)
        AppLogCompat.onEventV3("play_break", json)
    }

    /**
     * Builds the fields shared by every event: fixed tag, is_ad_event and category values, the ad
     * id as value, and the bean's log_extra string unchanged.
     */
    private fun buildEventJson(bean: CommodityAdInfoBean): JSONObject {
        val json = JSONObject()
        JsonUtil.put(json, "tag", "draw_ad")
        JsonUtil.put(json, "is_ad_event", 1)
        JsonUtil.put(json, "category", "umeng")
        JsonUtil.put(json, "value", bean.adId)
        JsonUtil.put(json, "log_extra", bean.logExtra)
        return json
    }
}
