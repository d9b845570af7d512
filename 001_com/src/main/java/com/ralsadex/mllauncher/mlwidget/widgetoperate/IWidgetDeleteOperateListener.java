/*
 * Callback reporting the outcome and reason code of deleting a widget ID.
 */
package com.ralsadex.mllauncher.mlwidget.widgetoperate;

public interface IWidgetDeleteOperateListener {
    void onOperateResult(boolean result, int widgetID, int reason);
}
