/*
 * A dialog drawn as a full-screen overlay with a confirm and a cancel button, driven by
 * remote-control key events. show adds the overlay to the activity's decor view and places a mask
 * view over the underlying content. It also points the blur view at that content and focuses the
 * confirm button. dismiss reverses those steps. Key presses on the buttons move focus between
 * them, report clicks through OnDialogListener and close the dialog. The show flag stops repeated
 * show or dismiss calls from adding or removing the overlay twice.
 */
package com.ralsadex.mlauncher.apps.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.mlauncher.apps.R;
import com.ralsadex.mlauncher.apps.databinding.MlAppsConfirmDialogBinding;

/**
 * 无标题对话框
 */
public class NoTitleDialog extends FrameLayout {

    private final MlAppsConfirmDialogBinding mViewBinding;
    private OnDialogListener onDialogListener;
    private boolean show = false;
    /**
     * The view the mask is added to and the blur samples; chosen on each show and reused by
     * dismiss to take the mask out again.
     */
    private View mAttachView;
    /**
     * Created once and reused on every show; a view can have only one parent, so dismiss must
     * remove it before a later show adds it again.
     */
    private View mMaskView;

    public NoTitleDialog(Context context) {
        super(context);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        // attachToRoot true inflates the dialog layout straight into this FrameLayout.
        mViewBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ml_apps_confirm_dialog, this, true);
        mViewBinding.blurView.setRoundCornerRadius(12f);
        mViewBinding.blurView.setBlurRadius(6f);
        mViewBinding.blurView.setScaleFactor(24f);
        mViewBinding.blurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_apps_color_blur_overlay_dialog));
        mMaskView = new View(context);
        mMaskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMaskView.setBackgroundResource(R.color.ml_apps_confirm_dialog_bg);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        onDialogListener = listener;
    }

    /**
     * Both strings go into data binding variables, and the layout's expressions display them.
     */
    public void setDialogContent(String tit, String info) {
        mViewBinding.setTitleText(tit);
        mViewBinding.setInfoTextValue(info);
    }

    /**
     * Runs on every show; setting a key listener replaces the old one, so handlers do not pile up.
     * Each handler returns true for every event, including key-up and unlisted keys, so no key
     * leaves a focused button.
     */
    private void setOnKeyListener() {

        mViewBinding.confirmBtn.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        mViewBinding.cancelBtn.requestFocus();
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // Center on confirm reports onLeftClick, center on cancel reports
                        // onRightClick. Both need a listener set through setOnDialogListener, and
                        // both then dismiss, which calls the listener's dismiss as well.
                        onDialogListener.onLeftClick();
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
            return true;
        });

        mViewBinding.cancelBtn.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        mViewBinding.confirmBtn.requestFocus();
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        onDialogListener.onRightClick();
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
            return true;
        });
    }

    public void show(Activity activity) {
        if (!show) {
            show = true;
            // Assumes the decor view is a FrameLayout; the overlay fills it.
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mAttachView = null;
            // For a BaseActivity the first decor child is the attach target; the overlay was just
            // added, so the count is at least one. Other activities use the standard content
            // container.
            if (activity instanceof BaseActivity) {
                if (decorView.getChildCount() >= 1) {
                    mAttachView = decorView.getChildAt(0);
                }
            } else {
                mAttachView = decorView.findViewById(android.R.id.content);
            }
            // The mask is added only when the target is a ViewGroup; the blur is bound either way.
            if (mAttachView instanceof ViewGroup) {
                ((ViewGroup) mAttachView).addView(mMaskView);
            }
            mViewBinding.blurView.bindView(mAttachView);
            // Posting defers the focus request until the overlay has been attached and laid out.
            post(mViewBinding.confirmBtn::requestFocus);
            setOnKeyListener();
        }
    }

    /**
     * The listener's dismiss runs on every call, even when the dialog is not showing; only the
     * view removal is guarded.
     */
    public void dismiss() {
        if (onDialogListener != null) {
            onDialogListener.dismiss();
        }
        if (show && getParent() != null) {
            show = false;
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mAttachView instanceof ViewGroup) {
            ((ViewGroup) mAttachView).removeView(mMaskView);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The blur view takes the content panel's measured size, so the blur covers exactly the
        // dialog box rather than the full-screen overlay.
        int width = mViewBinding.content.getMeasuredWidth();
        int height = mViewBinding.content.getMeasuredHeight();
        ViewGroup.LayoutParams lp = mViewBinding.blurView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mViewBinding.blurView.setLayoutParams(lp);
    }
}
