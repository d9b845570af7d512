/*
 * Routes pool calls by the widget's multiplexType: type 1 goes to SingleWidgetPool and type 2 to
 * MultiWidgetPool, both keyed by the widget's multiplexID. Any other type skips pooling, so
 * saveWidgetStyle returns false and getWidgetStyle returns null.
 */
package com.ralsadex.mllauncher.mlwidget.widgetpool;

import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.BaseWidgetStyle;

public class WidgetPoolUtils {

    public static boolean saveWidgetStyle(Widget widget, BaseWidgetStyle baseWidgetStyle) {
        if (widget.multiplexType == 1) {
            SingleWidgetPool.getInstance().saveWidgetStyle(widget.multiplexID, baseWidgetStyle);
        } else if (widget.multiplexType == 2) {
            // The result here is false when the multi pool was full and destroyed the view.
            return MultiWidgetPool.getInstance().saveWidgetStyle(widget.multiplexID, baseWidgetStyle);
        }
        return false;
    }

    public static BaseWidgetStyle getWidgetStyle(Widget widget) {
        if (widget.multiplexType == 1) {
            return SingleWidgetPool.getInstance().getWidgetStyle(widget.multiplexID);
        } else if (widget.multiplexType == 2) {
            return MultiWidgetPool.getInstance().getWidgetStyle(widget.multiplexID);
        }
        return null;
    }
}
