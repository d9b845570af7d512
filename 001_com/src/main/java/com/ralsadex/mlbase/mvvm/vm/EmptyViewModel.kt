/*
 * Adds nothing to BaseViewModel; the @Inject constructor lets the injector create it.
 */
package com.ralsadex.mlbase.mvvm.vm

import javax.inject.Inject

class EmptyViewModel @Inject constructor() : BaseViewModel()
