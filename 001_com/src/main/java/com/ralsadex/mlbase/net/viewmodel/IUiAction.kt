package com.ralsadex.mlbase.net.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * The view model side: the scope its requests run in, and the UI events it sends to its screen.
 */
interface IUiAction {
    val lifecycleSupportedScope: CoroutineScope

    val uiActionEventFlow: Flow<UIActionEvent>

    fun dispatchUiActionEvent(actionEvent: UIActionEvent)
}
