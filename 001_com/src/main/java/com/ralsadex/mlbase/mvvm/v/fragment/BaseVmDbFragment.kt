/*
 * Inflates a DataBinding from the DB type argument in onCreateView and drops it in onDestroyView,
 * so the binding never outlives the Fragment's view. mDataBind may only be read between those two
 * calls.
 */
package com.ralsadex.mlbase.mvvm.v.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.ralsadex.mlbase.ext.inflateWithGeneric
import com.ralsadex.mlbase.mvvm.vm.BaseViewModel

/**
 * @Description :使用DataBinding的
 */
abstract class BaseVmDbFragment<VM : BaseViewModel, DB : ViewDataBinding> :
    BaseVmFragment<VM>() {

    private var _binding: DB? = null

    /**
     * Throws NullPointerException before onCreateView() or after onDestroyView(), while _binding is
     * null.
     */
    val mDataBind: DB
        get() = _binding!!

    override fun layoutId(): Int {
        // Unused, because onCreateView is overridden here and never inflates by id.
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the Fragment's own layoutInflater rather than the inflater argument; attachToParent
        // false leaves adding the view to the FragmentManager.
        _binding = inflateWithGeneric(this.layoutInflater, container, false)
        return mDataBind.root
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
