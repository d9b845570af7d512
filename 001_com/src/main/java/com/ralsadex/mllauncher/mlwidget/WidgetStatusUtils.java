/*
 * Records whether each widget component is shown, in a static map keyed by component id, and sends
 * a local broadcast carrying that id on every set. When no status is known for a widget, the
 * getter reports it as shown.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.cyberui.middleware.util.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public class WidgetStatusUtils {

    /**
     * 存挂件状态
     */
    private static Map<Integer, Boolean> statusMap = new HashMap<>();

    /**
     * 设置挂件状态
     *
     * @param isAppear 是否出现
     */
    public static void setComponentStatus(Widget widget, boolean isAppear) {
        // Without a component id there is nothing to key on, so the call does nothing and no
        // broadcast is sent.
        if (widget == null || widget.component == null || widget.component.getComponentId() == null) {
            return;
        }
        statusMap.put(widget.component.getComponentId(), isAppear);

        // 状态改变，通知
        Intent intent = new Intent("com.ralsadex.mllauncher.mlwidget.widget_status_change");
        intent.putExtra("component_id", widget.component.getComponentId());
        // The broadcast is sent on every call, even when the stored value did not change.
        LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(intent);
    }

    /**
     * 获取挂件状态
     */
    public static boolean getComponentStatus(Widget widget) {
        if (widget == null || widget.component == null || widget.component.getComponentId() == null
                || !statusMap.containsKey(widget.component.getComponentId())) {
            // Unknown widgets count as shown, so their exposure is still reported.
            return true; // 兼容没添加的情况曝光
        }

        Boolean isAppear = statusMap.get(widget.component.getComponentId());
        if (isAppear == null) {
            return true;
        } else {
            return isAppear;
        }
    }
}
