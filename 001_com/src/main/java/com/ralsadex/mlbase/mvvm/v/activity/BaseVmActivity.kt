/*
 * Sets up an Activity for MVVM. onCreate first sets the content view: the view from initViewBind
 * if it is non-null, otherwise the layout id. It then creates the ViewModel, starts collecting its
 * UI actions, and calls the subclass's initView and createObserve, in that order. The UI-action
 * handlers are empty, so subclasses override only the ones they need.
 */
package com.ralsadex.mlbase.mvvm.v.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ralsadex.mlbase.ext.getVmClazz
import com.ralsadex.mlbase.mvvm.vm.BaseViewModel
import com.ralsadex.mlbase.net.viewmodel.IUIActionEventObserver
import kotlinx.coroutines.CoroutineScope

/**
 * @Description : MVVM模式Activity基类
 */
abstract class BaseVmActivity<VM : BaseViewModel> : AppCompatActivity(), IUIActionEventObserver {
    lateinit var mViewModel: VM

    /**
     * 获得ViewBinding
     */
    open fun initViewBind(): View? {
        return null
    }

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 创建观察者
     */
    abstract fun createObserve()

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showToast(msg: String) {
    }

    override fun finishView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = initViewBind()
        // A non-null binding root wins; layoutId is read only when initViewBind returns null.
        if (view != null) setContentView(view) else setContentView(layoutId())

        init(savedInstanceState)
    }

    private fun init(savedInstanceState: Bundle?) {
        //创建ViewModel
        mViewModel = createViewModel()
        // Must follow createViewModel, because collection needs mViewModel already set.
        registerUiChange()
        //初始化视图
        initView(savedInstanceState)
        //创建观察者
        createObserve()
    }

    override fun getLifecycleSupportedScope(): CoroutineScope {
        // lifecycleScope is cancelled when the Activity is destroyed.
        return lifecycleScope
    }


    /**
     * 获得Vm
     */
    private fun createViewModel(): VM {
        // getVmClazz resolves the VM class from this Activity; ViewModelProvider hands back the
        // same instance across configuration changes.
        return ViewModelProvider(this)[getVmClazz(this)]
    }

    /**
     * 收集各类事件
     */
    private fun registerUiChange() {
        if (::mViewModel.isInitialized) {
            collectUiAction(mViewModel)
        }
    }
}
