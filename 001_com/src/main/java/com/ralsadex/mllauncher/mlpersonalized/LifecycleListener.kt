/*
 * Declares start and destroy callbacks for objects tied to a screen's lifetime.
 */
package com.ralsadex.mllauncher.mlpersonalized

interface LifecycleListener {

    fun onStart()

    fun onDestroy()

}
