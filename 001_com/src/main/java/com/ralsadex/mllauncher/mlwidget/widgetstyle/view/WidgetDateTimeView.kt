/*
 * Sets the text to today's date in the default locale as two-digit month/day and the short
 * weekday, for example "03/07 Fri".
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Today's date on a card, as month/day and weekday.
 */
class WidgetDateTimeView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun showCurrentDateTime() {
        text = SimpleDateFormat("MM/dd EEE", Locale.getDefault()).format(Date())
    }
}
