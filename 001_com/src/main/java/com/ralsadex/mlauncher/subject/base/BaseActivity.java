/*
 * Gives each subclass a data-binding layout: onCreate inflates the layout id from getContentView,
 * makes the activity the binding's lifecycle owner, then calls initView before initData, so views
 * exist before data loading starts.
 */
package com.ralsadex.mlauncher.subject.base;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;

public abstract class BaseActivity<V extends ViewDataBinding> extends FragmentActivity {

    protected V mViewDataBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDataBinding = DataBindingUtil.setContentView(this, getContentView());
        mViewDataBinding.setLifecycleOwner(this);
        initView();
        initData();
    }

    /**
     * Builds through the default factory directly, not a ViewModelProvider, so each call yields a
     * new instance that the ViewModelStore does not keep.
     */
    protected <T extends AndroidViewModel> T createViewModel(Class<T> viewModel) {
        return getDefaultViewModelProviderFactory().create(viewModel);
    }

    public abstract int getContentView();

    public abstract void initView();

    protected void initData() {
    }
}
