/*
 * Contract for pooling widget style views by multiplex ID so they can be stored and handed back
 * later.
 */
package com.ralsadex.mllauncher.mlwidget.widgetpool;

import com.ralsadex.mllauncher.mlwidget.widgetstyle.BaseWidgetStyle;

public interface IWidgetPool {
    boolean saveWidgetStyle(int multiplexID, BaseWidgetStyle baseWidgetStyle);
    BaseWidgetStyle getWidgetStyle(int multiplexID);
}
