/*
 * Reads the current weather from a system content provider, reads the default city from system
 * properties, and maps weather codes to widget resources. getWeatherInfo queries the provider and
 * caches what it gets in weatherInfoByProvider, which holds an empty default instance until the
 * first call. getWeatherBgDrawable and getWeatherAnimIndex take a three-digit code string and a
 * card size, and use the same code groups so a card's background and animation match.
 * getIconDrawableName turns an integer code into a drawable name, and getDrawableSource can
 * resolve such a name from another package's resources, returning null on any failure.
 */
package com.ralsadex.mllauncher.mlwidget

import android.content.ContentResolver
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.ralsadex.cyberui.middleware.util.MSystemProperties
import com.ralsadex.mllauncher.mlcommon.data.dto.weather.WeatherCityInfo
import com.ralsadex.mllauncher.mlcommon.data.dto.weather.WeatherInfoByProvider

/**
 * A singleton, so weatherInfoByProvider is one value shared by every caller of this object.
 */
object WeatherUtil {
    private const val TAG = "weatherUtil"

    /**
     * Replaced on every getWeatherInfo call, even a failed one, so after a failure it is an empty
     * instance rather than the last good reading.
     */
    var weatherInfoByProvider = WeatherInfoByProvider()

    /**
     * Keys are the same three-digit code strings the other lookups group on, and values are
     * Chinese display labels. A code that is not listed gives null from a plain get.
     */
    val weatherTypeMap = mapOf(
        "100" to "晴",
        "101" to "多云",
        "102" to "少云",
        "103" to "晴间多云",
        "104" to "阴",
        "200" to "有风",
        "201" to "平静",
        "202" to "微风",
        "203" to "和风",
        "204" to "清风",
        "205" to "强风/劲风",
        "206" to "疾风",
        "207" to "大风",
        "208" to "烈风",
        "209" to "风暴",
        "210" to "狂爆风",
        "211" to "飓风",
        "212" to "龙卷风",
        "213" to "热带风暴",
        "214" to "飑",
        "300" to "阵雨",
        "301" to "强阵雨",
        "302" to "雷阵雨",
        "303" to "强雷阵雨",
        "304" to "雷阵雨伴有冰雹",
        "305" to "小雨",
        "306" to "中雨",
        "307" to "大雨",
        "308" to "极端降雨",
        "309" to "毛毛雨/细雨",
        "310" to "暴雨",
        "311" to "大暴雨",
        "312" to "特大暴雨",
        "313" to "冻雨",
        "400" to "小雪",
        "401" to "雪",
        "402" to "大雪",
        "403" to "暴雪",
        "404" to "雨夹雪",
        "405" to "雨雪天气",
        "406" to "阵雨夹雪",
        "407" to "阵雪",
        "500" to "薄雾",
        "501" to "雾",
        "502" to "霾",
        "503" to "扬沙",
        "504" to "浮尘",
        "505" to "烟",
        "506" to "火山灰",
        "507" to "沙尘暴",
        "508" to "强沙尘暴",
        "509" to "沙/尘旋风",
        "900" to "热",
        "901" to "冷",
        "999" to "未知"
    )

