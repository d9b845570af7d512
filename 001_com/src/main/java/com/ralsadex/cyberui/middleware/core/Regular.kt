/*
 * Matches an 11-digit number starting with 1 then a digit 3–9.
 */
package com.ralsadex.cyberui.middleware.core

object Regular {
    /** 正则验证，仅限中国大陆手机号 */
    const val telNum = "^[1]([3-9])[0-9]{9}$"
}
