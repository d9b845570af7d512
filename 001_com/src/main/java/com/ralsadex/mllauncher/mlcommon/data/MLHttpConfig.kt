package com.ralsadex.mllauncher.mlcommon.data

/**
 * MlBaseViewModel reads ENVIRONMENT_KEY once. Only a value equal to DOMAIN_DEBUG selects the debug
 * URL.
 */
object MLHttpConfig {
    /**
     * 发布环境域名地址
     */
    const val ML_RELEASE_BASE_URL = "https://release-host.example"

    /**
     * 测试环境域名地址
     */
    const val ML_DEBUG_BASE_URL = "https://debug-host.example"

    /**
     * 环境标志配置
     */
    const val ENVIRONMENT_KEY = "persist.ml.mode"

    /**
     * 标志：DebugAPI接口
     */
    const val DOMAIN_DEBUG = "DEBUG"

    /** System properties that, when set, point the launcher API, weather and wallpaper requests at another server. */
    const val SERVER_URL_KEY = "persist.ml.url"

    const val WEATHER_URL_KEY = "persist.ml.weather.url"

    const val WALLPAPER_URL_KEY = "persist.ml.wallpaper.url"
}
