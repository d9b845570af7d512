/*
 * Holds a possibly null drawable together with the isDownLoaded flag.
 */
package com.ss.android.ott.uisdk.helper

import android.graphics.drawable.Drawable

class DrawableResult(val drawable: Drawable?,
                     val isDownLoaded: Boolean)// 区分加载类型
