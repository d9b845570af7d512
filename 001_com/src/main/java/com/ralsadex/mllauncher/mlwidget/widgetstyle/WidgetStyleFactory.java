/*
 * Returns a pooled style for the widget from WidgetPoolUtils when one exists, and otherwise
 * inflates a new one through WidgetStyleNoCacheFactory. Returns null when the widget has no
 * component or no card style.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;

import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.widgetpool.WidgetPoolUtils;

public class WidgetStyleFactory {

    public static BaseWidgetStyle createWidgetStyle(Context context, Widget widget) {
        Component component = widget.component;
        if (component == null) {
            return null;
        }
        if (component.getCardStyle() == null) {
            return null;
        }
        // A pooled style is returned as it is; the component is bound only on the fresh-inflation
        // path.
        BaseWidgetStyle widgetStyle = WidgetPoolUtils.getWidgetStyle(widget);
        if (widgetStyle == null) {
            widgetStyle = WidgetStyleNoCacheFactory.createWidgetStyle(context, widget);
            return widgetStyle;
        } else {
            return widgetStyle;
        }

    }
}
