package com.ralsadex.mlbase.net.viewmodel

/**
 * What a view model asks of its screen: a loading state, a toast, or to close.
 */
sealed class UIActionEvent {
    object ShowLoading : UIActionEvent()

    object DismissLoading : UIActionEvent()

    class ShowToast(val message: String) : UIActionEvent()

    object FinishView : UIActionEvent()
}
