/*
 * Declares a single callback for reporting that a row's scrolled state changed.
 */
package com.ralsadex.cyberui.block

interface IScrollNotifier {

    fun onRowScrolledStateChanged()
}
