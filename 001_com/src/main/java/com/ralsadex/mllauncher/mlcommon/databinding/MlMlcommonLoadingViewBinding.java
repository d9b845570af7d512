/*
 * Declares the binding for the `ml_mlcommon_loading_view` layout: five view references plus two
 * bindable flags, `isError` and `isLoading`, that drive what the layout shows. The setters are
 * abstract; the `Impl` subclass stores each value and schedules a rebind that updates view
 * visibility. The static `inflate` and `bind` overloads go through the data binding library, and
 * the two-argument forms without a component fall back to `DataBindingUtil`'s default component.
 */
package com.ralsadex.mllauncher.mlcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mllauncher.mlcommon.R;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLLoading;
import com.ralsadex.uicompat.TCLTextView;

/**
 * The view fields are final and non-null, set once by the constructor from the inflated layout.
 */
public abstract class MlMlcommonLoadingViewBinding extends ViewDataBinding {
    @NonNull
    public final TCLButton errorButton;
    @NonNull
    public final View errorIcon;
    @NonNull
    public final TCLTextView errorText;
    @NonNull
    public final ConstraintLayout errorView;
    @NonNull
    public final TCLLoading loadingView;
    /**
     * Written only through setIsError in the subclass; the getter returns the last value set,
     * false before any call.
     */
    @Bindable
    protected boolean mIsError;
    @Bindable
    protected boolean mIsLoading;

    protected MlMlcommonLoadingViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           TCLButton errorButton, View errorIcon, TCLTextView errorText,
                                           ConstraintLayout errorView, TCLLoading loadingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorButton = errorButton;
        this.errorIcon = errorIcon;
        this.errorText = errorText;
        this.errorView = errorView;
        this.loadingView = loadingView;
    }

    public abstract void setIsError(boolean isError);

    public boolean getIsError() {
        return mIsError;
    }

    public abstract void setIsLoading(boolean isLoading);

    public boolean getIsLoading() {
        return mIsLoading;
    }

    @NonNull
    public static MlMlcommonLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default binding component so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MlMlcommonLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot,
                                                       @Nullable Object component) {
        // Inflates the layout under root and returns its typed binding; attachToRoot has the same
        // meaning as for LayoutInflater.
        return ViewDataBinding.<MlMlcommonLoadingViewBinding>inflateInternal(inflater, R.layout.ml_mlcommon_loading_view, root, attachToRoot, component);
    }

    @NonNull
    public static MlMlcommonLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MlMlcommonLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable Object component) {
        // With no parent the view is inflated detached, so the caller must add the root to a
        // hierarchy itself.
        return ViewDataBinding.<MlMlcommonLoadingViewBinding>inflateInternal(inflater, R.layout.ml_mlcommon_loading_view, null, false, component);
    }

    public static MlMlcommonLoadingViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MlMlcommonLoadingViewBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from this layout rather than inflating a new one; the cast
        // assumes that layout.
        return (MlMlcommonLoadingViewBinding)bind(component, view, R.layout.ml_mlcommon_loading_view);
    }
}
