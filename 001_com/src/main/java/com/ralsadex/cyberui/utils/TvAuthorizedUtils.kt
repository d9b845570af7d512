/*
 * Uses reflection to reach an optional system property service. If the property
 * ro.sita.memory.support.tvsdk reads "true", it asks an optional TV function manager to authorize
 * this app with a fixed token. Each step logs its outcome and stops early when a class, method or
 * instance is unavailable. Any Exception or Error is caught and printed, so the caller never sees
 * a failure.
 */
package com.ralsadex.cyberui.utils

import android.app.Application
import android.content.Context
import android.util.Log

object TvAuthorizedUtils {

    const val TAG = "TvAuthorizedUtils"

    fun authorizedTVMangerToast(application: Application) {
        try {
            Log.v(TAG, "authorizedTVManger: statr")
            val propertyReflectClass = Class.forName("com.ralsadex.utility.property.PropertyImpl")
            if (propertyReflectClass == null) {
                Log.v(TAG, "com.ralsadex.utility.property.PropertyImpl.class not exist")
                return
            }

            val mGetInstanceMethod = propertyReflectClass.getDeclaredMethod("getInstance", Context::class.java)
            val mGetProperty = propertyReflectClass.getDeclaredMethod("get", String::class.java, String::class.java)
            if (mGetInstanceMethod == null || mGetProperty == null) {
                Log.v(TAG, "PropertyImpl.getInstance(Context mContext) or " +
                        "get(String str1, String str2) method not exist")
                return
            }
            // The class object is passed as the receiver, which Method.invoke ignores for a static
            // method.
            val mInstance = mGetInstanceMethod.invoke(propertyReflectClass, application)
            if (mInstance == null) {
                Log.v(TAG, "PropertyImpl init instance falid")
                return
            }
            // When the property is unset the default "NULL" comes back, so only an exact "true"
            // leads on to authorization. The cast throws if get returns a non-String, and that
            // exception is caught below.
            val mResult = mGetProperty.invoke(mInstance, "ro.sita.memory.support.tvsdk", "NULL") as String
            Log.v(TAG, "existCheck : $mResult")
            if ("true" == mResult) {
                val tvReflectClazz = Class.forName("com.ralsadex.tvmanager.TTvFunctionManager")
                if (tvReflectClazz == null) {
                    Log.v(TAG, "com.ralsadex.tvmanager.TTvFunctionManager.class not exist")
                    return
                }
                val getInstanceUseApplication =
                    tvReflectClazz.getDeclaredMethod("getInstance", Context::class.java)
                val mReflect = tvReflectClazz.getDeclaredMethod("systemAuthorized",
                        String::class.java)
                if (getInstanceUseApplication == null || mReflect == null) {
                    Log.v(TAG,
                            "TTInstance or systemAuthorized method is not exist")
                    return
                } else {
                    val mTTInstance = getInstanceUseApplication.invoke(tvReflectClazz, application)
                    if (mTTInstance != null) {
                        // The fixed token is passed unchanged to systemAuthorized.
                        val str = "U0lUQTAwMTk5OTkyMDE5MDcxMUZGQUxDT058Y29tLnRjbC5jeWJlcnVpJGNvbS50Y2wuY3liZXJ1aTpyZW1vdGUkY29tLnRjbC5jeWJlcnVpOmN5YmVyc2VydmljZXw2MDEwfDB8VENMI0ZGaXd5M1U4MTZ1VktJYkRVRURxbGVPbXIrNmRNRnRYTzBUeVg5dXpuT3doS1dxa3cwYUxLQ2lMN1JDY0hzTXVLTVdIYVpOMTJTeWVaeTRDa1lEb3R0Ulhkak0rbjcrM2gzdTNra1UyQTVrc041NVFsTWczS1AxQmFaUzk3clU2QitJWHR5UXhzWGdUd3dNU3RPeW14MFBSYUtWVEJMbFpvNFJ1Z0E3TkJ1dz0="
                        // The Boolean result is only logged; nothing in this method acts on it.
                        val mRes = mReflect.invoke(mTTInstance, str) as Boolean
                        Log.v(TAG, "systemAuthorized: mRes == $mRes")
                    } else {
                        Log.v(TAG, "TTvFunctionManager getInstance is null")
                    }
                }
            }
            Log.v(TAG, "authorizedTVManger: end")
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }
}
