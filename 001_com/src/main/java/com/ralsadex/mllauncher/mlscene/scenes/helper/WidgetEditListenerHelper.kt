/*
 * Holds the registered edit listeners for grid widgets and fans out each edit or swap event to all
 * of them. Each notify method loops over the list in registration order and passes its arguments
 * through unchanged, including a null container, so listeners must handle a null WidgetContainer.
 * Extending WidgetEditListenerAdapter lets a listener skip callbacks it does not need.
 */
package com.ralsadex.mllauncher.mlscene.scenes.helper

import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView
import com.ralsadex.mllauncher.mlwidget.WidgetContainer

class WidgetEditListenerHelper {

    private val widgetEditListenerArray = ArrayList<LauncherGridView.OnWidgetEditListener>()

    /**
     * Duplicates are allowed; a listener registered twice receives every event twice until it is
     * unregistered twice.
     */
    fun registerWidgetEditListener(listener : LauncherGridView.OnWidgetEditListener) {
        widgetEditListenerArray.add(listener);
    }

    fun unRegisterWidgetEditListener(listener : LauncherGridView.OnWidgetEditListener) {
        widgetEditListenerArray.remove(listener);
    }

    /**
     * An exception thrown by one listener leaves the loop, so listeners later in the list miss
     * that event.
     */
    fun notifyOnEditWidget(
        widgetContainer: WidgetContainer?,
        longClick: Boolean,
    ) {
        for (click in widgetEditListenerArray) {
            click.onEditWidget(widgetContainer,longClick)
        }
    }

    fun notifyOnSwapWidget(
        widgetContainer: WidgetContainer?,
        direction: Int,
    ) {
        for (click in widgetEditListenerArray) {
            click.onSwapWidget(widgetContainer,direction)
        }
    }

    fun notifyOnSwapWidgetStatusChange(
        widgetContainer: WidgetContainer?,
        swaping: Boolean,
        currentFocus: Boolean,
    ) {
        for (click in widgetEditListenerArray) {
            click.onSwapWidgetStatusChange(widgetContainer,swaping,currentFocus)
        }
    }

    fun notifyOnSwapDone(
        widgetContainer: WidgetContainer?,
    ) {
        for (click in widgetEditListenerArray) {
            click.onSwapDone(widgetContainer)
        }
    }

    fun notifyOnEditDone(
        widgetContainer: WidgetContainer?,
    ) {
        for (click in widgetEditListenerArray) {
            click.onEditDone(widgetContainer)
        }
    }

    /**
     * Forwards all six swap-progress arguments to every listener on each call; nothing is stored,
     * so a listener registered partway through a swap only sees later calls.
     */
    fun notifyOnSwaping(
        widgetContainer: WidgetContainer?,
        dx: Int,
        dy: Int,
        anim: Float,
        finalScrollY: Int,
        containerSize: WidgetContainer.ContainerSize?,
    ) {
        for (click in widgetEditListenerArray) {
            click.onSwaping(widgetContainer,dx, dy, anim, finalScrollY,containerSize)
        }
    }

    fun clear() {
        widgetEditListenerArray.clear()
    }

    fun size(): Int {
        return widgetEditListenerArray.size;
    }
}
