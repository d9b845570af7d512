/*
 * Declares projecting content to a target device, and a projection-device query that may throw
 * RemoteException.
 */
package com.ralsadex.walleve.wallevehelperhot.connection.interf

import android.os.RemoteException

interface ICastScreenApiCall {
    fun projection(
        targetDeviceId: String,
        type: Int,
        contentMessage: String
    )

    @Throws(RemoteException::class)
    fun getProjectionDevice(): String
}
