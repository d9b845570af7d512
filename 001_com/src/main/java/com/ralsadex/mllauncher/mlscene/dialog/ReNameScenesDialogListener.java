/*
 * Callbacks from the rename dialog: the confirmed name, a cancel, and toast text.
 */
package com.ralsadex.mllauncher.mlscene.dialog;

public interface ReNameScenesDialogListener {
    void onConfirm(String newName);

    void onCancel();

    void onShowToast(String content);
}
