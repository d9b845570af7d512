/*
 * Gives subclassed view models one failure stream: handlerFailure sets the Failure as the LiveData
 * value, which must happen on the main thread, and observers read failure.
 */
package com.ralsadex.cyberui.middleware.core.platform

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsadex.cyberui.middleware.core.exception.Failure

abstract class BaseViewModel : ViewModel() {

    private val _failure: MutableLiveData<Failure> = MutableLiveData()
    val failure: LiveData<Failure>
        get() = _failure


    fun handlerFailure(failure: Failure) {
        this._failure.value = failure
    }

}
