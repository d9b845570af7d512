package com.ralsadex.mlbase.ext

import java.lang.reflect.ParameterizedType

/**
 * Throws ClassCastException when the direct superclass has no type arguments.
 */
@Suppress("UNCHECKED_CAST")
fun <VM> getVmClazz(obj: Any): VM {
    // 通过 Java 反射获取 obj 父类的第一个泛型参数
    return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as VM
}
