/*
 * Shows a two-button confirmation overlay without a system dialog by adding itself straight onto
 * an activity's decor view at a fixed pixel box, with a rounded blur of the content behind it as
 * background. The caller sets title, content, button texts, the back-key behaviour and a listener,
 * then calls show. The key listener keeps the highlight in the left field and moves it with left
 * and right keys. Center reports the highlighted button and Back reports a result, then dismiss
 * removes the view and the listener is dropped.
 */
package com.ralsadex.mlauncher.subject.update;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.mllauncher.mlscene.dialog.OnDialogListener;
import com.ralsadex.uicompat.TCLTextView;

public class CheckUpdateDialog extends FrameLayout {
    private RoundCornerBlurView roundCornerBlurView;
    //标题
    private TextView dialogTitle;
    //文本
    private TextView dialogContent;
    //确定按钮
    private TextView dialogBtLeft;
    private AllCellsGlowLayout leftBtFrameLayout;
    //取消按钮
    private TextView dialogBtRight;
    private AllCellsGlowLayout rightBtFrameLayout;

    private OnDialogListener onDialogListener;
    /**
     * When true, Back is reported as the right button; when false it is reported through
     * onBackDismiss.
     */
    private boolean rightCancel = true;
    /**
     * Guards show and dismiss so the view is added to a parent at most once and removed only after
     * a show.
     */
    private boolean show = false;
    /**
     * Which button is highlighted and will be reported on Center; only the key listener and reset
     * change it.
     */
    private boolean left = true;

