package com.ralsadex.mlbase.ext.util

/**
 * A companion base for a class with one instance per process, made from the argument of the
 * first getInstance call.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator(arg).also { instance = it }
    }
}
