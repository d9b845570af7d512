/** Stand-in for the anxiao core extensions (an outside library not served here): the network extension. */
package com.anxiao.core.extension

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/** The active network of the device, or null when there is none. */
val Context.networkInfo: NetworkInfo?
    get() = (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
