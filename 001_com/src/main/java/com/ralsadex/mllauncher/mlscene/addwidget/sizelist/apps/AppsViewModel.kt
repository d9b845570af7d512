/*
 * Loads the installed-app list on the IO dispatcher and splits it into system and user apps using
 * the FLAG_SYSTEM bit from PackageManager. Each group is sorted with a comparator from the
 * app-util API, then both are swapped into fixed backing lists on the main thread. After that,
 * appLoadState is set to true. An observer callback registered in init calls loadApp again when
 * more than one app changes, and onCleared unregisters it. Callers should observe appLoadState and
 * then read userAppList and systemAppList, which return the same list objects whose contents are
 * replaced on every load.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.apputil.core.IAppUtilApi
import com.ralsadex.cyberui.apputil.core.callback.AppsSimpleCallbacks
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppsViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "AppsViewModel"

        const val KEY_USER = "我的应用"
        const val KEY_SYSTEM = "系统应用"
    }

    private val appsSimpleCallback: AppsSimpleCallbacks

    init {
        appsSimpleCallback = object : AppsSimpleCallbacks {
            override fun onAppsChanged(apps: MutableList<ApplicationInfo>?, type: Int) {
                // Null or empty change notifications are dropped before logging.
                if (apps == null || apps.size == 0) {
                    return
                }
                Log.d(TAG, "onAppsChanged: ${apps.size} :  $type")
                // Only batches of two or more apps trigger a reload; a single-app change is logged
                // and nothing else happens.
                if (apps.size > 1) {
                    loadApp()
                }
            }

            override fun onAppRemoved(packagename: String?) {
                Log.i(TAG, "onAppRemoved $packagename")
            }
        }
        // The registration is paired with the unregister in onCleared, so the observer stops
        // calling loadApp once the ViewModel is cleared.
        CA.of(IAppUtilApi::class.java).appObserver().registerSimpleCallback(appsSimpleCallback)
    }

    override fun onCleared() {
        super.onCleared()
        CA.of(IAppUtilApi::class.java).appObserver().unregistgerSimpleCallback(appsSimpleCallback)
    }

    fun loadApp() {
        viewModelScope.launch (Dispatchers.IO){
            Log.i(TAG, "loadApp: ")
            // If the observer is already loading all apps, this call returns at once and schedules
            // no retry, so nothing is published from it.
            if (CA.of(IAppUtilApi::class.java).appObserver().isAllAppsLoading) {
                return@launch
            }
            // When the list is empty, only a reload is requested and appLoadState is not touched;
            // publishing then depends on a later callback calling loadApp.
            var data: List<ApplicationInfo>? = CA.of(IAppUtilApi::class.java).getAllAppList(0, true)
            // App list not available yet: ask for a reload
            if (data == null || data.isEmpty()) {
                CA.of(IAppUtilApi::class.java).reloadApp(
                    getApplication(), true
                )
            }else{
                // The lists are built on the IO thread and swapped in on the main thread before
                // appLoadState is set, so observers woken by the new value see the filled lists.
                dealAppsData(data)
            }
        }
    }

    private fun dealAppsData(data: List<ApplicationInfo>) {
        val userApps = ArrayList<ApplicationInfo>()
        val systemApps = ArrayList<ApplicationInfo>()
        for (info in data) {
            // This runs one PackageManager lookup per entry on the calling IO thread; a package
            // that is no longer installed counts as a user app.
            if (isSystemApp(getApplication(), info.packageName)) {
                systemApps.add(info)
            } else {
                userApps.add(info)
            }
        }
        // If a sort throws, the stack trace is printed and the lists are still published. If the
        // first sort throws, the second is skipped and userApps keep their incoming order.
        try {
            Collections.sort(
                systemApps,
                CA.of(IAppUtilApi::class.java).configApi.APP_INSTALL_AND_TOP_WEIGHT()
            )
            Collections.sort(
                userApps,
                CA.of(IAppUtilApi::class.java).configApi.APP_INSTALL_AND_TOP_WEIGHT()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Mutation and LiveData setValue happen together on the main thread, so main-thread
        // readers never see a half-filled list.
        viewModelScope.launch(Dispatchers.Main) {
            mUserAppList.clear()
            mUserAppList.addAll(userApps)
            mSystemAppList.clear()
            mSystemAppList.addAll(systemApps)
            // true is posted on every successful load, so observers are notified again on each
            // reload, not only the first.
            _AppLoadState.value = true
        }
    }

    private val _AppLoadState = MutableLiveData<Boolean>()

    /**
     * The MutableLiveData itself is exposed, so outside code can also set its value.
     */
    val appLoadState: MutableLiveData<Boolean>
        get() {
            return _AppLoadState
        }

    private val mUserAppList: ArrayList<ApplicationInfo> = arrayListOf()

    private val mSystemAppList: ArrayList<ApplicationInfo> = arrayListOf()


    /**
     * The live backing list is returned, not a copy; read it on the main thread, since its
     * contents are replaced there.
     */
    val userAppList: ArrayList<ApplicationInfo>
        get() {
            return mUserAppList
        }

    val systemAppList: ArrayList<ApplicationInfo>
        get() {
            return mSystemAppList
        }

    /**
     * A null package name or a NameNotFoundException both yield false.
     */
    fun isSystemApp(context: Context, packageName: String?): Boolean {
        if (packageName == null) {
            return false
        }
        // Check if system app
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
            // Kotlin infix and binds tighter than !=, so this is (flags and FLAG_SYSTEM) != 0; for
            // example, flags 0x81 has bit 0x1 set and gives true.
            applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_SYSTEM != 0
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

}
