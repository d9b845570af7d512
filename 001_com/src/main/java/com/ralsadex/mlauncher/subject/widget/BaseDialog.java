package com.ralsadex.mlauncher.subject.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.R;

/**
 * Dialog whose content is inflated through data binding from {@link #getContentView()}.
 * Size is taken from {@link #getWidthDimenRes()} and {@link #getHeightDimenRes()} when shown.
 */
public abstract class BaseDialog<T extends ViewDataBinding> extends Dialog {

    protected T mViewBinding;

    public BaseDialog(Context context) {
        super(context, R.style.MLSubjectDialogThemeTransparent);
        init();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs each time the dialog window is attached, after mViewBinding already exists.
        initData();
    }

    private void init() {
        // init() runs inside the constructor, so getContentView() is called before subclass fields
        // are set and must return a fixed layout id. With no parent, the layout root's own size
        // attributes are not applied; the window size is set in show() instead.
        mViewBinding = DataBindingUtil.inflate(getLayoutInflater(), getContentView(), null, false);
        setContentView(mViewBinding.getRoot());
    }

    @Override
    public void show() {
        // The size is applied after super.show(), so it overrides whatever size the window got
        // when shown.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int width = getWidthDimenRes();
        int height = getHeightDimenRes();

        // -1 and 0 are checked first because neither is a valid resource id; any other value is
        // read as a dimen id, and a missing id throws Resources.NotFoundException.
        switch (width) {
            case -1:
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case 0:
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
                attributes.width = getContext().getResources().getDimensionPixelSize(getWidthDimenRes());
                break;
        }

        switch (height) {
            case -1:
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case 0:
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
                attributes.height = getContext().getResources().getDimensionPixelSize(getHeightDimenRes());
                break;
        }
        window.setAttributes(attributes);
    }
    /**
     * if return -1 , will set width with match_parent; if return 0, with wrap_content
     *
     * @return dimension resource id, -1 or 0
     */
    public abstract int getWidthDimenRes();

    /**
     * if return -1 , will set height with match_parent; if return 0, with wrap_content
     *
     * @return dimension resource id, -1 or 0
     */
    public abstract int getHeightDimenRes();

    public abstract int getContentView();

    protected abstract void initData();
}
