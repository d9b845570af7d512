/*
 * Exposes the Application stored by MvvmInitializer, read once on first access.
 */
package com.ralsadex.mlbase.base

import android.app.Application

val appContext: Application by lazy { MvvmInitializer.app }
