/*
 * Builds a rename dialog as a FrameLayout that show() attaches directly onto an activity's decor
 * view at a fixed pixel position, with a blurred backdrop, a single-line text field with a
 * placeholder, a warning line and two buttons. Each edit runs doOnTextChanged, which trims spaces
 * at the edges, toggles the placeholder and checks the name against an eight-byte GB2312 length
 * limit and the list from setExistNames. Key listeners on the field, both buttons and the dialog
 * itself move focus by calling the focus and normal helpers, instead of leaving it to the default
 * focus search. The left button confirms through the listener, while the right button and Back
 * cancel. Both paths call the listener before dismiss() detaches the view and drops the listener.
 */
package com.ralsadex.mllauncher.mlscene.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ReflectUtil;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLEditText;
import com.ralsadex.uicompat.TCLTextView;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ReNameScenesDialog extends FrameLayout {

    /**
     * Added first and sized to fill the dialog, so it sits behind every other child; show() binds
     * it to the activity content it blurs, and dismiss() destroys it.
     */
    private final RoundCornerBlurView roundCornerBlurView;
    private final TextView dialogTitle;
    private final TextView hintText;
    private final TextView warnContent;
    private final AllCellsGlowLayout leftBtFrameLayout;
    private final TextView dialogBtLeftText;
    private final AllCellsGlowLayout rightBtFrameLayout;
    private final TextView dialogBtRightText;
    private final EditText reNameInput;
    /**
     * Guards show() and dismiss(), so the view is added to the decor view at most once per
     * showing.
     */
    private boolean dialogShowing = false;

    /**
     * Set to null by dismiss(), so a dialog reused after dismissal gets no callbacks until this is
     * set again.
     */
    private ReNameScenesDialogListener reNameScenesDialogListener;
    /**
     * Names that the new text must not equal; null turns the duplicate check off.
     */
    private List<String> existNames = null;

    public ReNameScenesDialog(Context context) {
        super(context);
        // Lets the dialog itself hold focus, which reset() and the focus helpers rely on before
        // focus moves to a child.
        setFocusable(true);

        roundCornerBlurView = new RoundCornerBlurView(context);
        roundCornerBlurView.setRoundCornerRadius(12f);
        roundCornerBlurView.setBlurRadius(3f);
        roundCornerBlurView.setScaleFactor(24f);
        roundCornerBlurView.setAutoUpdate(false);
        roundCornerBlurView.setOverlayColor(
            ContextCompat.getColor(getContext(), R.color.ml_main_color_blur_overlay_dialog));
        addView(roundCornerBlurView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        roundCornerBlurView.post(roundCornerBlurView::openSelfNeedUpdateBlur);


        dialogTitle = new TCLTextView(context);
        TextViewCompat.setTextAppearance(dialogTitle, R.style.Text_Body2_Medium_Normal);
        LayoutParams dialogTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels inside the 728 by 448 box set in show(): the title sits at 48,
        // the field at 128, the warning at 240 and the buttons at 320.
        dialogTitleParams.topMargin = 48;
        dialogTitleParams.leftMargin = 64;
        addView(dialogTitle, dialogTitleParams);

        hintText = new TCLTextView(context);
        hintText.setSingleLine();
        hintText.setGravity(Gravity.CENTER_VERTICAL);
        TextViewCompat.setTextAppearance(hintText, R.style.Text_Body2_Focus);
        // An alpha of 0x33 keeps the placeholder at about 20 percent opacity (51 of 255).
        hintText.setTextColor(0x33FFFFFF);
        hintText.setPadding(32, 0, 0, 0);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Zero saturation makes the paint draw the placeholder in grayscale.
        colorMatrix.setSaturation(0.0f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        hintText.getPaint().setColorFilter(filter);
        // Same size and margins as reNameInput, so this placeholder covers exactly the field's
        // bounds.
        LayoutParams hintParams = new LayoutParams(600, 88);
        hintParams.topMargin = 128;
        hintParams.leftMargin = 64;
        addView(hintText, hintParams);

        reNameInput = new TCLEditText(context);
        reNameInput.setBackgroundResource(R.drawable.ml_main_shape_dialog_rename_scenes_input);
        reNameInput.setSingleLine();
        reNameInput.setPadding(32, 0, 0, 0);
        reNameInput.setGravity(Gravity.CENTER_VERTICAL);
        reNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        reNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        TextViewCompat.setTextAppearance(reNameInput, R.style.Text_Body2_Focus);
        LayoutParams reNameInputParams = new LayoutParams(600, 88);
        reNameInputParams.topMargin = 128;
        reNameInputParams.leftMargin = 64;
        addView(reNameInput, reNameInputParams);
        // Sets the cursor drawable by writing the named TextView field through reflection.
        ReflectUtil.setFieldValue(reNameInput, "mCursorDrawableRes",
            R.drawable.ml_main_shape_rename_edittext_cursor);


        warnContent = new TCLTextView(context);
        TextViewCompat.setTextAppearance(warnContent, R.style.Text_Body3_Normal);
        warnContent.setTextColor(0xFFF06F0C);
        // Default warning text; after the first valid edit, hideErrorContent replaces it with its
        // own fixed message.
        warnContent.setText(R.string.ml_main_rename_tab_dialog_hint);
        LayoutParams warnContentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        warnContentParams.topMargin = 240;
        warnContentParams.leftMargin = 64;
        warnContentParams.rightMargin = 60;
        addView(warnContent, warnContentParams);
        // Kept unfocusable so D-pad moves never land on the warning text.
        warnContent.setFocusable(false);
        warnContent.setFocusableInTouchMode(false);

        leftBtFrameLayout = new AllCellsGlowLayout(context);
        leftBtFrameLayout.setClipChildren(false);
        leftBtFrameLayout.setClipToPadding(false);
        leftBtFrameLayout.setNeedBorder(false);
        leftBtFrameLayout.setNeedShimmerView(false);
        leftBtFrameLayout.setScaleValue(1.08f);
        leftBtFrameLayout.setNeedFocus(true);
        // Each button is 280 wide: the left one spans x 64 to 344 and the right one 384 to 664.
        // That leaves a 40 pixel gap and the same 64 pixel margin on both sides of the 728-wide
        // dialog.
        LayoutParams leftBtFrameLayoutParams = new LayoutParams(280, 80);
        leftBtFrameLayoutParams.topMargin = 320;
        leftBtFrameLayoutParams.leftMargin = 64;
        addView(leftBtFrameLayout, leftBtFrameLayoutParams);

        dialogBtLeftText = new TCLTextView(context);
        dialogBtLeftText.setGravity(Gravity.CENTER);
        dialogBtLeftText.getPaint().setSubpixelText(true);
        dialogBtLeftText.getPaint().setLinearText(true);
        leftBtFrameLayout.addView(dialogBtLeftText,
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        rightBtFrameLayout = new AllCellsGlowLayout(context);
        rightBtFrameLayout.setClipChildren(false);
        rightBtFrameLayout.setClipToPadding(false);
        rightBtFrameLayout.setNeedShimmerView(false);
        rightBtFrameLayout.setNeedBorder(false);
        rightBtFrameLayout.setScaleValue(1.08f);
        rightBtFrameLayout.setNeedFocus(true);
        LayoutParams rightBtFrameLayoutParams = new LayoutParams(280, 80);
        rightBtFrameLayoutParams.topMargin = 320;
        rightBtFrameLayoutParams.leftMargin = 384;
        addView(rightBtFrameLayout, rightBtFrameLayoutParams);

        dialogBtRightText = new TCLTextView(context);
        dialogBtRightText.getPaint().setSubpixelText(true);
        dialogBtRightText.getPaint().setLinearText(true);
        dialogBtRightText.setGravity(Gravity.CENTER);
        rightBtFrameLayout.addView(dialogBtRightText,
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Only onTextChanged does work, so validation and trimming run after every edit, including
        // the setText made inside doOnTextChanged.
        reNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doOnTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Done on the keyboard hides it and moves focus to the left button; returning false leaves
        // the IME's own handling in place.
        reNameInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftInput();
                focusLeft();
                normalRight();
                normalInput();
            }
            return false;
        });

        // Handles only key-down; Down moves to the left button and Back cancels.
        reNameInput.setOnKeyListener((v, keyCode, event) -> {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    focusLeft();
                    normalRight();
                    normalInput();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left and right are consumed and move the caret one place, collapsing any
                    // selection, so these keys never move focus out of the field; at either end
                    // the caret stays put.
                    int start = reNameInput.getSelectionStart();
                    if (start > 0) {
                        reNameInput.setSelection(start - 1);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    int end = reNameInput.getSelectionEnd();
                    if (end < reNameInput.getText().length()) {
                        reNameInput.setSelection(end + 1);
                    }
                    return true;
                } else {
                    // Up is swallowed so focus cannot leave the field upward; every other key
                    // returns false, so typing and deletion still reach the EditText.
                    return keyCode == KeyEvent.KEYCODE_DPAD_UP;
                }
            }
            return false;
        });

        // Returns true for every event, including key-up and unlisted keys, so no default focus
        // search runs from this button; only the keys below act, and only on key-down.
        leftBtFrameLayout.setOnKeyListener((v, keyCode, event) -> {


            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    focusInput();
                    normalLeft();
                    normalRight();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    focusRight();
                    normalLeft();
                    normalInput();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // Confirms; the name is validated again, and if it fails a toast is sent and
                    // the dialog stays open.
                    onConfirm();
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                }
            }

            return true;
        });

        // Mirrors the left button, except that Center cancels just as Back does.
        rightBtFrameLayout.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    focusInput();
                    normalLeft();
                    normalRight();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    focusLeft();
                    normalRight();
                    normalInput();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    onBackPressed();
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                }
            }

            return true;
        });

        // Catches keys while the dialog itself holds focus, as after reset(): Up or Down enters
        // the field, Back cancels, and every event is consumed.
        setOnKeyListener((v, keyCode, event) -> {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    focusInput();
                    normalLeft();
                    normalRight();
                }
            }

            return true;
        });
    }

    /**
     * Notifies the listener before dismiss(), because dismiss() sets the listener to null.
     */
    private void onBackPressed() {
        if (reNameScenesDialogListener != null) {
            reNameScenesDialogListener.onCancel();
        }

        dismiss();
    }

    /**
     * The trimmed text is checked for length first, then for duplicates, so an over-long duplicate
     * reports only the length error. An empty name passes both checks unless existNames contains
     * an empty string. The listener is called before dismiss() clears it.
     */
    private void onConfirm() {
        String newName = reNameInput.getText().toString().trim();

        if (isExceedMaxLengh(newName)) {
            showToast(getContext().getResources().getString(R.string.ml_main_rename_tab_dialog_exceed_length));
        } else if (isDuplicateName(newName)) {
            showToast(getContext().getResources().getString(R.string.ml_main_rename_tab_dialog_duplicate_name));
        } else {
            if (reNameScenesDialogListener != null) {
                reNameScenesDialogListener.onConfirm(newName);
            }

            dismiss();
        }
    }

    private void doOnTextChanged(CharSequence s) {
        String text = s.toString();
        // Only a leading or trailing ASCII or full-width space triggers trimming. setText then
        // fires onTextChanged again with the trimmed text, which takes the else branch, so the
        // recursion stops after one level. For "  ab" the field becomes "ab" with the caret after
        // b.
        if (text.startsWith(" ") || text.startsWith("　") || text.endsWith(" ") || text.endsWith(
            "　")) {
            String newStr = trimSpace(text);
            reNameInput.setText(newStr);
            reNameInput.setSelection(newStr.length());
        } else {
            // The placeholder shows only while the field is empty.
            if (text.length() > 0) {
                hintText.setVisibility(GONE);
            } else {
                hintText.setVisibility(VISIBLE);
            }

            // Length is checked before duplicates, so only one warning shows at a time.
            if (isExceedMaxLengh(text)) {
                showErrorContent(getContext().getResources().getString(R.string.ml_main_rename_tab_dialog_exceed_length));
                reNameInput.setBackgroundResource(
                    R.drawable.ml_main_shape_dialog_rename_scenes_input_warning);
                // Padding is set again after each background change because setBackgroundResource
                // applies the drawable's own padding, which would drop the 32 pixel left inset.
                reNameInput.setPadding(32, 0, 0, 0);
            } else if (isDuplicateName(text)) {
                showErrorContent(getContext().getResources().getString(R.string.ml_main_rename_tab_dialog_duplicate_name));
                reNameInput.setBackgroundResource(
                    R.drawable.ml_main_shape_dialog_rename_scenes_input_warning);
                reNameInput.setPadding(32, 0, 0, 0);
            } else {
                hideErrorContent();
                reNameInput.setBackgroundResource(R.drawable.ml_main_shape_dialog_rename_scenes_input);
                reNameInput.setPadding(32, 0, 0, 0);
            }
        }
    }

    private String trimSpace(String str) {
        int len = str.length();
        int startIndex = 0;
        int endIndex = len;
        while (startIndex < len && ((str.charAt(startIndex) <= ' ') || str.charAt(startIndex) == '　')) {
            startIndex++;
        }
        while (startIndex < endIndex && ((str.charAt(endIndex - 1) <= ' ') || str.charAt(endIndex - 1) == '　')) {
            endIndex--;
        }
        return startIndex > 0 || endIndex < str.length() ? str.substring(startIndex, endIndex) : str;
    }

    /**
     * Measures the text in GB2312 bytes, where ASCII takes one byte and a GB2312 Chinese character
     * two, and reports more than 8 as too long. String.getBytes writes '?' for characters the
     * charset cannot map, so the loop first counts the real '?' characters in num. Any '?' bytes
     * beyond num are unmapped characters, and each is charged one extra byte.
     */
    private boolean isExceedMaxLengh(String text) {
        int index = 0;
        int len = text.length();
        int num = 0;
        while (index != -1 && index < len) {
            index = text.indexOf('?', index);
            if (index != -1) {
                index++;
                num++;
            }
        }
        try {
            byte[] bytes = text.getBytes("GB2312");
            int bytesCount = 0;
            for (byte aByte : bytes) {
                if (aByte == '?') {
                    bytesCount++;
                }
            }
            // For "ab?", num is 1 and the 3 bytes hold one '?', so bytesCount is 0 and the total
            // is 3. Four Chinese characters give exactly 8 and pass; five give 10 and exceed.
            bytesCount = bytesCount - num;
            return bytes.length + bytesCount > 8;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Without GB2312 support, the limit falls back to 8 UTF-16 chars.
            return len > 8;
        }
    }

    private boolean isDuplicateName(String text) {
        // A match needs equal strings per List.contains, so case and inner spaces count.
        return existNames != null && existNames.contains(text);
    }

    /**
     * Messages go only to the listener; with none set, the toast is dropped.
     */
    private void showToast(String text) {
        if (reNameScenesDialogListener != null) {
            reNameScenesDialogListener.onShowToast(text);
        }
    }

    /**
     * Sets the placeholder shown while the field is empty, not the field's contents.
     */
    public void setInputBoxText(String content) {
        hintText.setText(content);
    }

    /**
     * Text set here is replaced by hideErrorContent's fixed message after the next valid edit.
     */
    public void setWarningContent(String content) {
        warnContent.setText(content);
    }

    public void setDialogTitle(String title) {
        dialogTitle.setText(title);
    }

    public void setExistNames(List<String> existNames) {
        this.existNames = existNames;
    }

    public void setReNameScenesDialogListener(ReNameScenesDialogListener reNameScenesDialogListener) {
        this.reNameScenesDialogListener = reNameScenesDialogListener;
    }

    /**
     * Puts focus on the dialog itself and restores both buttons' unfocused look; show() calls
     * this, and focus reaches the field later, once layout completes.
     */
    public void reset() {
        requestFocus();
        normalInput();
        normalLeft();
        normalRight();
    }

    public void focusInput() {
        reNameInput.requestFocus();
        showSoftInput();
    }

    /**
     * Only logs; the field has no separate unfocused styling.
     */
    public void normalInput() {
        Logger.i("ReNameScenesDialog", "normal input");
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the IME to open even though no touch on the field requested it.
        imm.showSoftInput(reNameInput, InputMethodManager.SHOW_FORCED);
        Logger.i("ReNameScenesDialog", "show soft input");
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the field's window token, so it must run while the dialog is still attached.
        imm.hideSoftInputFromWindow(reNameInput.getWindowToken(), 0);
        Logger.i("ReNameScenesDialog", "hide soft input");
    }

    public void setLeftText(String text) {
        dialogBtLeftText.setText(text);
    }

    public void setRightText(String text) {
        dialogBtRightText.setText(text);
    }

    /**
     * Unfocused look: white text at 60 percent alpha on the normal background, against black at 90
     * percent on the focus background in focusLeft.
     */
    private void normalLeft() {
        TextViewCompat.setTextAppearance(dialogBtLeftText, R.style.Text_Body2_Medium_Normal);
        dialogBtLeftText.setTextColor(Color.WHITE);
        dialogBtLeftText.setAlpha(0.6f);
        leftBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_normal);
    }

    /**
     * The explicit color must follow setTextAppearance, which would otherwise apply the style's
     * own color.
     */
    private void focusLeft() {
        requestFocus();
        TextViewCompat.setTextAppearance(dialogBtLeftText, R.style.Text_Body2_Medium_Focus);
        dialogBtLeftText.setTextColor(Color.BLACK);
        dialogBtLeftText.setAlpha(0.9f);
        leftBtFrameLayout.requestFocus();
        leftBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_focus);
    }

    private void normalRight() {
        TextViewCompat.setTextAppearance(dialogBtRightText, R.style.Text_Body2_Medium_Normal);
        dialogBtRightText.setTextColor(Color.WHITE);
        dialogBtRightText.setAlpha(0.6f);
        rightBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_normal);
    }

    private void focusRight() {
        requestFocus();
        TextViewCompat.setTextAppearance(dialogBtRightText, R.style.Text_Body2_Medium_Focus);
        dialogBtRightText.setTextColor(Color.BLACK);
        dialogBtRightText.setAlpha(0.9f);
        rightBtFrameLayout.requestFocus();
        rightBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_focus);
    }

    private void showErrorContent(String text) {
        setWarningContent(text);
        // Error text turns red; hideErrorContent brings back the orange used in the constructor.
        warnContent.setTextColor(0xFFFA2C25);
    }

    /**
     * Restores the default orange and a fixed message, overwriting any text given to
     * setWarningContent.
     */
    private void hideErrorContent() {
        warnContent.setTextColor(0xFFF06F0C);
        warnContent.setText("\u6700\u591a\u5141\u8bb8\u8f93\u51654\u4e2a\u6c49\u5b57\u62168\u4e2a\u5b57\u7b26");
    }

    /**
     * Requires the decor view to be a FrameLayout, or the cast throws. The dialog is placed with
     * raw pixel margins at 596, 232 and a size of 728 by 448. A second call while shown does
     * nothing.
     */
    public void show(Activity activity) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        LayoutParams layoutParams = new LayoutParams(728, 448);
        layoutParams.leftMargin = 596;
        layoutParams.topMargin = 232;
        decorView.addView(this, layoutParams);

        View rootContent = null;
        // For a BaseActivity the blur source is the decor view's first child; otherwise it is the
        // standard content frame.
        if (activity instanceof BaseActivity) {
            if (decorView.getChildCount() >= 1) {
                rootContent = decorView.getChildAt(0);
            }
        } else {
            rootContent = decorView.findViewById(android.R.id.content);
        }

        roundCornerBlurView.bindView(rootContent);

        reset();

        // Focusing the field and opening the keyboard wait for the first layout pass, when the
        // view is attached and has a window token. The listener removes itself so this runs once
        // per show.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                focusInput();
            }
        });
    }

    /**
     * Order matters: the blur is destroyed and the keyboard hidden while the window token still
     * exists, then the view is removed and the listener dropped. Returns early when not showing or
     * not attached.
     */
    public void dismiss() {
        if (!dialogShowing) {
            return;
        }

        if (getParent() == null) {
            return;
        }

        dialogShowing = false;

        roundCornerBlurView.onDestroy();

        hideSoftInput();
        ((ViewGroup) (getParent())).removeView(this);
        reNameScenesDialogListener = null;
    }
}
