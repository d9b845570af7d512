/*
 * Fetches a hot app list from the remote data source and exposes it to observers as read-only
 * LiveData. getHotAppList starts the request, and its callbacks publish either the result or null.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralsadex.mllauncher.mlcommon.base.MlBaseViewModel
import com.ralsadex.mllauncher.mlcommon.data.dto.HotAppList

class HotAppViewModel : MlBaseViewModel() {

    internal val TAG = "dcs"
    private val _netHotAppList: MutableLiveData<HotAppList> = MutableLiveData()
    val netHotAppList: LiveData<HotAppList> = _netHotAppList

    fun getHotAppList() {
        val request = createCommonBody().build()
        getRemoteDataSource().enqueueOrigin(
            {
                it.getHopApp(request)
            },
            false,
            {
                onStart {
                    Log.d(TAG, "onStart")
                }
                onSuccess {
                    Log.d(TAG, "getHotAppList: ${it}")
                    // Assigning value rather than using postValue requires this callback to run on
                    // the main thread.
                    _netHotAppList.value = it
                }
                onFailed {
                    // On failure the LiveData is set to null, so observers must handle a missing
                    // list as well as a loaded one.
                    _netHotAppList.value = null
                    Log.d(TAG, "getHotAppList: onfail ${it}")
                }
                onFinally {
                    Log.d(TAG, "onFinally")
                }
            }
        )
    }
}
