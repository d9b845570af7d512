package com.ralsadex.mlbase.ext

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.ralsadex.ff.component.utils.common.LogUtils
import java.lang.reflect.ParameterizedType

/**
 * Create a ViewBinding of the specified generic for an Activity
 *
 */
@Suppress("UNCHECKED_CAST")
fun <VB : ViewBinding> AppCompatActivity.inflateWithGeneric(
    layoutInflater:
    LayoutInflater
): VB {
    // Reads the second type argument of the receiver's nearest parameterized superclass as the binding
    // class. Any exception, including one thrown by the reflective inflate, is logged and turned
    // into IllegalAccessException.
    return withGenericBindingClass<VB>(this) {
        // Generated binding classes declare inflate as static, so invoke takes null as the
        // receiver.
        val method = it.getMethod("inflate", LayoutInflater::class.java)
        method.invoke(null, layoutInflater) as VB
    }.also { vb ->
        if (vb is ViewDataBinding) {
            //设置生命周期承载者
            vb.lifecycleOwner = this
        }
    }
}

/**
 * Create a ViewBinding of the specified generic for a Fragment
 *
 */
@Suppress("UNCHECKED_CAST")
fun <VB: ViewBinding> Fragment.inflateWithGeneric(
    layoutInflater:
    LayoutInflater, parent: ViewGroup?, attachToParent: Boolean
):VB {
    return withGenericBindingClass<VB>(this) {
        val method = it.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        // Boolean::class.java is the primitive boolean, which matches the generated
        // inflate(LayoutInflater, ViewGroup, boolean) signature.
        method.invoke(null, layoutInflater, parent, attachToParent) as VB
    }.also { vb ->
        if (vb is ViewDataBinding) {
            //设置生命周期承载者
            vb.lifecycleOwner = viewLifecycleOwner
        }
    }
}

@Suppress("UNCHECKED_CAST")
private fun <VB : ViewBinding> withGenericBindingClass(
    any: Any,
    block: (Class<VB>) -> VB
):VB {
    var genericSuperclass = any.javaClass.genericSuperclass
    // 从父类开始逐级向上查找带泛型参数的父类
    var findClassManageAdapter: Class<*>? = any.javaClass.superclass
    while (findClassManageAdapter != null) {
        try {
            if (genericSuperclass is ParameterizedType) {
                // VB 为父类的第二个泛型参数
                val type = genericSuperclass.actualTypeArguments[1]
                // A type argument that is not a plain Class fails this cast and ends the search.
                val clazz = type as Class<VB>
                return block(clazz)
            }
            genericSuperclass = findClassManageAdapter.genericSuperclass
            findClassManageAdapter = findClassManageAdapter.superclass
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d("miniLauncher", "withGenericBindingClass() -> error:${e.message}")
            break
        }
    }
    //没有找到可用的 ViewBinding 泛型，直接崩溃!
    throw IllegalAccessException(
        "There is no generic of ViewBinding!"
    )
}
