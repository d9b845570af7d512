/*
 * Callbacks that NoTitleDialog fires for its confirm button, its cancel button and its closing.
 */
package com.ralsadex.mlauncher.apps.dialog;

public interface OnDialogListener {
  void onLeftClick();
  void onRightClick();
  void dismiss();
}
