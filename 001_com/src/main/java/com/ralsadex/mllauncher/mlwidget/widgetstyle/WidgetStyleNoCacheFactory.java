/*
 * Builds a new widget style view by inflating the layout that matches the component's card style,
 * with no pool lookup. The switch maps each style number from 1 to 32 to its own layout. The
 * inflated root is cast to BaseWidgetStyle and given the component through bindComponent. Any
 * other number, or a missing component or card style, yields null.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.view.LayoutInflater;

import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;

public class WidgetStyleNoCacheFactory {

    public static BaseWidgetStyle createWidgetStyle(Context context, Widget widget) {
        Component component = widget.component;
        // The component supplies both the style number and the data bound below, so without it
        // nothing can be built.
        if (component == null) {
            return null;
        }
        // getCardStyle returns a boxed Integer; checking for null here keeps the switch below from
        // unboxing null and throwing.
        if (component.getCardStyle() == null) {
            return null;
        }
        // Stays null unless a case matches, which is how unknown styles end up returning null.
        BaseWidgetStyle widgetStyle = null;
        // Style numbers map one to one to layout names, e.g. 12 inflates
        // ml_widget_layout_widget_style_12. Adding a style means adding a case and its layout
        // together.
        switch (component.getCardStyle()) {
            case 1:
                // Inflating with a null root returns a detached view, and the XML root's layout
                // params are not applied. The cast needs the layout's root element to be a
                // BaseWidgetStyle subclass, or it throws ClassCastException.
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_1, null);
                break;
            case 2:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_2, null);
                break;
            case 3:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_3, null);
                break;
            case 4:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_4, null);
                break;
            case 5:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_5, null);
                break;
            case 6:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_6, null);
                break;
            case 7:
                // Each case inflates a fresh view, so two widgets with the same style never share
                // an instance from this factory.
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_7, null);
                break;
            case 8:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_8, null);
                break;
            case 9:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_9, null);
                break;
            case 10:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_10, null);
                break;
            case 11:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_11, null);
                break;
            case 12:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_12, null);
                break;
            case 13:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_13, null);
                break;
            case 14:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_14, null);
                break;
            case 15:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_15, null);
                break;
            case 16:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_16, null);
                break;
            case 17:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_17, null);
                break;
            case 18:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_18, null);
                break;
            case 19:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_19, null);
                break;
            case 20:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_20, null);
                break;
            case 21:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_21, null);
                break;
            case 22:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_22, null);
                break;
            case 23:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_23, null);
                break;
            case 24:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_24, null);
                break;
            case 25:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_25, null);
                break;
            case 26:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_26, null);
                break;
            case 27:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_27, null);
                break;
            case 28:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_28, null);
                break;
            case 29:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_29, null);
                break;
            case 30:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_30, null);
                break;
            case 31:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_31, null);
                break;
            case 32:
                widgetStyle = (BaseWidgetStyle) LayoutInflater.from(context).inflate(R.layout.ml_widget_layout_widget_style_32, null);
                break;
            // Styles outside 1 to 32, e.g. 0 or 33, fall here. widgetStyle stays null and the bind
            // below is skipped.
            default:
                break;
        }

        // bindComponent runs after inflation has finished, so the view's onFinishInflate has
        // already looked up its children when it receives the component.
        if (widgetStyle != null) {
            widgetStyle.bindComponent(component);
        }
        // Returns null for an unmatched style, and WidgetStyleFactory passes that null straight
        // through to its caller.
        return widgetStyle;
    }

}
