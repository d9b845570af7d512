package com.ralsadex.mlbase.net.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The screen side: collects a view model's UI events in its own scope and carries them out.
 */
interface IUIActionEventObserver {
    fun getLifecycleSupportedScope(): CoroutineScope

    fun showLoading()

    fun dismissLoading()

    fun showToast(msg: String)

    fun finishView()

    fun collectUiAction(uiAction: IUiAction) {
        getLifecycleSupportedScope().launch {
            uiAction.uiActionEventFlow.collect {
                when (it) {
                    is UIActionEvent.ShowLoading -> showLoading()
                    is UIActionEvent.DismissLoading -> dismissLoading()
                    is UIActionEvent.ShowToast -> showToast(it.message)
                    is UIActionEvent.FinishView -> finishView()
                }
            }
        }
    }
}
