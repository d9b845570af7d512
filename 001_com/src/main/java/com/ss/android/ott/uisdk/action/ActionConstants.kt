/*
 * Two holder interfaces each keep a private counter in a companion object, starting at 1 and 2.
 * Each counter can only be read through getCounter, and neither is ever reassigned here.
 */
package com.ss.android.ott.uisdk.action

/**
 * Uisdk 内的常量
 * */
interface ActionConstants {

    interface CounterOneHolder {
        companion object {
            private const val constantTwo: Int = 2

            private var counter: Int = 1

            fun getCounter(): Int {
                return counter
            }
        }
    }

    interface CounterTwoHolder {
        companion object {
            private const val constantOne: Int = 1

            private var counter: Int = 2

            fun getCounter(): Int {
                return counter
            }
        }
    }
}
