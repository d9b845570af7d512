/*
 * Builds a fixed-size confirm dialog with two buttons as a FrameLayout that attaches itself to an
 * activity's decor view rather than opening its own window. The constructor lays out a blurred
 * rounded background, a title, a content line and two glow-wrapped buttons at fixed pixel offsets.
 * A key listener then drives the dialog: left and right arrows move a single selection flag,
 * center reports the selected button, and back reports either the right button or a back
 * dismissal. Callers set the texts and a listener, then call show(activity). Each confirming key
 * press calls the listener, removes the dialog and clears the listener, so a reused dialog needs a
 * new listener, and it needs reset() to start on the left button again.
 */
package com.ralsadex.mllauncher.mlscene.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLTextView;

public class TwoLineDialog extends FrameLayout {

    private TextView dialogTitle;
    private TextView dialogContent;

    private AllCellsGlowLayout leftBtFrameLayout;
    private TextView dialogBtLeft;

    private AllCellsGlowLayout rightBtFrameLayout;
    private TextView dialogBtRight;

    private OnDialogListener onDialogListener;
    /**
     * When true, the back key is reported as a right-button click instead of onBackDismiss.
     */
    private boolean rightCancel = true;
    private RoundCornerBlurView roundCornerBlurView;
    /**
     * Guards show and dismiss, so the dialog is added to a decor view at most once at a time.
     */
    private boolean show = false;
    /**
     * Tracks which button is selected; the key listener and reset flip it and restyle both buttons
     * to match.
     */
    private boolean left = true;

