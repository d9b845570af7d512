package com.ralsadex.walleve.wallevehelperhot.listener.control

/**
 * The assistant's settings changed ("aiSettingDataChanged").
 */
interface IAiSettingsListener : IPermission {
    fun onDataUpdate(data: String?)
}
