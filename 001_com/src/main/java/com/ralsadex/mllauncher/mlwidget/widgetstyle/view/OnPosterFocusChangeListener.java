/*
 * Callback that receives whether a poster tile gained or lost focus.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

public interface OnPosterFocusChangeListener {
    void onFocusChange(boolean gainFocus);
}
