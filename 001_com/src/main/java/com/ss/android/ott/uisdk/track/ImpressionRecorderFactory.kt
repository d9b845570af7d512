/*
 * Each create gives a separate recorder with its own map of start times. resumeImpression starts
 * timing an item. pauseImpression ends it and logs one item_impression event with the type,
 * category, item id and the time shown in milliseconds.
 */
package com.ss.android.ott.uisdk.track

import android.os.SystemClock
import com.ixigua.impression.IImpressionRecorder
import com.ixigua.impression.ImpressionItemHolder
import com.ss.android.ott.ottplayersdk.AppLogCompat

/** Recorders that report how long each item was shown, per list type and category. */
object ImpressionRecorderFactory {
    @JvmStatic
    fun create(impressionType: Int, category: String?): IImpressionRecorder = Recorder(impressionType, category.orEmpty())

    private class Recorder(private val type: Int, private val category: String) : IImpressionRecorder {
        private val shownAt = HashMap<ImpressionItemHolder, Long>()

        override fun resumeImpression(holder: ImpressionItemHolder) {
            // An item already being timed keeps its first start time, so a repeated resume does
            // not shorten its duration.
            shownAt.getOrPut(holder) { SystemClock.elapsedRealtime() }
        }

        override fun pauseImpression(holder: ImpressionItemHolder) {
            // A pause without a matching resume logs nothing. Removing the entry means the next
            // resume starts a new timing.
            val start = shownAt.remove(holder) ?: return
            AppLogCompat.onEventV3(
                "item_impression", "impression_type", type.toString(), "category_name", category,
                "id", holder.id.orEmpty(), "duration", (SystemClock.elapsedRealtime() - start).toString()
            )
        }
    }
}
