/*
 * Plain view model base for one-off UI action events: dispatchUiActionEvent emits into a private
 * shared flow exposed as uiActionEventFlow. Helper launchers run blocks on the main or IO
 * dispatcher in viewModelScope.
 */
package com.ralsadex.mlbase.mvvm.vm

import androidx.lifecycle.ViewModel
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

open class BaseViewModel : ViewModel(),
  IUiAction {

  override val lifecycleSupportedScope: CoroutineScope
    get() = viewModelScope

  /**
   * With no collector, events are lost. Beyond four buffered events the oldest is dropped rather
   * than suspending the emitter.
   */
  private val _uiActionEventFlow: MutableSharedFlow<UIActionEvent> = MutableSharedFlow(extraBufferCapacity = 4, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  override val uiActionEventFlow: Flow<UIActionEvent>
    get() = _uiActionEventFlow

  override fun dispatchUiActionEvent(actionEvent: UIActionEvent) {
    // Main.immediate skips a redispatch when the caller is already on the main thread, so the
    // event is emitted without delay.
    lifecycleSupportedScope.launch(Dispatchers.Main.immediate) {
      _uiActionEventFlow.emit(actionEvent)
    }
  }

  protected fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(Dispatchers.Main) { block() }

  /**
   * The returned Job can be cancelled early, and clearing the view model cancels it.
   */
  protected fun launchOnIO(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(Dispatchers.IO) { block() }


}
