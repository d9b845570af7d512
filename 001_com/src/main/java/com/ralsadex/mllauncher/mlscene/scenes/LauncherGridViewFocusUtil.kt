package com.ralsadex.mllauncher.mlscene.scenes

import android.view.KeyEvent
import com.ralsadex.mllauncher.mlscene.data.LauncherGrid
import com.ralsadex.mllauncher.mlwidget.Widget
import com.ralsadex.mllauncher.mlwidget.WidgetContainer

/**
 * Moves the focus across a scene's grid of cards: from the focused card to the card that covers
 * the first cell beside it on the pressed side (the topmost of the cells on the left or right, the
 * leftmost of those above or below), to the card itself or the child of it that takes the focus.
 * Returns false when no card is there, at the grid's edge, so the key goes on to the views around
 * the grid.
 */
object LauncherGridViewFocusUtil {

    fun onKey(keyCode: Int, container: WidgetContainer, launcherGrid: LauncherGrid?): Boolean {
        val widget = container.widget ?: return false
        val grid = launcherGrid ?: return false
        val cells: List<Pair<Int, Int>> = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> (0 until widget.height).map { widget.position_x - 1 to widget.position_y + it }
            KeyEvent.KEYCODE_DPAD_RIGHT -> (0 until widget.height).map { widget.position_x + widget.width to widget.position_y + it }
            KeyEvent.KEYCODE_DPAD_UP -> (0 until widget.width).map { widget.position_x + it to widget.position_y - 1 }
            KeyEvent.KEYCODE_DPAD_DOWN -> (0 until widget.width).map { widget.position_x + it to widget.position_y + widget.height }
            else -> return false
        }
        for ((x, y) in cells) {
            val target = grid.widgets.firstOrNull { it !== widget && covers(it, x, y) } ?: continue
            val view = target.widgetContainer ?: continue
            return view.requestWidgetContainerFocus(0, keyCode, widget)
        }
        return false
    }

    private fun covers(widget: Widget, x: Int, y: Int): Boolean =
        x >= widget.position_x && x < widget.position_x + widget.width &&
            y >= widget.position_y && y < widget.position_y + widget.height
}
