/*
 * View contract that presenters drive to show and hide loading.
 */
package com.ss.android.ott.uisdk.mvp;

public interface MvpView {

    void showLoading();

    void hideLoading();
}
