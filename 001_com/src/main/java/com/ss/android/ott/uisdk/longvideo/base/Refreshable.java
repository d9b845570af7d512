/*
 * Single hook that DefaultPresenter.bindHolder calls to make a holder refresh itself.
 */
package com.ss.android.ott.uisdk.longvideo.base;

public interface Refreshable {
    void refresh();
}
