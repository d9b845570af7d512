package com.ralsadex.mllauncher.mlscene.weather

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * One two-digit field of the desktop clock (hours or minutes).
 */
class WeatherClockView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setNumber(number: Int) {
        text = String.format(Locale.ROOT, "%02d", number)
    }
}
