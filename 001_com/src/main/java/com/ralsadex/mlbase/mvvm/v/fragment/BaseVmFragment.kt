/*
 * Base Fragment for MVVM. Once the view exists, it creates the ViewModel, then runs initView and
 * createObserver, starts collecting UI actions and finally calls initData. On the first resume
 * after each view creation it posts lazyLoadData to run after lazyLoadTime milliseconds. The
 * isFirst flag, reset in onViewCreated, allows that load once per view. onDestroy clears any post
 * still pending.
 */
package com.ralsadex.mlbase.mvvm.v.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ralsadex.mlbase.ext.getVmClazz
import com.ralsadex.mlbase.mvvm.vm.BaseViewModel
import com.ralsadex.mlbase.net.viewmodel.IUIActionEventObserver
import kotlinx.coroutines.CoroutineScope

/**
 * @Description :Fragment基类
 */
abstract class BaseVmFragment<VM : BaseViewModel> : Fragment(), IUIActionEventObserver {
    lateinit var mActivity: AppCompatActivity
    lateinit var mViewModel: VM
    /**
     * Handler() binds to the Looper of the thread that constructs the Fragment.
     */
    private val mHandler: Handler = Handler()
    private var isFirst = true

    override fun getLifecycleSupportedScope(): CoroutineScope {
        // Tied to the view lifecycle, so this scope is cancelled in onDestroyView even while the
        // Fragment survives; viewLifecycleOwner throws if read when no view exists.
        return viewLifecycleOwner.lifecycleScope
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates by layoutId; the binding subclasses override this to inflate instead.
        return inflater.inflate(layoutId(), container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset for every new view, so lazyLoadData runs again after the view is recreated, for
        // example on return from the back stack.
        isFirst = true
        //创建ViewModel
        mViewModel = createViewModel()
        //初始化视图
        initView(savedInstanceState)
        //创建观察者
        createObserver()
        //收集UI事件
        registerDefUiChange()
        //初始化数据
        initData()
    }

    override fun onResume() {
        super.onResume()
        onVisibleLoadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a pending lazyLoadData post so it cannot run after the Fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showToast(msg: String) {
    }

    override fun finishView() {
    }


    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 创建观察者
     */
    abstract fun createObserver()


    open fun initData() {
    }

    open fun lazyLoadTime(): Long {
        // Delay in milliseconds; by default lazyLoadData runs 300 ms after the first onResume.
        return 300
    }

    /**
     * 获得Vm
     */
    private fun createViewModel(): VM {
        return ViewModelProvider(this)[getVmClazz(this)]
    }


    /**
     * 收集各类UI事件
     */
    private fun registerDefUiChange() {
        if (::mViewModel.isInitialized) {
            collectUiAction(mViewModel)
        }
    }

    /**
     * 数据懒加载
     */
    abstract fun lazyLoadData()

    /**
     * 延迟加载Fragment数据
     */
    private fun onVisibleLoadData() {
        // During onResume the Fragment lifecycle still reports STARTED, because it moves to
        // RESUMED only after the callback returns. Together with isFirst, this limits the delayed
        // load to the first resume.
        if (lifecycle.currentState == Lifecycle.State.STARTED && isFirst) {
            mHandler.postDelayed({
                lazyLoadData()
                // The flag clears only when the post actually runs.
                isFirst = false
            }, lazyLoadTime())
        }
    }


}
