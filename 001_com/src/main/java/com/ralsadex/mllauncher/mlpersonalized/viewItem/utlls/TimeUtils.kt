/*
 * Converts between clock times and millisecond timestamps in the default time zone: toDateLong
 * turns a time-of-day string into today's timestamp, getNowIndex finds the slot of a timestamp
 * list that contains now, and removeDataTimeLong subtracts today's local midnight.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls

import android.text.TextUtils
import com.ralsadex.cyberui.middleware.util.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtils {

    /**
     * 将时间转换为时间戳
     */
    fun toDateLong(pattern :String?): Long {
        var specificTimeLong : Long=0L

        if(TextUtils.isEmpty(pattern)){
            return specificTimeLong
        }
        // The pattern is appended to today's date, so "08:30:00" parses as 08:30 today; null,
        // empty or unparsable input returns 0.
        val dtf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val data :String = dtf.format(Date())+" "+pattern
        val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var d1 = Date()
        try {
            d1 = sdf1.parse(data)

        } catch (e: Exception) {
            return specificTimeLong
        }
        specificTimeLong = d1?.time?:return specificTimeLong
        return specificTimeLong
    }

    /**
     *  获取当前时间所在毫秒的下标
     */
    fun getNowIndex(times : List<Long>) : Int{
        times.forEachIndexed{ index, time ->
            val startTime = time
            // Reaching the last element returns its index, so a non-empty list yields size-1
            // whenever now lies in no earlier open interval; only an empty list reaches the final
            // 0.
            if (index==times.size-1){
                return index
            }else{
                val nowMills = com.ralsadex.ff.component.utils.common.TimeUtils.getNowMills()
                val endTime = times[index+1]
                if((startTime < nowMills) and (nowMills < endTime)){
                    return index
                }
            }
        }
        return 0
    }


    /**
     * 去除日期和年份，只保留当天中的时间转为时间戳
     * @param time Long类型，传入中带有年月日时分秒转为时间戳
     * @return 当日的时间戳
     */
    fun removeDataTimeLong(time :Long):Long{
        Logger.d("removeDataTimeLong","方法 time: $time")
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Yields milliseconds since midnight only for times on the current day; earlier days give
        // negative values.
        val nextTime = time-calendar.timeInMillis
        Logger.d("removeDataTimeLong","方法 nextTime: $nextTime")
        return nextTime
    }


}