    /**
     * The current city's weather as the system weather provider holds it; the fields stay empty
     * when the provider is missing or has no row.
     */
    fun getWeatherInfo(resolver: ContentResolver): WeatherInfoByProvider {
        // A new instance on each call means no fields carry over from an earlier query.
        val info = WeatherInfoByProvider()
        try {
            // Reads the "second" path with the selection UITYPE=31 and no projection. A null
            // cursor skips the block and leaves every field empty, and use closes the cursor even
            // if reading throws.
            resolver.query(Uri.parse("content://com.ralsadex.weather.provider/second"), null, "UITYPE=31", null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Returns "" when the column is absent (getColumnIndex gives -1) or holds
                    // null, so a missing column never throws here.
                    fun column(name: String): String =
                        cursor.getColumnIndex(name).let { if (it < 0) "" else cursor.getString(it) ?: "" }
                    info.cityNames = column("cityname")
                    info.currentTemp = column("currenttemp")
                    info.weatherType = column("weathertype")
                    info.iconName = column("iconname")
                    info.isDefault = column("isdefault")
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed. If one is thrown partway through the
            // assignments, the fields set before it keep their values.
            Log.w(TAG, "getWeatherInfo: $e")
        }
        // Cached before returning, whether or not the query succeeded.
        weatherInfoByProvider = info
        return info
    }

    const val SYSTEMPROPERTIES_DEFAULTCITY_ID = "persist.sys.cityid"
    const val SYSTEMPROPERTIES_DEFAULTCITY_NAME = "persist.sys.cityname"
    fun getDataFromSysProperties(sysProKey: String): String {
        // An unset property yields the default "".
        return MSystemProperties.getInstance()[sysProKey, ""]
    }

    // Default city configured through system properties
    fun getDefaultCityBySys(): WeatherCityInfo {
        Log.i(TAG, "getDefaultCityBySys")
        // The id and name are read independently, so either one can be "" while the other is set.
        val item: WeatherCityInfo = WeatherCityInfo()
        item.id = getDataFromSysProperties(SYSTEMPROPERTIES_DEFAULTCITY_ID)
        item.name = getDataFromSysProperties(SYSTEMPROPERTIES_DEFAULTCITY_NAME)
        return item
    }


    // cardType: 0 = small, 1 = medium, otherwise large
    fun getWeatherBgDrawable(type: String, cardType: Int): Int {
        // Most groups follow the code's leading digit, but 900 joins sunny and 901 joins cloudy.
        // All 2xx wind codes, 999, and any unmatched string such as "" fall to the wind branch.
        // For example, ("305", 1) gives the rainy medium drawable, and ("999", 0) gives wind
        // small.
        return when (type) {
            "100", "900" -> {
                // sunny
                when (cardType) {
                    0 -> R.drawable.ml_widget_img_weather_card_sunny_small
                    1 -> R.drawable.ml_widget_img_weather_card_sunny_medium
                    else -> R.drawable.ml_widget_img_weather_card_sunny_large
                }
            }
            "101", "102", "103", "104", // cloudy
            "901" -> { //cold
                when (cardType) {
                    0 -> R.drawable.ml_widget_img_weather_card_cloudy_small
                    1 -> R.drawable.ml_widget_img_weather_card_cloudy_medium
                    else -> R.drawable.ml_widget_img_weather_card_cloudy_large
                }
            }
            "300", "301", "302", "303", "304", "305", "306", "307", "308", "309", "310", "311", "312", "313" -> {
                // rainy
                when (cardType) {
                    0 -> R.drawable.ml_widget_img_weather_card_rainy_small
                    1 -> R.drawable.ml_widget_img_weather_card_rainy_medium
                    else -> R.drawable.ml_widget_img_weather_card_rainy_large
                }
            }
            "400", "401", "402", "403", "404", "405", "406", "407" -> {
                // snowy
                when (cardType) {
                    0 -> R.drawable.ml_widget_img_weather_card_snow_small
                    1 -> R.drawable.ml_widget_img_weather_card_snow_medium
                    else -> R.drawable.ml_widget_img_weather_card_snow_large
                }
            }
            "500", "501", "502" -> {
                // fog
                when (cardType) {
                    0 -> R.drawable.ml_widget_img_weather_card_fog_small
                    1 -> R.drawable.ml_widget_img_weather_card_fog_medium
                    else -> R.drawable.ml_widget_img_weather_card_fog_large
                }
            }
            "503", "504", "505", "506", "507", "508", "509" -> {
                // dust
                when (cardType) {
                    0 -> R.drawable.ml_widget_img_weather_card_dust_small
                    1 -> R.drawable.ml_widget_img_weather_card_dust_medium
                    else -> R.drawable.ml_widget_img_weather_card_dust_large
                }
            }
            else -> {
                // default : wind
                when (cardType) {
                    0 -> R.drawable.ml_widget_img_weather_card_wind_small
                    1 -> R.drawable.ml_widget_img_weather_card_wind_medium
                    else -> R.drawable.ml_widget_img_weather_card_wind_large
                }
            }
        }
    }

    // cardType: 0 = small, 1 = medium, otherwise large
    fun getWeatherAnimIndex(type: String, cardType: Int): Int {
        // The code groups match getWeatherBgDrawable so the animation agrees with the background.
        // Each group uses three consecutive indices, with small taking the highest value. For
        // example, ("100", 0) gives 18, ("100", 2) gives 16, and an unmatched code with cardType 5
        // gives 19.
        return when (type) {
            "100", "900" -> {
                // sunny
                when (cardType) {
                    0 -> 18
                    1 -> 17
                    else -> 16
                }
            }
            "101", "102", "103", "104", // cloudy
            "901" -> { //cold
                when (cardType) {
                    0 -> 3
                    1 -> 2
                    else -> 1
                }
            }
            "300", "301", "302", "303", "304", "305", "306", "307", "308", "309", "310", "311", "312", "313" -> {
                // rainy
                when (cardType) {
                    0 -> 12
                    1 -> 11
                    else -> 10
                }
            }
            "400", "401", "402", "403", "404", "405", "406", "407" -> {
                // snowy
                when (cardType) {
                    0 -> 15
                    1 -> 14
                    else -> 13
                }
            }
            "500", "501", "502" -> {
                // fog
                when (cardType) {
                    0 -> 9
                    1 -> 8
                    else -> 7
                }
            }
            "503", "504", "505", "506", "507", "508", "509" -> {
                // dust
                when (cardType) {
                    0 -> 6
                    1 -> 5
                    else -> 4
                }
            }
            else -> {
                // default : wind
                when (cardType) {
                    0 -> 21
                    1 -> 20
                    else -> 19
                }
            }
        }
    }

    fun getDrawableSource(context: Context, drawableName: String?): Drawable? {
        // Stays null if any step fails, so null is the single failure result.
        var drawable: Drawable? = null
        try {
            // TextUtils.isEmpty is true for both null and "", so neither reaches the resource
            // lookup.
            if (TextUtils.isEmpty(drawableName)) {
                Log.d(TAG, "drawableName == null")
                return null
            }
            val packageName = "com.ralsadex.common.weather"
            // Needed to read the other package's resources. It throws NameNotFoundException when
            // that package is absent, and the catch below turns that into a null result.
            val otherPackageContext = context.createPackageContext(
                packageName,
                Context.CONTEXT_IGNORE_SECURITY
            )
            // getIdentifier returns 0 when no drawable has this name. getDrawable(0) then throws
            // Resources.NotFoundException, which the catch also turns into null.
            val id = otherPackageContext.resources.getIdentifier(
                drawableName, "drawable",
                packageName
            )
            drawable = otherPackageContext.resources.getDrawable(id)
        } catch (e: Exception) {
            // The exception is only printed, and the method continues to return whatever drawable
            // holds, which is null after any throw.
            e.printStackTrace()
        }
        return drawable
    }

    /**
     * Takes an Int, so string codes such as weatherType must be parsed before the call. A
     * non-numeric string would fail at that parse, not here.
     */
    fun getIconDrawableName(weatherType: Int): String {
        // 900	热
        // 901	冷
        // 999	未知
        var iconDrawableName: String
        // Grouping here is finer than for the card backgrounds. Within rain, 300 gives weather_09,
        // 302 gives weather_11, 307 gives weather_10 and 313 gives weather_12. Within fog, 502 is
        // split from 500 and 501. 900, 901, 999 and any unlisted code such as 214 + 1 = 215 give
        // weather_unknown.
        when (weatherType) {
            900, 901, 999 -> iconDrawableName = "weather_unknown" // 900	热,901	冷,999	未知
            100 -> iconDrawableName = "weather_01" // 100	晴
            101, 102, 103 -> iconDrawableName = "weather_02" // 101	多云,102	少云,103	晴间多云
            104 -> iconDrawableName = "weather_03" // 104	阴
            500, 501 -> iconDrawableName = "weather_04" // 500	薄雾,501	雾
            503, 504, 505, 506, 507, 508, 509 -> iconDrawableName = "weather_18" // 503	扬沙,504	浮尘,505	烟,506	火山灰,507	沙尘暴,508	强沙尘暴,509	沙/尘旋风
            200, 201, 202, 203, 204 -> iconDrawableName = "weather_05" // 200	有风,201	平静,202	微风,203	和风,204	清风
            205, 206, 207, 208, 209, 210, 211 -> iconDrawableName = "weather_06" // 205	强风/劲风,206	疾风,207	大风,208	烈风,209	风暴,210	狂爆风,211	飓风
            212 -> iconDrawableName = "weather_07" // 212	龙卷风
            213, 214 -> iconDrawableName = "weather_08" // 213	热带风暴,214	飑
            502 -> iconDrawableName = "weather_17" // 502	霾
            400, 401, 407 -> iconDrawableName = "weather_14" // 400	小雪,401	雪,407	阵雪
            404, 405, 406 -> iconDrawableName = "weather_16" // 404	雨夹雪,405	雨雪天气,406	阵雨夹雪
            402, 403 -> iconDrawableName = "weather_15" // 402	大雪,403	暴雪
            304 -> iconDrawableName = "weather_13" // 304	雷阵雨伴有冰雹
            313 -> iconDrawableName = "weather_12" // 313	冻雨
            302, 303 -> iconDrawableName = "weather_11" // 302	雷阵雨,303	强雷阵雨
            307, 308, 310, 311, 312 -> iconDrawableName = "weather_10" // 307	大雨,308	极端降雨,310	暴雨,311	大暴雨,312	特大暴雨
            300, 301, 305, 306, 309 -> iconDrawableName = "weather_09" // 300	阵雨,301	强阵雨,305	小雨,306	中雨,309	毛毛雨/细雨
            else -> iconDrawableName = "weather_unknown"
        }
        // The returned name is a drawable name fit for the getDrawableSource lookup in the weather
        // package.
        return iconDrawableName
    }
}
