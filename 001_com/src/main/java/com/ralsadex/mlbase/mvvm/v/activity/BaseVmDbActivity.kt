/*
 * Sets the Activity's content view to a DataBinding inflated from the DB type argument, so
 * subclasses supply no layout id.
 */
package com.ralsadex.mlbase.mvvm.v.activity

import android.view.View
import androidx.databinding.ViewDataBinding
import com.ralsadex.mlbase.ext.inflateWithGeneric
import com.ralsadex.mlbase.mvvm.vm.BaseViewModel

/**
 * @Description : 使用DataBinding的
 */
abstract class BaseVmDbActivity<VM : BaseViewModel, DB : ViewDataBinding> : BaseVmActivity<VM>() {

    lateinit var mDataBind: DB

    override fun layoutId(): Int {
        // Never read, because initViewBind here always returns a non-null root.
        return 0
    }

    override fun initViewBind(): View? {
        mDataBind = inflateWithGeneric(this.layoutInflater)
        return mDataBind.root
    }
}
