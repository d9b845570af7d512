/*
 * Inflates a ViewBinding from the VB type argument in onCreateView and drops it in onDestroyView,
 * so the binding never outlives the Fragment's view. mViewBind may only be read between those two
 * calls.
 */
package com.ralsadex.mlbase.mvvm.v.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ralsadex.mlbase.ext.inflateWithGeneric
import com.ralsadex.mlbase.mvvm.vm.BaseViewModel

/**
 * @Description :使用ViewBinding的
 */
abstract class BaseVmVbFragment<VM : BaseViewModel, VB : ViewBinding> :
    BaseVmFragment<VM>() {

    private var _binding: VB? = null

    /**
     * Throws NullPointerException before onCreateView() or after onDestroyView(), while _binding is
     * null.
     */
    val mViewBind: VB
        get() = _binding!!

    override fun layoutId(): Int {
        // Unused, because onCreateView is overridden here and never inflates by id.
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the inflater passed in; attachToParent false leaves adding the view to the
        // FragmentManager.
        _binding = inflateWithGeneric(inflater, container, false)
        return mViewBind.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps it from holding the destroyed view hierarchy while the
        // Fragment lives on.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
