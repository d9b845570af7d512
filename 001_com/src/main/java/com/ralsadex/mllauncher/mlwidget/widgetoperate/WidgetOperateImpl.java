/*
 * Sends widget add, delete and save requests as local broadcasts and routes their results back to
 * callers. Each request carries KEY_OPERATE_TYPE plus its data under WIDGET_OPERATE_ACTION, and
 * any listener passed in is held in a map keyed by component or widget ID. The broadcast handler
 * must call onAddStateNotify or onDeleteStateNotify with the same key, which removes the listener
 * and delivers the result at most once.
 */
package com.ralsadex.mllauncher.mlwidget.widgetoperate;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.mllauncher.mlcommon.data.dto.Component;

import java.util.HashMap;

public class WidgetOperateImpl implements IWidgetOperate {
    /**
     * Extra keys and type codes shared with the broadcast receiver; changing any value breaks the
     * match with the receiver.
     */
    public static final String KEY_OPERATE_TYPE = "operate_type";
    public static final String KEY_ADD_WIDGET_COMPONENT = "add_widget_component";
    public static final String KEY_ADD_WIDGET_X = "add_widget_x";
    public static final String KEY_ADD_WIDGET_Y = "add_widget_y";
    public static final String KEY_DELETE_WIDGET_ID = "remove_widget_id";

    public static final int OPERATE_TYPE_ADD = 1;
    public static final int OPERATE_TYPE_DELETE = 2;
    public static final int OPERATE_TYPE_SAVE = 3;

    public static final String WIDGET_OPERATE_ACTION = "com.ralsadex.mllauncher.mlwidget.widgetoperate.action.widgetoperate";
    /**
     * Lookups use Component's equals and hashCode, so the notify call must pass an equal
     * component.
     */
    private HashMap<Component, IWidgetAddOperateListener> widgetAddOperateListenerHashMap = new HashMap<>();
    private HashMap<Integer, IWidgetDeleteOperateListener> widgetDeleteOperateListenerHashMap = new HashMap<>();

    private static volatile WidgetOperateImpl widgetOperate;

    public static WidgetOperateImpl getWidgetOperate() {
        if (widgetOperate == null) {
            synchronized (WidgetOperateImpl.class) {
                if (widgetOperate == null) {
                    widgetOperate = new WidgetOperateImpl();
                }
            }
        }
        return widgetOperate;
    }

    private WidgetOperateImpl() {

    }

    @Override
    public void addWidget(Context context, Component component) {
        // Without coordinates, position 0,0 is sent.
        addWidget(context, 0, 0, component, null);
    }

    @Override
    public void addWidget(Context context, Component component, IWidgetAddOperateListener listener) {
        addWidget(context, 0, 0, component, listener);
    }

    @Override
    public void addWidget(Context context, int x, int y, Component component, IWidgetAddOperateListener listener) {
        if (listener != null) {
            // A second request for an equal component replaces the earlier listener, so only the
            // latest one is notified.
            widgetAddOperateListenerHashMap.put(component, listener);
        }
        Log.i("WidgetOperateImpl", "addWidget: " + component);
        Intent intent = new Intent(WIDGET_OPERATE_ACTION);
        intent.putExtra(KEY_OPERATE_TYPE, OPERATE_TYPE_ADD);
        intent.putExtra(KEY_ADD_WIDGET_X, x);
        intent.putExtra(KEY_ADD_WIDGET_Y, y);
        intent.putExtra(KEY_ADD_WIDGET_COMPONENT, component);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void removeWidget(Context context, int widgetID, IWidgetDeleteOperateListener listener) {
        if (listener != null) {
            // The same replacement rule applies per widget ID.
            widgetDeleteOperateListenerHashMap.put(widgetID, listener);
        }
        Intent intent = new Intent(WIDGET_OPERATE_ACTION);
        intent.putExtra(KEY_OPERATE_TYPE, OPERATE_TYPE_DELETE);
        intent.putExtra(KEY_DELETE_WIDGET_ID, widgetID);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void saveWidget(Context context) {
        Intent intent = new Intent(WIDGET_OPERATE_ACTION);
        // Save sends only the type code, with no listener or payload.
        intent.putExtra(KEY_OPERATE_TYPE, OPERATE_TYPE_SAVE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    public void onAddStateNotify(Component component, boolean result, int reason) {
        // remove makes each listener fire at most once; a notify with no stored listener, or a
        // repeated notify, does nothing.
        IWidgetAddOperateListener listener = widgetAddOperateListenerHashMap.remove(component);
        if (listener != null) {
            listener.onOperateResult(result, component, reason);
        }
    }

    public void onDeleteStateNotify(int widgetID, boolean result, int reason) {
        // The same one-shot delivery applies, keyed by widget ID.
        IWidgetDeleteOperateListener listener = widgetDeleteOperateListenerHashMap.remove(widgetID);
        if (listener != null) {
            listener.onOperateResult(result, widgetID, reason);
        }
    }
}
