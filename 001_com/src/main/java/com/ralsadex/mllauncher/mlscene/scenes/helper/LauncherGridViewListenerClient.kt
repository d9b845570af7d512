/*
 * Groups one click, one focus and one edit listener registry so a grid view and its observers can
 * share them through one object; callers fetch a registry by its getter to register or notify, and
 * clear empties all three together.
 */
package com.ralsadex.mllauncher.mlscene.scenes.helper

import android.util.Log

class LauncherGridViewListenerClient {

    /**
     * The registries are created once and never replaced, so references returned by the getters
     * stay the same objects after clear.
     */
    private val mWidgetClickListenerHelper: WidgetClickListenerHelper = WidgetClickListenerHelper()
    private val mWidgetFocusListenerHelper: WidgetFocusListenerHelper = WidgetFocusListenerHelper()
    private val mWidgetEditListenerHelper: WidgetEditListenerHelper = WidgetEditListenerHelper()

    fun getWidgetClickListener(): WidgetClickListenerHelper {
        return mWidgetClickListenerHelper;
    }

    fun getWidgetFocusListenerHelper(): WidgetFocusListenerHelper {
        return mWidgetFocusListenerHelper;
    }

    fun getWidgetEditListenerHelper(): WidgetEditListenerHelper {
        return mWidgetEditListenerHelper
    }

    /*
    清除监听
    */
    fun clear() {
        mWidgetFocusListenerHelper.clear()
        mWidgetClickListenerHelper.clear()
        mWidgetEditListenerHelper.clear()
    }

    /**
     * Only logs the three listener counts; it returns nothing.
     */
    fun size() {
        Log.i("lee", "mWidgetClickListenerHelper size: " + mWidgetClickListenerHelper.size());
        Log.i("lee", "mWidgetFocusListenerHelper size: " + mWidgetFocusListenerHelper.size());
        Log.i("lee", "mWidgetEditListenerHelper  size: " + mWidgetEditListenerHelper.size());
    }
}
