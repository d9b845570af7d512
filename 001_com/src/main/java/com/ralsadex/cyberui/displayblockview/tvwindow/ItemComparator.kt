/*
 * Orders input-source name strings for the TV window list by prefix group, then alphabetically
 * within a group, and sorts empty or null names after all others.
 */
package com.ralsadex.cyberui.displayblockview.tvwindow

import android.text.TextUtils
import java.util.Comparator

class ItemComparator : Comparator<String> {

    /**
     * Prefix groups in sort order; a name's rank is the index of the first entry it starts with.
     */
    private val orderType = arrayOf("HDMI", "TV", "ATV", "DTV", "AV")

    // If the type is the same, sort the strings in ascending order
    // If the types are different, the order follows orderType; unknown types are placed last
    override fun compare(o1: String?, o2: String?): Int {
        if (TextUtils.isEmpty(o1) && TextUtils.isEmpty(o2)) {
            return 0
        } else if (TextUtils.isEmpty(o1) && !TextUtils.isEmpty(o2)) {
            return 1
        } else if (!TextUtils.isEmpty(o1) && TextUtils.isEmpty(o2)) {
            return -1
        }
        val type1: Int = getTypeLevel(o1!!)
        val type2: Int = getTypeLevel(o2!!)
        return if (type1 == type2) {
            if (o1.compareTo(o2) > 0) {
                1
            } else if (o1.compareTo(o2) < 0) {
                -1
            } else {
                0
            }
        } else {
            if (type1 > type2) 1 else -1
        }
    }

    /**
     * Returns the rank of the first matching prefix, or orderType.size for unmatched names, so
     * "HDMI2" ranks 0, "AV1" ranks 4 and "USB" ranks 5, after every known group.
     */
    private fun getTypeLevel(o1: String): Int {
        var type: String? = null
        for (item in orderType) {
            if (o1.startsWith(item)) {
                type = item
                break
            }
        }
        return if (type == null) {
            orderType.size
        } else {
            orderType.indexOf(type)
        }
    }
}
