/*
 * Android view model base that sends one-off UI action events: dispatchUiActionEvent emits into a
 * private shared flow that the UI collects through uiActionEventFlow. All launched work runs in
 * viewModelScope, so it is cancelled when the model is cleared.
 */
package com.ralsadex.mlbase.mvvm.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ralsadex.mlbase.net.viewmodel.IUiAction
import com.ralsadex.mlbase.net.viewmodel.UIActionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

open class BaseAndroidViewModel(application: Application) : AndroidViewModel(application), IUiAction {

  override val lifecycleSupportedScope: CoroutineScope
    get() = viewModelScope

  /**
   * Replay is zero, so events emitted while nobody collects are lost. A slow collector gets four
   * buffered events, and a fifth drops the oldest, so emit never suspends.
   */
  private val _uiActionEventFlow: MutableSharedFlow<UIActionEvent> = MutableSharedFlow(extraBufferCapacity = 4, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  override val uiActionEventFlow: Flow<UIActionEvent>
    get() = _uiActionEventFlow

  override fun dispatchUiActionEvent(actionEvent: UIActionEvent) {
    // Main.immediate runs the emit at once if the caller is already on the main thread.
    lifecycleSupportedScope.launch(Dispatchers.Main.immediate) {
      _uiActionEventFlow.emit(actionEvent)
    }
  }

  protected fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(Dispatchers.Main) { block() }

  /**
   * Use for blocking work; clearing the view model cancels the returned Job.
   */
  protected fun launchOnIO(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(Dispatchers.IO) { block() }


}
