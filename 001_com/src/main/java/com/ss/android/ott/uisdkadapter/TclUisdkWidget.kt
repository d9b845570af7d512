/*
 * Launcher fragment widget that forwards onCreate and onDestroy to FragmentWidget and casts the
 * application context to Application when possible.
 */
package com.ss.android.ott.uisdkadapter

import android.app.Application
import android.content.Context
import android.tcl.cyberui.provider.fragment.FragmentWidget

class TclUisdkWidget : FragmentWidget() {
    override fun onCreate(context: Context?) {
        super.onCreate(context)
        val application: Application? = context?.applicationContext as? Application
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
