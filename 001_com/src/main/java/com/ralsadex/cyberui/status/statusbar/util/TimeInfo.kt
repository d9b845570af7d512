/*
 * Mutable holder pairing a millisecond timestamp with its time, date and weekday strings.
 */
package com.ralsadex.cyberui.status.statusbar.util

data class TimeInfo(
    var timeMillis: Long,
    var timeString: String,
    var dateString: String,
    var weekString: String
)
