/*
 * Callback interface that callers register through IntellectPlayApi.addCountDownListener.
 */
package com.ralsadex.cyberui.intellectplay;

public interface ICountDownListener {
    void countDownSource();

    void onSuccessToResetFlag();
}
