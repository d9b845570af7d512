/*
 * Null-safe emptiness check, exposed to Java as TCollectionUtil.isEmpty.
 */
@file:JvmName("TCollectionUtil")

package com.ralsadex.cyberui.middleware.util

fun <T> isEmpty(collection: Collection<T>?): Boolean {
    return collection == null || collection.isEmpty()
}
