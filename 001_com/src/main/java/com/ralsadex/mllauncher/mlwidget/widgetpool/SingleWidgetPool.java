/*
 * Keeps exactly one widget style view per multiplex ID in a shared singleton map. Saving detaches
 * the view and replaces any earlier entry for that ID without destroying it. Getting detaches the
 * cached view but leaves it in the map, so the same view is returned on every call until another
 * save replaces it.
 */
package com.ralsadex.mllauncher.mlwidget.widgetpool;

import android.view.ViewGroup;

import com.ralsadex.mllauncher.mlwidget.widgetstyle.BaseWidgetStyle;

import java.util.HashMap;
import java.util.Map;

public class SingleWidgetPool implements IWidgetPool {

    private Map<Integer, BaseWidgetStyle> baseWidgetStyleMap = new HashMap<>();

    private SingleWidgetPool() {

    }

    private static final SingleWidgetPool instance = new SingleWidgetPool();

    public static SingleWidgetPool getInstance(){
        return instance;
    }

    @Override
    public boolean saveWidgetStyle(int multiplexID, BaseWidgetStyle baseWidgetStyle) {
        if (baseWidgetStyle.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) baseWidgetStyle.getParent();
            viewGroup.removeView(baseWidgetStyle);
        }
        // Always succeeds; a second save for the same ID simply overwrites the first.
        baseWidgetStyleMap.put(multiplexID, baseWidgetStyle);
        return true;
    }

    @Override
    public BaseWidgetStyle getWidgetStyle(int multiplexID) {
        // Returns null when nothing was saved for this ID.
        BaseWidgetStyle  baseWidgetStyle = baseWidgetStyleMap.get(multiplexID);
        if (baseWidgetStyle != null && baseWidgetStyle.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) baseWidgetStyle.getParent();
            viewGroup.removeView(baseWidgetStyle);

        }
        return baseWidgetStyle;
    }
}
