/*
 * Maintains the listeners told when a grid widget container gains or loses focus, calling each in
 * registration order; unlike the edit helper, both notify methods take a non-null WidgetContainer.
 */
package com.ralsadex.mllauncher.mlscene.scenes.helper

import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView
import com.ralsadex.mllauncher.mlwidget.WidgetContainer

class WidgetFocusListenerHelper {

    private val widgetFocusChangeListenerArray = ArrayList<LauncherGridView.OnItemWidgetFocusChangeListener>()

    fun registerWidgetFocusChangeListener(listener : LauncherGridView.OnItemWidgetFocusChangeListener) {
        widgetFocusChangeListenerArray.add(listener);
    }

    fun unRegisterWidgetFocusChangeListener(listener : LauncherGridView.OnItemWidgetFocusChangeListener) {
        widgetFocusChangeListenerArray.remove(listener);
    }

    /**
     * No state or deduplication is kept, so two focus calls in a row for the same container reach
     * every listener twice.
     */
    fun notifyWidgetFocus(widgetContainer: WidgetContainer) {
        for (click in widgetFocusChangeListenerArray) {
            click.onItemWidgetFocus(widgetContainer)
        }
    }

    fun notifyWidgetUnFocus(widgetContainer: WidgetContainer) {
        for (click in widgetFocusChangeListenerArray) {
            click.onItemWidgetUnFocus(widgetContainer)
        }
    }

    fun clear() {
        widgetFocusChangeListenerArray.clear()
    }

    fun size(): Int {
        return widgetFocusChangeListenerArray.size;
    }
}
