/*
 * Contract for asking the launcher to add, remove or save widgets; the add overloads differ only
 * in position and in whether a result listener is attached.
 */
package com.ralsadex.mllauncher.mlwidget.widgetoperate;

import android.content.Context;

import com.ralsadex.mllauncher.mlcommon.data.dto.Component;

public interface IWidgetOperate {
    void addWidget(Context context, Component component);

    void addWidget(Context context, Component component, IWidgetAddOperateListener listener);

    void addWidget(Context context, int x, int y, Component component, IWidgetAddOperateListener listener);

    void removeWidget(Context context, int widgetID, IWidgetDeleteOperateListener listener);

    void saveWidget(Context context);

}
