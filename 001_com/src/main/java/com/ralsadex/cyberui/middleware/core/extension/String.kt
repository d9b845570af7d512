package com.ralsadex.cyberui.middleware.core.extension

/** Support empty strings.*/
fun String.Companion.empty(): String = ""