    public TwoLineDialog(Context context) {
        super(context);

        // The view is focusable so that requestFocus in show routes key events to the listener set
        // below.
        setFocusable(true);

        //背景模糊
        roundCornerBlurView = new RoundCornerBlurView(context);
        roundCornerBlurView.setRoundCornerRadius(12);
        roundCornerBlurView.setBlurRadius(3);
        roundCornerBlurView.setScaleFactor(24);
        roundCornerBlurView.setAutoUpdate(false);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(),R.color.ml_main_color_blur_overlay_dialog));
        addView(roundCornerBlurView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // View.post on a view that is not yet attached is queued until attachment, so this runs
        // after show adds the dialog to the decor view.
        roundCornerBlurView.post(new Runnable() {
            @Override
            public void run() {
                roundCornerBlurView.openSelfNeedUpdateBlur();
            }
        });

        //标题
        dialogTitle = new TCLTextView(context);
        dialogTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        TextViewCompat.setTextAppearance(dialogTitle, R.style.Text_Body1_Medium_Normal);
        LayoutParams dialogTitleLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title sits 48 px from the top, which matches the 48 px left below the buttons (224 +
        // 80 = 304 of the 352 px height).
        dialogTitleLayoutParams.topMargin = 48;
        addView(dialogTitle, dialogTitleLayoutParams);

        //内容
        dialogContent = new TCLTextView(context);
        TextViewCompat.setTextAppearance(dialogContent, R.style.Text_Body2_Normal);
        LayoutParams dialogContentLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogContentLayoutParams.leftMargin = 64;
        dialogContentLayoutParams.topMargin = 128;
        addView(dialogContent, dialogContentLayoutParams);

        //左按钮内容
        leftBtFrameLayout = new AllCellsGlowLayout(context);
        leftBtFrameLayout.setClipChildren(false);
        leftBtFrameLayout.setClipToPadding(false);
        leftBtFrameLayout.setNeedBorder(false);
        leftBtFrameLayout.setNeedShimmerView(false);
        leftBtFrameLayout.setScaleValue(1.08f);
        leftBtFrameLayout.setNeedFocus(false);
        // Buttons are 280 by 80 px. With the left button at 64 and the right at 384, there is a 40
        // px gap between them and a 64 px right margin (384 + 280 = 664, 728 - 664 = 64), matching
        // the content's 64 px left margin.
        LayoutParams leftBtFrameLayoutParams = new LayoutParams(280, 80);
        leftBtFrameLayoutParams.topMargin = 224;
        leftBtFrameLayoutParams.leftMargin = 64;
        addView(leftBtFrameLayout, leftBtFrameLayoutParams);


        dialogBtLeft = new TCLTextView(context);
        dialogBtLeft.setGravity(Gravity.CENTER);
        dialogBtLeft.getPaint().setSubpixelText(true);
        dialogBtLeft.getPaint().setLinearText(true);
        LayoutParams leftLinearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        leftBtFrameLayout.addView(dialogBtLeft, leftLinearLayoutParams);


        //右按钮内容
        rightBtFrameLayout = new AllCellsGlowLayout(context);
        rightBtFrameLayout.setClipChildren(false);
        rightBtFrameLayout.setClipToPadding(false);
        rightBtFrameLayout.setNeedShimmerView(false);
        rightBtFrameLayout.setNeedBorder(false);
        rightBtFrameLayout.setScaleValue(1.08f);
        rightBtFrameLayout.setNeedFocus(false);
        LayoutParams rightBtFrameLayoutParams = new LayoutParams(280, 80);
        rightBtFrameLayoutParams.topMargin = 224;
        rightBtFrameLayoutParams.leftMargin = 384;
        addView(rightBtFrameLayout, rightBtFrameLayoutParams);

        dialogBtRight = new TCLTextView(context);
        dialogBtRight.getPaint().setSubpixelText(true);
        dialogBtRight.getPaint().setLinearText(true);
        dialogBtRight.setGravity(Gravity.CENTER);
        LayoutParams rightLinearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rightBtFrameLayout.addView(dialogBtRight, rightLinearLayoutParams);

        // The dialog starts with the left button selected and styled as focused, and the right one
        // styled as normal.
        reset();

        //事件处理、键盘
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Only a change of side acts, so repeated presses toward the same side do
                        // not restyle anything.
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
                        // With no listener set, center and back do nothing and the dialog stays
                        // open.
                        if (onDialogListener != null) {
                            if (left) {
                                onDialogListener.onLeftClick();
                            } else {
                                onDialogListener.onRightClick();
                            }
                            // The listener is called before dismiss and then cleared, so a stray
                            // second key press cannot report twice.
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

                // Every key is consumed, down or up, handled or not, so nothing reaches views
                // behind the dialog while it holds focus.
                return true;
            }
        });
    }

    /**
     * Selects the left button. show does not call this, so a reused dialog keeps its last
     * selection unless the caller resets it.
     */
    public void reset() {
        left = true;
        focusLeft();
        normalRight();
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public void setLeftText(String text) {
        dialogBtLeft.setText(text);
    }

    public void setRightText(String text) {
        dialogBtRight.setText(text);
    }


    /**
     * Affects only the back key; center still reports the button that is actually selected.
     */
    public void setRightCancel(boolean rightCancel) {
        this.rightCancel = rightCancel;
    }

    //未聚焦状态
    private void normalLeft() {
        // Text appearance is applied before color and alpha because a style can carry its own text
        // color, which the next call overrides; the focused and normal methods for both buttons
        // must stay in step.
        TextViewCompat.setTextAppearance(dialogBtLeft, R.style.Text_Body2_Medium_Normal);
        dialogBtLeft.setTextColor(Color.WHITE);
        dialogBtLeft.setAlpha(0.6f);

        leftBtFrameLayout.focusChange(false);
        leftBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_normal);
    }

    //聚焦状态
    private void focusLeft() {
        TextViewCompat.setTextAppearance(dialogBtLeft, R.style.Text_Body2_Medium_Focus);
        dialogBtLeft.setTextColor(Color.BLACK);
        dialogBtLeft.setAlpha(0.9f);

        leftBtFrameLayout.focusChange(true);
        leftBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_focus);
    }

    //未聚焦状态
    private void normalRight() {
        TextViewCompat.setTextAppearance(dialogBtRight, R.style.Text_Body2_Medium_Normal);
        dialogBtRight.setTextColor(Color.WHITE);
        dialogBtRight.setAlpha(0.6f);

        rightBtFrameLayout.focusChange(false);
        rightBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_normal);
    }

    //聚焦状态
    private void focusRight() {
        TextViewCompat.setTextAppearance(dialogBtRight, R.style.Text_Body2_Medium_Focus);
        dialogBtRight.setTextColor(Color.BLACK);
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

    public void show(Activity activity) {
        // A second show while the dialog is already shown is ignored.
        if (!show) {
            show = true;
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            // The dialog is fixed at 728 by 352 px. On a 1920 by 1080 decor view these margins
            // center it (596 + 728 + 596 = 1920, 364 + 352 + 364 = 1080).
            LayoutParams layoutParams = new LayoutParams(728, 352);
            layoutParams.leftMargin = 596;
            layoutParams.topMargin = 364;
            decorView.addView(this, layoutParams);

            View bindView = null;
            // The blur source is the decor view's first child for BaseActivity and the standard
            // content frame otherwise. The child count is at least one here because this dialog
            // was just added.
            if (activity instanceof BaseActivity) {
                //模糊绑定到decorView的第一个子视图
                if (decorView.getChildCount() >= 1) {
                    bindView = decorView.getChildAt(0);
                }
            } else {
                bindView = decorView.findViewById(android.R.id.content);
            }

            roundCornerBlurView.bindView(bindView);

            // Takes focus so the key listener receives the D-pad and back keys.
            requestFocus();
        }
    }

    public void dismiss() {
        // Does nothing unless the dialog is shown and still attached to a parent.
        if (show && getParent() != null) {
            show = false;
            // The blur view is torn down before the dialog is removed; a later show binds it again
            // to a fresh source view.
            roundCornerBlurView.onDestroy();
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
