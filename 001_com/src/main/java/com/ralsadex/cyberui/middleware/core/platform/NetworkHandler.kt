/*
 * Reports whether the context's network info is connected or connecting, or null without info.
 */
package com.ralsadex.cyberui.middleware.core.platform

import android.content.Context
import com.anxiao.core.extension.networkInfo

class NetworkHandler(private val context: Context) {

    val isConnected get() = context.networkInfo?.isConnectedOrConnecting

}
