/*
 * Abstract contract letting panel parts react to mode changes, item clicks and long focus.
 */
package com.ralsadex.cyberui.status.controlpanel.ui.part

abstract class PanelBasePart {
    abstract fun modeChange(newModeName: String)
    abstract fun clickItem(item: Any?): Boolean
    abstract fun getFocusLong(item: Any?): Boolean
}
