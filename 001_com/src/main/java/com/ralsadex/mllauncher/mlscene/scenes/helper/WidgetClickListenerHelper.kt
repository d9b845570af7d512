/*
 * Keeps an ordered list of grid-item click listeners and forwards each widget click or child-view
 * click to every one of them in registration order.
 */
package com.ralsadex.mllauncher.mlscene.scenes.helper

import android.view.View
import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView
import com.ralsadex.mllauncher.mlwidget.Widget

class WidgetClickListenerHelper {

    private val widgetClickListenerArray = ArrayList<LauncherGridView.OnItemWidgetClickListener>()

    /**
     * Duplicates are kept, so a listener added twice is called twice per click; unregistering
     * removes only one occurrence.
     */
    fun registerWidgetClickListener(listener : LauncherGridView.OnItemWidgetClickListener) {
        widgetClickListenerArray.add(listener);
    }

    fun unRegisterWidgetClickListener(listener : LauncherGridView.OnItemWidgetClickListener) {
        widgetClickListenerArray.remove(listener);
    }

    fun notifyWidgetClick(widget: Widget) {
        widgetClickListenerArray.forEach {
            it.onItemWidgetClick(widget)
        }
    }

    /**
     * Listeners must not register or unregister from inside a callback, because this list is
     * iterated directly while notifying.
     */
    fun notifyWidgetChildClick(widget: Widget?,clickView: View?, type: Int, data: Any?) {
        for (click in widgetClickListenerArray) {
            click.onItemWidgetChildClick(widget,clickView, type, data)
        }
    }

    fun clear() {
        widgetClickListenerArray.clear()
    }

    fun size(): Int {
        return widgetClickListenerArray.size;
    }
}
