/*
 * Builds a widget poster's palette on an IO coroutine and hands it to the listener on the main
 * thread. Both methods share one main-thread scope, so once cancel runs, later generate calls
 * launch nothing.
 */
package com.ralsadex.mllauncher.mlwidget

import com.ralsadex.cyberui.middleware.util.Logger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private const val TAG = "TclPaletteTaskManager"

class TclPaletteTaskManager(
    val widgetPosterPalette: WidgetPosterPalette,
    val callback: WidgetPosterPalette.TclPaletteAsyncListener
) {
    private val widgetPosterPaletteReference = WeakReference(widgetPosterPalette)
    internal val scope: CoroutineScope by lazy {
        MainScope()
    }

    fun generate() {
        val currentWidgetPosterPalette = widgetPosterPaletteReference.get()
        // With no palette object, it returns without calling the listener.
        if (currentWidgetPosterPalette == null) {
            Logger.d(TAG, "currentWidgetPosterPalette is null!")
            return
        }
        // Generate the palette off the main thread, then deliver it on the main thread
        scope.launch(Dispatchers.IO) {
            val bitmapPalette = currentWidgetPosterPalette.realGenerate()
            // Launching into the shared scope means a cancel that lands during realGenerate stops
            // delivery.
            scope.launch(Dispatchers.Main) {
                callback.onGenerated(bitmapPalette)
            }
        }
    }

    fun cancel() {
        // The check keeps repeated cancel calls from logging again.
        if (scope.isActive) {
            Logger.d(TAG, "cancel()")
            scope.cancel()
        }
    }
}
