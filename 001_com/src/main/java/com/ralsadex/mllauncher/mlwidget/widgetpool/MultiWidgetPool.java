/*
 * Keeps one shared pool that holds up to two detached widget style views per multiplex ID.
 * saveWidgetStyle detaches the view from its parent. If the ID's list has room, it stores the view
 * and records it with WidgetRecycleResourceUtil; otherwise it destroys the view. getWidgetStyle
 * takes the earliest stored view, detaches it again and drops its record. All callers share the
 * one instance from getInstance and its single map.
 */
package com.ralsadex.mllauncher.mlwidget.widgetpool;

import android.view.ViewGroup;

import com.ralsadex.mllauncher.mlwidget.WidgetRecycleResourceUtil;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.BaseWidgetStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiWidgetPool implements IWidgetPool {
    private static final int MAX_CACHE_COUNT = 2;
    private static final MultiWidgetPool instance = new MultiWidgetPool();
    /**
     * Each ID gets its own list, created on first save; lists are never removed, so an ID emptied
     * by getWidgetStyle keeps an empty list.
     */
    private Map<Integer, List<BaseWidgetStyle>> widgetStyleMap = new HashMap<>();
    private MultiWidgetPool() {}
    public static MultiWidgetPool getInstance() {
        return instance;
    }

    @Override
    public boolean saveWidgetStyle(int multiplexID, BaseWidgetStyle baseWidgetStyle) {
        List<BaseWidgetStyle> baseWidgetStyles = widgetStyleMap.get(multiplexID);
        if (baseWidgetStyles == null) {
            baseWidgetStyles = new ArrayList<>();
            widgetStyleMap.put(multiplexID, baseWidgetStyles);
        }
        // Detaching happens before the capacity check, so even a view that is about to be
        // destroyed leaves its parent.
        if (baseWidgetStyle.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) baseWidgetStyle.getParent();
            viewGroup.removeView(baseWidgetStyle);
        }
        // With MAX_CACHE_COUNT 2, a third save for the same ID finds size 2, so the view is
        // destroyed and false is returned.
        if (baseWidgetStyles.size() < MAX_CACHE_COUNT) {
            baseWidgetStyles.add(baseWidgetStyle);
            WidgetRecycleResourceUtil.save(baseWidgetStyle);
            return true;
        } else {
            baseWidgetStyle.onDestroy();
            return false;
        }
    }

    @Override
    public BaseWidgetStyle getWidgetStyle(int multiplexID) {
        List<BaseWidgetStyle> baseWidgetStyles = widgetStyleMap.get(multiplexID);
        if (baseWidgetStyles != null && !baseWidgetStyles.isEmpty()) {
            // Removing index 0 hands views out in the order they were saved.
            BaseWidgetStyle baseWidgetStyle = baseWidgetStyles.remove(0);
            if (baseWidgetStyle.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) baseWidgetStyle.getParent();
                viewGroup.removeView(baseWidgetStyle);
            }
            // Dropping the record pairs with the save call above, so only views still in the list
            // stay recorded.
            WidgetRecycleResourceUtil.remove(baseWidgetStyle);
            return baseWidgetStyle;
        }
        return null;
    }
}
