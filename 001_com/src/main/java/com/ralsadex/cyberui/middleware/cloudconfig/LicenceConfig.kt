/*
 * Holds the device licence id, cached in a private SharedPreferences file and backed by a server
 * query. fetchLicence loads the cached value into mRemoteLicence. If none is cached, it starts an
 * IO-thread request and returns at once, so on a first run it returns -1. When a valid id arrives,
 * it is saved and the callback reloads it into mRemoteLicence, which isLicenceRight later compares
 * against.
 */
package com.ralsadex.cyberui.middleware.cloudconfig

import android.content.Context
import com.ralsadex.cyberui.middleware.base.data.Const
import com.ralsadex.cyberui.middleware.config.MachineInfoBean
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager
import com.ralsadex.ff.component.httpext.old.HttpUtils
import com.ralsadex.ff.component.utils.common.ThreadUtils

object LicenceConfig {

    private val TAG = "LicenceConfig"

    private val KEY_LICENCE = "licence"

    private val LICENCE_SHARED_PREFERENCE = "launcher_licence"

    /**
     * The sentinel for "no licence": the preference default and the value loadRemoteLicence
     * returns on any failure.
     */
    private val NO_LICENCE = -1

    /**
     * This field is shared state, written by fetchLicence and by the remote-fetch callback and
     * read by isLicenceRight.
     */
    private var mRemoteLicence = NO_LICENCE

    /**
     * 获取licence
     *
     * @return Licence
     */
    fun fetchLicence(): Int {
        mRemoteLicence = getLocalLicence()

        if (mRemoteLicence == NO_LICENCE) {
            // The request runs asynchronously, so the value returned below is still -1 until a
            // later call or the callback updates the field.
            fetchRemoteLicence(
                object : LicenceCallback {
                    override fun onLoadLicenceCompleted() {
                        // The id is reread from preferences because saveLicence has already stored
                        // it, and apply updates the in-memory preferences immediately.
                        if (mRemoteLicence == NO_LICENCE) {
                            mRemoteLicence = getLocalLicence()
                        }
                    }
                })
        }

        Logger.v(TAG, "getLicence:$mRemoteLicence")
        return mRemoteLicence
    }

    /**
     * 在线获取Licence
     */
    fun fetchRemoteLicence(licenceCallback: LicenceCallback?) {
        ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<Int>() {
            @Throws(Throwable::class)
            override fun doInBackground(): Int {
                return loadRemoteLicence()
            }

            override fun onSuccess(licence: Int) {
                // A -1 result saves nothing and skips the callback, so mRemoteLicence stays -1
                // until another fetch succeeds.
                if (licence == NO_LICENCE) {
                    return
                }

                saveLicence(licence)

                if (licenceCallback != null) {
                    licenceCallback.onLoadLicenceCompleted()
                }

            }
        })

    }

    /**
     * 作为当前licence对比
     * @param licence 本地的licence
     */
    fun isLicenceRight(licence: Int): Boolean {
        Logger.d(TAG, "remote:$mRemoteLicence licence:$licence")
        // The comparison is exact: while the remote value is still -1, a licence of 5 gives false.
        return mRemoteLicence == licence
    }


    /**
     * 保存到SharedPreference
     * @param licence 新的licence
     */
    private fun saveLicence(licence: Int) {
        Logger.v(TAG, "saveLicence:$licence")
        val sharedPref = ContextUtil.getContext()
            .getSharedPreferences(LICENCE_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        sharedPref.edit().putInt(KEY_LICENCE, licence).apply()
    }

    /**
     * 获取存储好的licence
     */
    private fun getLocalLicence(): Int {
        val sharedPref = ContextUtil.getContext()
            .getSharedPreferences(LICENCE_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        return sharedPref.getInt(KEY_LICENCE, NO_LICENCE)
    }

    /**
     * 从server获取licence
     */
    private fun loadRemoteLicence(): Int {
        // A null response returns -1 without parsing.
        val response = HttpUtils.postHttpSync(
            GenerateHttpUrlManager.getMachineInfoReqFormBody(),
            Const.ServerUrl.GET_MACHINE_INFO_URL,
            null
        ) ?: return -1
        var result = GsonFormatUtil.getResultFromJsonString(response, MachineInfoBean::class.java)

        // Both a parse failure (null result) and a missing licence_id fall back to -1.
        return result?.licence_id ?: -1
    }


}
