/*
 * Sets up a FragmentActivity whose layout comes from data binding, then lets subclasses build
 * views and load data, in that order. Subclasses supply the layout id and initView; initData is
 * optional.
 */
package com.ralsadex.mlauncher.apps;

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
        // Lets LiveData used in the binding follow this activity's lifecycle.
        mViewDataBinding.setLifecycleOwner(this);
        initView();
        initData();
    }

    protected <T extends AndroidViewModel> T createViewModel(Class<T> cls) {
        // Builds a new instance through the default factory on each call; none is cached.
        return getDefaultViewModelProviderFactory().create(cls);
    }

    protected void initData() {
    }

    public abstract int getContentView();

    public abstract void initView();
}
