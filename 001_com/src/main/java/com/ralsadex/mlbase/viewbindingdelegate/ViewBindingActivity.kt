package com.ralsadex.mlbase.viewbindingdelegate

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A callback that does nothing when the binding is let go.
 */
fun <V : ViewBinding> emptyVbCallback(): (V) -> Unit = {}

/**
 * A property that binds the activity's content view with [vbFactory] on first use, and lets the
 * binding go (telling [onViewDestroyed]) when the activity is destroyed.
 */
fun <A : ComponentActivity, V : ViewBinding> A.viewBindingActivity(
    onViewDestroyed: (V) -> Unit,
    vbFactory: (View) -> V
): ReadOnlyProperty<A, V> = ActivityViewBindingProperty(onViewDestroyed, vbFactory)

private class ActivityViewBindingProperty<A : ComponentActivity, V : ViewBinding>(
    private val onViewDestroyed: (V) -> Unit,
    private val vbFactory: (View) -> V
) : ReadOnlyProperty<A, V> {
    private var binding: V? = null

    override fun getValue(thisRef: A, property: KProperty<*>): V {
        binding?.let { return it }
        val content = thisRef.findViewById<ViewGroup>(android.R.id.content)
        val created = vbFactory(content.getChildAt(0))
        thisRef.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding = null
                onViewDestroyed(created)
            }
        })
        binding = created
        return created
    }
}
