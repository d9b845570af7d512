package com.ralsadex.walleve.wallevehelperhot.listener.control

/**
 * Understood speech that the service hands down to the app ("thirdData").
 */
interface IThirdDataListener : IPermission {
    fun onThirdNluData(data: String?)
}
