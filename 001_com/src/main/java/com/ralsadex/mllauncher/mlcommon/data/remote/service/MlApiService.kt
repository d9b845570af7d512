/*
 * Declares the Retrofit endpoints the launcher calls as suspend functions. Two weather calls pass
 * region and city id as query parameters on paths relative to the base URL. The other calls post a
 * caller-built RequestBody to absolute paths. Each call returns its response parsed into a bean,
 * and Retrofit throws on transport failures and non-2xx replies.
 */
package com.ralsadex.mllauncher.mlcommon.data.remote.service

import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectTopListBean
import com.ralsadex.mllauncher.mlcommon.data.bean.WallpaperData
import com.ralsadex.mllauncher.mlcommon.data.dto.CardAppIconBean
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentUpdateBean
import com.ralsadex.mllauncher.mlcommon.data.dto.HotAppList
import com.ralsadex.mllauncher.mlcommon.data.dto.MlWeatherAnimationInfo
import com.ralsadex.mllauncher.mlcommon.data.dto.PresetSceneBean
import com.ralsadex.mllauncher.mlcommon.data.dto.ReqComponentsBean
import com.ralsadex.mllauncher.mlcommon.data.dto.weather.WeatherDetailedInfo
import com.ralsadex.mllauncher.mlcommon.data.dto.weather.WeatherInfo
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MlApiService {
    /**
     * 获取天气信息
     * @param region 地区
     * @param cid 城市id
     * @return weather info
     */
    @GET("getWeather.do")
    suspend fun getWeatherType(
        @Query("region") region: String,
        @Query("cid") cid: String
    ): WeatherInfo

    /**
     * This is a POST, but its inputs go only in the query string and it sends no body.
     */
    @POST("get24HWeather.do")
    suspend fun get24HWeather(
        @Query("region") region: String,
        @Query("cid") cid: String
    ): WeatherDetailedInfo

    /**
     * A path with a leading slash resolves against the host root of the base URL, dropping any
     * path segment the base URL has. By contrast, getWeather.do without a slash is appended to
     * that path.
     */
    @POST("/api/v2/theme/nimble/wallpaper")
    suspend fun getWallPaper(@Body info: RequestBody): WallpaperData

    /**
     * The RequestBody is sent as given, so the caller chooses its content type and encoding. Gson
     * is used only to parse the reply.
     */
    @POST("/beidouapi/v1/weather/list")
    suspend fun getWeatherAnimationInfo(@Body info: RequestBody): MlWeatherAnimationInfo

    @POST("/beidouapi/v1/app/list")
    suspend fun getAppIcon(@Body info: RequestBody): CardAppIconBean

    @POST("/beidouapi/v1/scene/list")
    suspend fun getPresetScene(@Body info: RequestBody): PresetSceneBean

    @POST("/beidouapi/v1/component/list")
    suspend fun getReqComponents(@Body info: RequestBody): ReqComponentsBean

    @POST("/beidouapi/v1/component/update")
    suspend fun getComponentUpdate(@Body info: RequestBody): ComponentUpdateBean

    /**
     * Same pattern as the other beidouapi calls: the raw body is posted and a HotAppList is parsed
     * from the reply.
     */
    @POST("/beidouapi/v1/hotapp/list")
    suspend fun getHopApp(@Body info: RequestBody): HotAppList

    @POST("/beidouapi/v1/toplist")
    suspend fun getTopListData(@Body info: RequestBody): SubjectTopListBean
}
