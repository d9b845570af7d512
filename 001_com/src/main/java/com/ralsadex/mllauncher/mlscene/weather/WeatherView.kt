/*
 * Shows the current hour and minute and, once an answer with a region arrives, a weather line with
 * place, temperature and icon. While attached to a window it listens for time tick, time change
 * and time zone change broadcasts, and it redraws both clock fields on each one. Attaching also
 * asks once for the weather. The weather answer is posted to the view's own thread before it
 * touches any view.
 */
package com.ralsadex.mllauncher.mlscene.weather

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ralsadex.component.arch.CA
import com.ralsadex.mllauncher.databinding.MlMainLayoutWeatherBinding
import com.ralsadex.mllauncher.mlmain.CardWeatherInfoBean
import com.ralsadex.mllauncher.mlmain.MlmainApi
import com.ralsadex.mllauncher.mlmain.WeatherCardCallback
import com.ralsadex.mllauncher.mlwidget.WeatherInfoUtil
import java.util.Calendar

/**
 * The desktop's top left corner: the time, the date, and the city's weather once it is known.
 */
class WeatherView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding = MlMainLayoutWeatherBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so the clock
     * updates stop when the view leaves the window.
     */
    private val timeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateTime()
        }
    }

    init {
        // The weather line is hidden but still laid out, so it keeps its space until showWeather
        // makes it visible.
        binding.weatherContainer.visibility = View.INVISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val filter = IntentFilter(Intent.ACTION_TIME_TICK)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        context.registerReceiver(timeReceiver, filter)
        // Draws the time at once instead of waiting up to a minute for the first tick.
        updateTime()
        updateWeather()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context.unregisterReceiver(timeReceiver)
    }

    private fun updateTime() {
        val calendar = Calendar.getInstance()
        // HOUR_OF_DAY is 0 to 23, so 9:05 pm shows as "21" and "05" through setNumber's two-digit
        // format.
        binding.hourClock.setNumber(calendar.get(Calendar.HOUR_OF_DAY))
        binding.minuteClock.setNumber(calendar.get(Calendar.MINUTE))
    }

    /**
     * Asks for the weather again; the line stays hidden until an answer with a city arrives.
     */
    fun updateWeather() {
        CA.of(MlmainApi::class.java)?.getWeatherInfo(context, object : WeatherCardCallback {
            override fun onResponse(info: CardWeatherInfoBean) {
                // post runs showWeather on the view's UI thread, whatever thread the callback
                // arrives on.
                post { showWeather(info) }
            }

            // An error changes nothing: the line stays hidden before any good answer and keeps the
            // last one after.
            override fun onError(code: String?) {
            }
        })
    }

    private fun showWeather(info: CardWeatherInfoBean) {
        // An answer with an empty or null region is dropped whole, so an earlier weather line
        // stays as it was.
        if (TextUtils.isEmpty(info.region)) {
            return
        }
        binding.locationText.text = info.region
        // A present temperature gets a degree sign, so "23" becomes "23°"; an empty one gives
        // empty text.
        binding.temperatureText.text = if (TextUtils.isEmpty(info.currentTemp)) "" else info.currentTemp + "°"
        try {
            binding.weatherImage.setImageDrawable(WeatherInfoUtil.getWeatherInfoIcon(context, info.type))
        } catch (e: NumberFormatException) {
            binding.weatherImage.setImageDrawable(null)
        }
        binding.weatherContainer.visibility = View.VISIBLE
    }
}
