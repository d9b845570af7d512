/*
 * Source-only marker for skipComponentPage's skipType parameter, listing its three handled values;
 * other ints are not rejected at runtime.
 */
package com.ralsadex.mllauncher.mlcommon.base

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 组件跳转类型
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ComponentSkipType {
     companion object {
          const val SKIP_DEFAULT = 0
          const val SKIP_HIS_FAV = 1
          const val SKIP_APP = 2
     }
}
