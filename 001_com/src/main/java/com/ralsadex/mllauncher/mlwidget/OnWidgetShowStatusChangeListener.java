/*
 * Tells a listener that a Widget's show status has changed to the given integer value.
 */
package com.ralsadex.mllauncher.mlwidget;

public interface OnWidgetShowStatusChangeListener {

    void onWidgetShowStatusChange(Widget widget, int status);
}
