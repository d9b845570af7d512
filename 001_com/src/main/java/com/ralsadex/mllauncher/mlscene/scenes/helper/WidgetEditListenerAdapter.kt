/*
 * Implements every edit-listener callback with an empty body, so a subclass overrides only the
 * edit or swap events it needs and the rest do nothing.
 */
package com.ralsadex.mllauncher.mlscene.scenes.helper

import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView
import com.ralsadex.mllauncher.mlwidget.WidgetContainer

open class WidgetEditListenerAdapter: LauncherGridView.OnWidgetEditListener {

    override fun onEditWidget(
        widgetContainer: WidgetContainer?,
        longClick: Boolean,
    ) {
    }

    /**
     * An override receives exactly the arguments that WidgetEditListenerHelper.notifyOnSwaping was
     * given, since that helper passes them through unchanged.
     */
    override fun onSwaping(
        widgetContainer: WidgetContainer?,
        dx: Int,
        dy: Int,
        anim: Float,
        finalScrollY: Int,
        containerSize: WidgetContainer.ContainerSize?,
    ) {
    }

    override fun onSwapDone(widgetContainer: WidgetContainer?) {
    }

    override fun onEditDone(widgetContainer: WidgetContainer?) {
    }

    override fun onSwapWidget(
        widgetContainer: WidgetContainer?,
        direction: Int,
    ) {
    }

    override fun onSwapWidgetStatusChange(
        widgetContainer: WidgetContainer?,
        swaping: Boolean,
        currentFocus: Boolean,
    ) {
    }

}
