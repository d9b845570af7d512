/*
 * Registers activity and process lifecycle observers at startup through AndroidX App Startup. It
 * also stores the Application in a companion field for global access.
 */
package com.ralsadex.mlbase.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.Initializer
import com.ralsadex.mlbase.ext.lifecycle.KtxAppLifeObserver
import com.ralsadex.mlbase.ext.lifecycle.KtxLifeCycleCallBack

class MvvmInitializer : Initializer<Unit> {
    companion object {
        internal const val watchAppLife = true
        internal const val watchActivityLife = true
        lateinit var app: Application
    }

    override fun create(context: Context) = install(context.applicationContext as Application)
    /**
     * Has no dependencies, so it may run before any other initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    private fun install(application: Application) {
        // Set before the observers are registered; appContext reads this field.
        app = application
        application.registerActivityLifecycleCallbacks(KtxLifeCycleCallBack())
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            KtxAppLifeObserver
        )
    }

}
