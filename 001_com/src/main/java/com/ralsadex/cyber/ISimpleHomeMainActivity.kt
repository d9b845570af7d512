/*
 * Exposes a status bar parent view and an optional, no-op showPanel hook.
 */
package com.ralsadex.cyber

import android.view.View

interface ISimpleHomeMainActivity {
    val statusbarParentView: View

    fun showPanel() {}
}