    public CheckUpdateDialog(@NonNull Context context) {
        super(context);
        setFocusable(true);
        roundCornerBlurView = new RoundCornerBlurView(context);
        roundCornerBlurView.setRoundCornerRadius(12f);
        roundCornerBlurView.setBlurRadius(3f);
        roundCornerBlurView.setScaleFactor(24f);
        roundCornerBlurView.setAutoUpdate(false);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_main_color_blur_overlay_dialog));
        addView(roundCornerBlurView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The blur is refreshed later through post rather than at once, since it has nothing
        // behind it to sample until the dialog is attached and bound in show.
        roundCornerBlurView.post(() -> roundCornerBlurView.openSelfNeedUpdateBlur());
        dialogTitle = new TCLTextView(context);
        dialogTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        TextViewCompat.setTextAppearance(dialogTitle, R.style.Text_Body1_Medium_Normal);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 48 px top margin matches the bottom gap left under the buttons: 448 dialog height
        // minus (320 top + 80 height) is also 48.
        layoutParams.topMargin = 48;
        addView(dialogTitle, layoutParams);
        dialogContent = new TCLTextView(context);
        TextViewCompat.setTextAppearance(dialogContent, R.style.Text_Body2_Normal);
        LayoutParams layoutContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutContentParams.leftMargin = 64;
        layoutContentParams.topMargin = 128;
        addView(dialogContent, layoutContentParams);
        leftBtFrameLayout = new AllCellsGlowLayout(context);
        leftBtFrameLayout.setClipChildren(false);
        leftBtFrameLayout.setClipToPadding(false);
        leftBtFrameLayout.setNeedBorder(false);
        leftBtFrameLayout.setNeedShimmerView(false);
        leftBtFrameLayout.setScaleValue(1.08f);
        leftBtFrameLayout.setNeedFocus(false);
        LayoutParams leftLayoutParams = new LayoutParams(280, 80);
        leftLayoutParams.topMargin = 320;
        leftLayoutParams.leftMargin = 64;
        addView(leftBtFrameLayout, leftLayoutParams);
        dialogBtLeft = new TCLTextView(context);
        dialogBtLeft.setGravity(Gravity.CENTER);
        dialogBtLeft.getPaint().setSubpixelText(true);
        dialogBtLeft.getPaint().setLinearText(true);
        leftBtFrameLayout.addView(dialogBtLeft, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rightBtFrameLayout = new AllCellsGlowLayout(context);
        rightBtFrameLayout.setClipChildren(false);
        rightBtFrameLayout.setClipToPadding(false);
        rightBtFrameLayout.setNeedShimmerView(false);
        rightBtFrameLayout.setNeedBorder(false);
        rightBtFrameLayout.setScaleValue(1.08f);
        rightBtFrameLayout.setNeedFocus(false);
        LayoutParams rightLayoutParams = new LayoutParams(280, 80);
        rightLayoutParams.topMargin = 320;
        // Left button spans 64 to 344 px and this one starts at 384, leaving a 40 px gap; 384 +
        // 280 = 664 leaves 64 px on the right of the 728 px dialog, mirroring the left margin.
        rightLayoutParams.leftMargin = 384;
        addView(rightBtFrameLayout, rightLayoutParams);
        dialogBtRight = new TCLTextView(context);
        dialogBtRight.getPaint().setSubpixelText(true);
        dialogBtRight.getPaint().setLinearText(true);
        dialogBtRight.setGravity(Gravity.CENTER);
        rightBtFrameLayout.addView(dialogBtRight, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs after both buttons exist, because focusLeft and normalRight restyle them; it starts
        // every dialog with the left button highlighted.
        reset();
        // Only key-down events act. Left and right change styling only when the highlight actually
        // moves, so repeated presses on the same side do nothing.
        setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (!left) {
                        left = true;
                        focusLeft();
                        normalRight();
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (left) {
                        left = false;
                        focusRight();
                        normalLeft();
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // Without a listener, Center and Back do nothing and the dialog stays shown.
                    // Clearing the listener after dismiss makes each listener fire at most once.
                    if (onDialogListener != null) {
                        if (left) {
                            onDialogListener.onLeftClick();
                        } else {
                            onDialogListener.onRightClick();
                        }
                        dismiss();
                        onDialogListener = null;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (onDialogListener != null) {
                        if (rightCancel) {
                            onDialogListener.onRightClick();
                        } else {
                            onDialogListener.onBackDismiss();
                        }
                        dismiss();
                        onDialogListener = null;
                    }
                }
            }
            // Every key, handled or not and in either direction, is consumed, so nothing behind
            // the overlay reacts while it holds focus.
            return true;
        });
    }

    /**
     * Restores the left-button highlight; show does not call it, so a reused dialog keeps its
     * previous highlight unless the caller resets it.
     */
    public void reset() {
        left = true;
        focusLeft();
        normalRight();
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public void setLeftText(String left) {
        dialogBtLeft.setText(left);
    }

    public void setRightText(String right) {
        dialogBtRight.setText(right);
    }

    public void setRightCancel(boolean rightCancel) {
        this.rightCancel = rightCancel;
    }

    private void normalLeft() {
        TextViewCompat.setTextAppearance(dialogBtLeft, R.style.Text_Body2_Medium_Normal);
        dialogBtLeft.setTextColor(0xffffffff);
        dialogBtLeft.setAlpha(0.6f);
        leftBtFrameLayout.focusChange(false);
        leftBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_normal);
    }

    private void focusLeft() {
        TextViewCompat.setTextAppearance(dialogBtLeft, R.style.Text_Body2_Medium_Focus);
        dialogBtLeft.setTextColor(0xff000000);
        dialogBtLeft.setAlpha(0.9f);
        leftBtFrameLayout.focusChange(true);
        leftBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_focus);
    }

    private void normalRight() {
        TextViewCompat.setTextAppearance(dialogBtRight, R.style.Text_Body2_Medium_Normal);
        dialogBtRight.setTextColor(0xffffffff);
        dialogBtRight.setAlpha(0.6f);
        rightBtFrameLayout.focusChange(false);
        rightBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_normal);
    }

    private void focusRight() {
        TextViewCompat.setTextAppearance(dialogBtRight, R.style.Text_Body2_Medium_Focus);
        dialogBtRight.setTextColor(0xff000000);
        dialogBtRight.setAlpha(0.9f);
        rightBtFrameLayout.focusChange(true);
        rightBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_focus);
    }


    public void setDialogTitle(String title) {
        dialogTitle.setText(title);
    }

    public void setDialogContent(String content) {
        dialogContent.setText(content);
    }

    /**
     * Positions a 728 by 448 px box at left 596 and top 316 in raw pixels, then binds the blur to
     * the view behind and takes focus so the key listener receives presses.
     */
    public void show(Activity activity) {
        if (!show) {
            show = true;
            FrameLayout parent = (FrameLayout) activity.getWindow().getDecorView();
            LayoutParams layoutParams = new LayoutParams(728, 448);
            layoutParams.leftMargin = 596;
            layoutParams.topMargin = 316;
            parent.addView(this, layoutParams);
            View view = null;
            // For BaseActivity the blur source is the decor view's first child; if the decor has
            // no children, null is passed to bindView.
            if (activity instanceof BaseActivity) {
                if (parent.getChildCount() >= 1) {
                    view = parent.getChildAt(0);
                }
            } else {
                // Other activities blur the standard content container found by its framework id.
                view = parent.findViewById(android.R.id.content);
            }
            roundCornerBlurView.bindView(view);
            requestFocus();
        }
    }

    public void dismiss() {
        // Needs both a prior show and a parent; the blur is torn down before the view is detached.
        if (show && getParent() != null) {
            show = false;
            roundCornerBlurView.onDestroy();
            ((ViewGroup)getParent()).removeView(this);
        }
    }
}
