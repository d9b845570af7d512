/*
 * Runtime-retained annotation whose companion object holds the flow presenter type constant, 1.
 */
package com.ralsadex.cyberui.block

@Retention(AnnotationRetention.RUNTIME)
annotation class PresenterType {
    companion object {
        const val TYPE_FLOW = 1
    }
}
