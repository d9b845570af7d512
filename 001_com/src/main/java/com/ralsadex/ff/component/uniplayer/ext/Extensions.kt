/*
 * Provides a lazily created main-thread Handler and a helper that branches on null.
 */
package com.ralsadex.ff.component.uniplayer.ext

import android.os.Handler
import android.os.Looper

/**
 * UI 线程的 Handler
 */
internal val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
}

/**
 * 非空时执行 [notNullTask]，否则执行 [nullTask]
 */
inline fun <T, R> T?.runNullable(notNullTask: (T) -> R, nullTask: () -> R): R {
    // Exactly one lambda runs, and its result is returned.
    return if (this != null) notNullTask.invoke(this) else nullTask.invoke()
}
