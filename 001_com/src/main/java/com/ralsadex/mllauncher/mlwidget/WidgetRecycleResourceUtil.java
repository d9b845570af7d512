/*
 * Keeps a running budget of resource points for widget styles in shared static state. save appends
 * a style to an insertion-ordered list and adds its points to the total; if the total would reach
 * MAX_POINT, it first recycles the oldest styles until the new one fits. remove takes a style out
 * of the list and subtracts its points without recycling it.
 */
package com.ralsadex.mllauncher.mlwidget;

import com.ralsadex.mllauncher.mlwidget.widgetstyle.BaseWidgetStyle;

import java.util.LinkedList;

/**
 * 作用：点数统计表
 * <p>
 * 超过最大点数时，按加入顺序回收最早加入的挂件资源
 */
public class WidgetRecycleResourceUtil {

    // 海报
    private static float POINT_POSTER_1 = 0.5f;

    // 背景点数
    private static float POINT_BG_1_1 = 1.0f;

    // 背景点数
    private static float POINT_BG_2_1 = 2.0f;

    // 背景点数
    private static float POINT_BG_2_2 = 4.0f;

    // 最大点数
    private static int MAX_POINT = 44;

    // 当前消耗点数
    private static float currentPoint = 0.0f;

    // 消耗点数列表
    private static LinkedList<BaseWidgetStyle> baseWidgetStyleLinkedList = new LinkedList<>();

    public static void save(BaseWidgetStyle baseWidgetStyle) {

        // 已经有的不加入列表
        if (baseWidgetStyleLinkedList.contains(baseWidgetStyle)) {
            return;
        }

        float widgetPoint = getWidgetPoint(baseWidgetStyle);

        // The test is >=, so the total always stays below 44. For example, at 40 points a style 22
        // widget worth 5.5 gives 45.5, so the oldest entry is recycled and save tries again.
        if (currentPoint + widgetPoint >= MAX_POINT) {
            // 回收
            BaseWidgetStyle baseWidgetStyleRemove = baseWidgetStyleLinkedList.remove(0);
            float point = getWidgetPoint(baseWidgetStyleRemove);
            // The evicted widget frees its resources here. The recursive save then evicts further
            // entries until enough points are free.
            baseWidgetStyleRemove.onRecycleResource();
            currentPoint -= point;
            // 递归加入这个点数
            save(baseWidgetStyle);
        } else {
            currentPoint += widgetPoint;
            baseWidgetStyleLinkedList.add(baseWidgetStyle);
        }
    }

    public static void remove(BaseWidgetStyle baseWidgetStyle) {

        // 没有的不处理
        if (!baseWidgetStyleLinkedList.contains(baseWidgetStyle)) {
            return;
        }

        float widgetPoint = getWidgetPoint(baseWidgetStyle);
        baseWidgetStyleLinkedList.remove(baseWidgetStyle);
        currentPoint -= widgetPoint;
    }

    /**
     * The points are a background base plus 0.5 for each poster, so style 13 gives 2.0 + 0.5 * 5 =
     * 4.5. A null style, a missing component or an unlisted card style counts as 0, yet still
     * joins the list.
     */
    private static float getWidgetPoint(BaseWidgetStyle baseWidgetStyle) {

        // 防影响，异常不过滤
        if (baseWidgetStyle == null || baseWidgetStyle.component == null) {
            return 0;
        }

        // 按卡片样式计算点数
        switch (baseWidgetStyle.component.getCardStyle()) {
            case 2:
                return POINT_BG_1_1;
            case 5:
                return POINT_BG_1_1 + POINT_POSTER_1 * 2;
            case 6:
                return POINT_BG_1_1 + POINT_POSTER_1 * 3;
            case 9:
            case 10:
                return POINT_BG_1_1;
            case 13:
                return POINT_BG_2_1 + POINT_POSTER_1 * 5;
            case 17:
                return POINT_BG_2_1 + POINT_POSTER_1;
            case 20:
            case 21:
                return POINT_BG_2_2 + POINT_POSTER_1 * 2;
            case 22:
            case 23:
            case 26:
                return POINT_BG_2_2 + POINT_POSTER_1 * 3;
            default:
                return 0;
        }
    }
}
