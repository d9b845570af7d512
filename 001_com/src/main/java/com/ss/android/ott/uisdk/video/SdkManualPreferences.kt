/*
 * Reads and writes single values in the private "sdk_manual" SharedPreferences file, picking the
 * typed accessor from the runtime type of the value or default passed in.
 */
package com.ss.android.ott.uisdk.video

import android.content.Context

/**
 * @desc sdk操作手册 sp 存储
 */
object SdkManualPreferences {

    fun putValue(context: Context, key: String?, value: Any) {
        val edit = context.getSharedPreferences("sdk_manual", Context.MODE_PRIVATE).edit()
        // Values of any other type match no branch, so nothing is written for them, though apply
        // still runs.
        when (value) {
            is Boolean -> edit.putBoolean(key, value)
            is Float -> edit.putFloat(key, value)
            is Int -> edit.putInt(key, value)
            is Long -> edit.putLong(key, value)
            is String -> edit.putString(key, value)
        }
        edit.apply()
    }

    fun getValue(context: Context, key: String?, defValue: Any): Any {
        val sp = context.getSharedPreferences("sdk_manual", Context.MODE_PRIVATE)

        // The default's type picks the getter, so reading a key stored under another type throws
        // ClassCastException; a null string result becomes empty text, and an unsupported default
        // is returned as is.
        return when (defValue) {
            is Boolean -> sp.getBoolean(key, defValue)
            is Float -> sp.getFloat(key, defValue)
            is Int -> sp.getInt(key, defValue)
            is Long -> sp.getLong(key, defValue)
            is String -> sp.getString(key, defValue) ?: ""
            else -> defValue
        }
    }
}
