/*
 * Confirmation overlay built as a view, not a window: show(Activity) adds it over the activity's
 * decor view, binds its blur panel to the content beneath, and takes focus. The field `left`
 * tracks which button is highlighted, confirm (left) or cancel (right). The key listener moves the
 * highlight on Left and Right. Center and Back remove the overlay and then report to the listener.
 * The `show` flag keeps show and dismiss from adding or removing the view twice.
 */
package com.ralsadex.mlauncher.subject.widget;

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
import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectConfirmDialogBinding;
import com.ralsadex.mllauncher.mlscene.dialog.OnDialogListener;

public class NoTitleDialog extends FrameLayout {

    private final MlSubjectConfirmDialogBinding mViewBinding;

    private OnDialogListener onDialogListener;

    /**
     * True from a successful show until dismiss removes the view.
     */
    private boolean show = false;
    /**
     * True while the confirm button is highlighted, false for cancel.
     */
    private boolean left = true;
    public NoTitleDialog(Context context) {
        super(context);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);


        mViewBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ml_subject_confirm_dialog, this, true);

        mViewBinding.blurView.setRoundCornerRadius(12);
        mViewBinding.blurView.setBlurRadius(14);
        mViewBinding.blurView.setScaleFactor(16);

        mViewBinding.blurView.setOverlayColor(ContextCompat.getColor(getContext(),
                R.color.ml_apps_color_blur_overlay_dialog));
        // Starts with confirm highlighted: `left` is set first, then the confirm button is drawn
        // as selected.
        reset();
        focusLeft();

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The listener returns true for every key and action, so no key reaches the
                // activity while this view has focus.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                        // Acts only on a change of side: Left with confirm already highlighted
                        // does nothing.
                        if(!left){
                            left = true;
                            focusLeft();
                            normalRight();
                        }
                    }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                        if(left){
                            left = false;
                            focusRight();
                            normalLeft();
                        }
                    }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER){
                        // Without a listener, Center and Back do nothing and the overlay stays up.
                        if(onDialogListener != null){
                            // Dismiss runs before the callback and resets `show`, so a callback
                            // that calls show again can re-add the overlay.
                            dismiss();
                            if(left){
                                onDialogListener.onLeftClick();
                            }else{
                                onDialogListener.onRightClick();
                            }
                        }
                    }else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                        if(onDialogListener != null){
                            dismiss();
                            // Back reports the same as choosing cancel.
                            onDialogListener.onRightClick();
                        }
                    }
                }

                return true;
            }
        });
    }

    private void normalLeft() {
        mViewBinding.confirmBtn.setSelected(false);
        mViewBinding.confirmBtn.focusChange(false);
    }

    private void focusRight() {
        mViewBinding.cancelBtn.setSelected(true);
        mViewBinding.cancelBtn.focusChange(true);
    }

    private void normalRight() {
        mViewBinding.cancelBtn.setSelected(false);
        mViewBinding.cancelBtn.focusChange(false);
    }

    private void focusLeft() {
        mViewBinding.confirmBtn.setSelected(true);
        mViewBinding.confirmBtn.focusChange(true);
    }

    public void reset(){
        left = true;
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public void setDialogContent(String title, String info){
        mViewBinding.setTitleText(title);
        mViewBinding.setInfoTextValue(info);
    }

    public void show(Activity act) {
        // Calls made while already shown are ignored.
        if(!show){
            show = true;
            // The decor view must be a FrameLayout, or the cast throws. This view is appended as
            // its last child and fills it.
            FrameLayout contentView = (FrameLayout) act.getWindow().getDecorView();
            contentView.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            View bindView = null;

            // For a BaseActivity, child 0 of the decor view is bound. That is its first child,
            // added before this view was appended. Other activities bind the android.R.id.content
            // view.
            if (act instanceof BaseActivity) {
                if (contentView.getChildCount() >= 1) {
                    bindView = contentView.getChildAt(0);
                }
            } else {
                bindView = contentView.findViewById(android.R.id.content);
            }

            mViewBinding.blurView.bindView(bindView);

            // Focus is needed for the key listener to receive events; the constructor made this
            // view focusable.
            requestFocus();
        }
    }

    public void dismiss(){
        // Removes the view from whichever parent holds it, only while `show` is set.
        if(show && getParent() != null){
            show = false;
            ((ViewGroup)getParent()).removeView(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The blur panel is matched to the content's measured size each time this view's size
        // changes: the first time, the content is measured but not laid out yet.
        int width = mViewBinding.content.getMeasuredWidth();
        int height = mViewBinding.content.getMeasuredHeight();
        // The blur view's layout params come from the inflated layout, so they exist and are
        // reused here instead of replaced.
        ViewGroup.LayoutParams layourParams = mViewBinding.blurView.getLayoutParams();
        layourParams.width = width;
        layourParams.height = height;
        mViewBinding.blurView.setLayoutParams(layourParams);
    }

}
