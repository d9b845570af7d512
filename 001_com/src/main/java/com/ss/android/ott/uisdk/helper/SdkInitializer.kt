/*
 * Empty open base class that the initializer objects here extend.
 */
package com.ss.android.ott.uisdk.helper

/**
 * sdk初始化器的公共基类
 */
open class SdkInitializer {
	companion object
}
