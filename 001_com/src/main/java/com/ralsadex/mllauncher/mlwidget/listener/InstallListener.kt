/*
 * Callback interface that passes the ApplicationInfo of a newly installed application to
 * listeners.
 */
package com.ralsadex.mllauncher.mlwidget.listener

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo

interface InstallListener {
    fun onInstalled(applicationInfo: ApplicationInfo)
}
