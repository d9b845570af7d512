/*
 * Loads data for the launcher weather card and the weather animation list, and hands results to
 * callbacks. updateWeather combines stored weather info, the system default city, a forecast
 * request and a 24-hour request into one CardWeatherInfoBean. getWeatherAnimationInfo posts a form
 * with a key and passes on the returned list. In both methods, onFailed results go to the
 * callback's onError with the error message.
 */
package com.ralsadex.mllauncher.mlscene.weather

import android.content.ContentResolver
import android.text.TextUtils
import android.util.Log
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mllauncher.mlcommon.base.MlBaseViewModel
import com.ralsadex.mllauncher.mlmain.CardDayWeather
import com.ralsadex.mllauncher.mlmain.CardHoursWeather
import com.ralsadex.mllauncher.mlmain.CardWeatherInfoBean
import com.ralsadex.mllauncher.mlmain.WeatherAnimationInfoCallback
import com.ralsadex.mllauncher.mlmain.WeatherCardCallback
import com.ralsadex.mllauncher.mlwidget.WeatherUtil
import okhttp3.FormBody

class WeatherViewModel : MlBaseViewModel() {

    companion object {
        private const val TAG = "WeatherViewModel"

        private const val REQUEST_KEY = "key"
        /**
         * Used both as the parameter default and as the fallback when an empty key is passed.
         */
        private const val REQUEST_KET_DEFAULT = "0"
    }

    /**
     * 更新天气卡片数据
     */
    fun updateWeather(context: ContentResolver, callback: WeatherCardCallback) {
        val weatherInfo = WeatherUtil.getWeatherInfo(context)
        val defaultCityBySys = WeatherUtil.getDefaultCityBySys()
        // The stored city id is replaced by the system default city's id, so requests pair the
        // stored city names with that id.
        weatherInfo.cityId = defaultCityBySys.id
        weatherDataSource.enqueueOrigin(
            {
                // A null name or id becomes the text null through Kotlin's nullable toString and
                // is sent that way.
                it.getWeatherType(weatherInfo?.cityNames.toString(), weatherInfo?.cityId.toString())
            }, false
        ) {
            onSuccess {
                // Any exception here is logged and turned into null, so the card is still
                // delivered, just without hourly data.
                val hours = try {
                    weatherDataSource.executeOrigin {
                        it.get24HWeather(
                            weatherInfo?.cityNames.toString(),
                            weatherInfo?.cityId.toString()
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtils.d(TAG, "updateWeather() -> executeOrigin error, e: $e")
                    null
                }
                // Starts from the first forecast day's type; the loop below replaces it with the
                // map key whose value equals the stored type, the last match winning if several
                // do.
                var weatherType: String? = it.forecastWeather?.firstOrNull()?.weatherType
                WeatherUtil.weatherTypeMap.forEach { (key, value) ->
                    if (value == weatherInfo?.weatherType) {
                        weatherType = key
                    }
                }
                // Today's max and min temperatures come from the first forecast day; the hourly or
                // daily list is null when its source is missing.
                callback.onResponse(
                    CardWeatherInfoBean(
                        weatherInfo?.cityNames,
                        weatherInfo?.currentTemp,
                        weatherType,
                        it.forecastWeather?.firstOrNull()?.maxTemp,
                        it.forecastWeather?.firstOrNull()?.minTemp,
                        it.aqi?.quality,
                        it.aqi?.aqi,
                        hours?.hourly?.map { it ->
                            CardHoursWeather(
                                it.hour,
                                it.weatherType,
                                it.temp
                            )
                        },
                        it.forecastWeather?.map {
                            CardDayWeather(
                                it.date,
                                it.weatherType,
                                it.maxTemp,
                                it.minTemp
                            )
                        }
                    )
                )
            }
            onFailed {
                Log.e(TAG, "getWeather onFailed: $it")
                callback.onError(it.errorMsg)
            }
        }
    }

    /**
     *  获取天气动画
     */
    fun getWeatherAnimationInfo(
        key: String = REQUEST_KET_DEFAULT,
        weatherAnimationInfo: WeatherAnimationInfoCallback
    ) {
        // For example, passing "" sends the key 0, the same as calling with no key.
        val mRequestBody: FormBody = if (TextUtils.isEmpty(key)) {
            createCommonBody().add(REQUEST_KEY, REQUEST_KET_DEFAULT)
                .build()
        } else {
            createCommonBody().add(REQUEST_KEY, key)
                .build()
        }
        getRemoteDataSource().enqueueOrigin(
            {
                it.getWeatherAnimationInfo(mRequestBody)
            }, false
        ) {
            onSuccess {
                //请求成功
                if (it.errorCode != 1000) {
                    weatherAnimationInfo.onSuccess(emptyList())
                } else {
                    val weathers = it.weathers
                    // A null list is also turned into an empty one, so onSuccess never receives
                    // null.
                    if (weathers != null) {
                        weatherAnimationInfo.onSuccess(weathers)
                    } else {
                        weatherAnimationInfo.onSuccess(emptyList())
                    }
                }
            }
            onFailed {
                weatherAnimationInfo.onError(it.errorMsg)
            }
        }
    }
}
