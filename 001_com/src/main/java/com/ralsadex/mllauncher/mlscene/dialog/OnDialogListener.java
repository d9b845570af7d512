/*
 * Callback contract for a two-button dialog: left click, right click, back-dismiss.
 */
package com.ralsadex.mllauncher.mlscene.dialog;

public interface OnDialogListener {

    void onLeftClick();

    void onRightClick();

    void onBackDismiss();
}
