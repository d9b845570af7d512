/*
 * Callback for two-button dialogs, one method per button, each given the clicked dialog.
 */
package com.ralsadex.cyberui.application.listener;

import android.app.Dialog;

public interface OnDialogClickListener {

    /**
     * 左边按钮点击事件
     */
    void onLeftClick(Dialog dialog);

    /**
     * 右边按钮点击事件
     */
    void onRightClick(Dialog dialog);
}
