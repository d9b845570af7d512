/*
 * Stores one integer update status in a private SharedPreferences file and reads it back as -1
 * when nothing has been saved.
 */
package com.ralsadex.mlauncher.subject.update

import android.content.Context
import com.ralsadex.cyberui.middleware.util.ContextUtil

/**
 * description：升级状态配置文件
 */
object UpdateStatusConfig {

    //保存上次升级状态的SharedPreferences名称
    private const val UPDATE_STATUS_SHARED_PREFERENCE = "sp_check_update_status"

    //保存上次更新的状态标志
    private const val KEY_UPDATE_STATUS = "key_update_status"

    //无更新状态
    private const val NO_UPDATE_STATUS = -1

    /**
     * 将更新状态保持到SharedPreferences
     *
     * @param updateStatus 升级状态
     */
    fun saveUpdateStatus(updateStatus: Int) {
        val sp = ContextUtil.getContext()
            .getSharedPreferences(UPDATE_STATUS_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        sp.edit().putInt(KEY_UPDATE_STATUS, updateStatus).apply()
    }

    /**
     * 从sp里获取保存的更新状态
     *
     * @return 保存的更新状态
     */
    fun getUpdateStatus(): Int {
        val sp = ContextUtil.getContext()
            .getSharedPreferences(UPDATE_STATUS_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        // Returns NO_UPDATE_STATUS (-1) when the key is absent.
        return sp.getInt(KEY_UPDATE_STATUS, NO_UPDATE_STATUS)
    }

    /**
     * 清除更新状态
     */
    fun clear() {
        try {
            val sp = ContextUtil.getContext()
                .getSharedPreferences(UPDATE_STATUS_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            // Removes every key in this preferences file, not only the status. Failures are
            // printed and otherwise ignored.
            sp.edit().clear().apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
