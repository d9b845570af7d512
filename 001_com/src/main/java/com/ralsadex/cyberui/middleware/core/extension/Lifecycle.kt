package com.ralsadex.cyberui.middleware.core.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.ralsadex.cyberui.middleware.core.exception.Failure

/** * Call function with LiveData result from ViewModel.
 * @param liveData ViewModel livedata with Success type as parameter. * @param body function with success result as parameter.
 */
fun <T, L : LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T?) -> Unit) =
        liveData.observe(this, Observer(body))
/** * Call function with LiveData result from ViewModel.
 * @param liveData ViewModel livedata with Failure type as parameter. * @param body function with failure error as parameter.
 */
fun <L : LiveData<Failure>> LifecycleOwner.failure(liveData: L, body: (Failure?) -> Unit) =
        liveData.observe(this, Observer(body))
