/*
 * Child mode privacy helpers, with two ways to build the consent dialog: one with a custom layout
 * and link button, and one with the link embedded in its text, both opening the privacy page in
 * PrivacyWebActivity. The agree choice is kept as a boolean in private shared preferences and read
 * back by isChildAgreementGain. Exposure and clicks go to the BI report API, and
 * showDialogWithService hands a child mode change request to ModeChangeService. In overlay mode a
 * dialog becomes a system window filling the screen, and its link passes the same change request
 * extras on to the web activity.
 */
package com.ralsadex.cyberui.modechange.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;
import android.text.style.UpdateLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.modechange.PrivacyWebActivity;
import com.ralsadex.cyberui.modechange.R;
import com.ralsadex.cyberui.modechange.service.ModeChangeService;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLDialog;
import com.ralsadex.uicompat.TCLTextView;

public class ChildPrivacyUtil {
    public static final String REPORT_INDEX_DIALOG_EXPOSURE = "3953A45E1E";
    public static final String REPORT_INDEX_DIALOG_CLICK = "3691BD2269";

    public static final String REPORT_KEY_DIALOG_NAME = "dialogname";
    public static final String REPORT_KEY_DIALOG_BUTTON = "button";

    /**
     * Key names pair by position with the values passed after them to formatParamsAndReport, and
     * the count argument equals each array's length: 1 for exposure and 2 for clicks.
     */
    public static final String[] REPORT_EXPOSURE_KEYS = {
            REPORT_KEY_DIALOG_NAME};
    public static final String[] REPORT_CLICK_KEYS = {
            REPORT_KEY_DIALOG_NAME, REPORT_KEY_DIALOG_BUTTON};

    /** The setting persist.sys.cyberui.privacy.url, when set, replaces the given address. */
    public static final String CHILD_PRIVACY_URL = MSystemProperties.getInstance().get(
            "persist.sys.cyberui.privacy.url", "https://privacy.example/children-model/index.html");

    public static final String SP_MODE_CHANGED = "mode_change";
    public static final String KEY_CHILD_PRIVACY_GAINED = "CHILD_PRIVACY_GAINED";
    public static final boolean DEFAULT_CHILD_PRIVACY_GAINED = false;

    public static void reportExposure() {
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                REPORT_INDEX_DIALOG_EXPOSURE,
                1,
                REPORT_EXPOSURE_KEYS,
                "child隐私弹窗");
    }

    /**
     * Sends one click event with the dialog name plus a button label chosen by allow: the agree
     * label for true and the keep-disagreeing label for false.
     */
    public static void reportClick(boolean allow) {
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                REPORT_INDEX_DIALOG_CLICK,
                2,
                REPORT_CLICK_KEYS,
                "child隐私弹窗",
                allow ? "确认同意" : "保持不同意");
    }

    /**
     * No dialog is shown here; the extras ask ModeChangeService for a change to child mode on
     * behalf of this package.
     */
    public static void showDialogWithService(Context context) {
        Intent intent = new Intent(context, ModeChangeService.class);
        injectModeChangedData(context, intent);
        context.startService(intent);
    }

    /**
     * Used both by the service start and by the overlay privacy links, so both send the same child
     * mode change request.
     */
    private static void injectModeChangedData(Context context, Intent intent) {
        intent.putExtra("modeName", "child");
        intent.putExtra("funType", "changeMode");
        intent.putExtra("frompkg", context.getPackageName());
        intent.putExtra("needLock", true);
        intent.putExtra("queryId", "");
    }

    public static TCLDialog createCustomDialog(Context context) {
        return createCustomDialog(context, false);
    }

    public static TCLDialog createCustomDialog(Context context, final boolean isOverlay) {
        // The buttons get no listeners here, so callers such as the child mode adapter attach
        // their own through getLeftButton and getRightButton.
        View mChildPrivacyView = View.inflate(context, R.layout.dialog_content_child_privacy, null);
        TCLDialog dialog = new TCLDialog.Builder(context)
                .setLeftButton(context.getString(R.string.mode_change_privacy_dialog_agree), null)
                .setRightButton(context.getString(R.string.mode_change_privacy_dialog_disagree), null)
                .setCustomContent(mChildPrivacyView)
                .create();

        TCLButton mLinkTV = (TCLButton) mChildPrivacyView.findViewById(R.id.tv_link);
        mLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PrivacyWebActivity.class);
                intent.setData(Uri.parse(CHILD_PRIVACY_URL));
                // This flag is needed because the context may not be an activity, for example the
                // application context that the adapter passes in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only overlay dialogs forward the change request; a plain dialog opens the page
                // with the address alone.
                if (isOverlay) {
                    injectModeChangedData(context, intent);
                    intent.putExtra("com.ralsadex.cyberui.modechange.extra.EXIT_SHOW_DIALOG", true);
                }
                context.startActivity(intent);
            }
        });

        if (isOverlay) {
            initOverlay(dialog);
        }
        return dialog;
    }

    public static TCLDialog createDialog(Context context) {
        return createDialog(context, false);
    }

    public static TCLDialog createDialog(Context context, final boolean isOverlay) {
        // Unlike the custom variant, agree here stores consent itself and disagree only dismisses,
        // and neither button sends a report.
        TCLDialog dialog = new TCLDialog.Builder(context)
                .setTitle(context.getString(R.string.mode_change_privacy_dialog_title))
                .setLeftButton(context.getString(R.string.mode_change_privacy_dialog_agree), dialog1 -> {
                    setChildAgreementGain(context, true);
                    dialog1.dismiss();
                })
                .setRightButton(context.getString(R.string.mode_change_privacy_dialog_disagree),
                        Dialog::dismiss)
                .create();
        TCLTextView text = dialog.getContentTextView();
        text.setTextBoldOnFocus(false);
        // The movement method makes the URL span clickable and lets key navigation select it.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // Posted so it runs after the view is attached; a synthetic down-arrow press and release
        // moves the movement method's selection onto the link.
        text.post(() -> {
            KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
            KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
            text.dispatchKeyEvent(keyEventDown);
            text.dispatchKeyEvent(keyEventUp);
        });
        // Hides the default selection highlight, because focus is shown by the rounded background
        // span instead.
        text.setHighlightColor(Color.TRANSPARENT);
        // One TypedValue is reused, so each resource id is read right after its own
        // resolveAttribute call, before the next call overwrites it.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = dialog.getContext().getTheme();
        theme.resolveAttribute(R.attr.element_tcl_text_btn_text_color_select, typedValue, true);
        text.setLinkTextColor(context.getResources().getColorStateList(typedValue.resourceId));
        SpannableString link = new SpannableString(
                context.getString(R.string.mode_change_privacy_dialog_link));
        theme.resolveAttribute(R.attr.element_tcl_btn_background_focus_color_end, typedValue, true);
        int bgColor = context.getResources().getColor(typedValue.resourceId);
        theme.resolveAttribute(R.attr.element_tcl_corners_size, typedValue, true);
        int roundSize = context.getResources().getDimensionPixelSize(typedValue.resourceId);

        LinkRoundBackgroundSpan bgSpan = new LinkRoundBackgroundSpan(bgColor, roundSize);
        // The span also serves as the text view's focus listener, which is how it learns when to
        // draw its background.
        text.setOnFocusChangeListener(bgSpan);
        link.setSpan(bgSpan, 0, link.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder(
                context.getString(R.string.mode_change_privacy_dialog_content));
        // The link starts where the content ends; for example, content of 20 characters and a link
        // of 6 give spans covering [20, 26).
        int start = builder.length();
        builder.append(link);

        // Overrides URLSpan's default view action so the page opens in PrivacyWebActivity.
        URLSpan span = new URLSpan(CHILD_PRIVACY_URL) {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PrivacyWebActivity.class);
                intent.setData(Uri.parse(CHILD_PRIVACY_URL));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isOverlay) {
                    injectModeChangedData(context, intent);
                    intent.putExtra("com.ralsadex.cyberui.modechange.extra.EXIT_SHOW_DIALOG", true);
                }
                context.startActivity(intent);
            }
        };
        builder.setSpan(span, start, start + link.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setText(builder);
        if (isOverlay) {
            initOverlay(dialog);
        }
        return dialog;
    }

    /**
     * Makes the dialog a system-level window that fills the screen, with the dialog body centered.
     */
    private static void initOverlay(TCLDialog dialog) {
        final Window window = dialog.getWindow();
        if (window == null) {
            // Fails right away, since every step below needs the window.
            throw new NullPointerException("window is null!");
        }
        // Uses TYPE_SYSTEM_DIALOG from API level O on and TYPE_SYSTEM_ALERT below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        View bgLayout = dialog.getBackgroundLayout();
        // If there is no background layout, or its parent is not a View, the centering step is
        // skipped.
        ViewParent parentObj = bgLayout == null ? null : bgLayout.getParent();
        View parent = parentObj instanceof View ? (View) parentObj : null;
        if (parent != null) {
            // The parent's existing params are reused when present, otherwise wrap-content ones
            // are created, and only gravity is changed.
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) parent.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.CENTER;
            parent.setLayoutParams(lp);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public static void setChildAgreementGain(Context context, boolean privacyGain) {
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // new value, so an immediate isChildAgreementGain sees it.
        context.getSharedPreferences(SP_MODE_CHANGED, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_CHILD_PRIVACY_GAINED, privacyGain).apply();
    }

    public static boolean isChildAgreementGain(Context context) {
        // Returns false when nothing has been stored yet.
        return context.getSharedPreferences(SP_MODE_CHANGED, Context.MODE_PRIVATE)
                .getBoolean(KEY_CHILD_PRIVACY_GAINED, DEFAULT_CHILD_PRIVACY_GAINED);
    }

    /**
     * Draws the link text itself. While the text view has focus, a rounded background fills the
     * link's width and the underline is dropped; without focus, only underlined text is drawn.
     * Focus and text color arrive through onFocusChange.
     */
    public static class LinkRoundBackgroundSpan extends ReplacementSpan
            implements UpdateLayout, View.OnFocusChangeListener {
        private final RectF mRoundRect = new RectF();
        private final int mBgColor;
        private final int mRadius;
        private int mWidth;
        /**
         * Horizontal offset of the drawn text; only the three-argument constructor sets it, so it
         * is otherwise 0.
         */
        private int mSpace;
        private boolean hasFocus;
        /**
         * Set only from the view's link colors in onFocusChange.
         */
        private int mTextColor;

        public LinkRoundBackgroundSpan(int bgColor, int radius) {
            mBgColor = bgColor;
            mRadius = radius;
        }

        public LinkRoundBackgroundSpan(int bgColor, int radius, int space) {
            mBgColor = bgColor;
            mRadius = radius;
            mSpace = space;
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end,
                           Paint.FontMetricsInt fontMetricsInt) {
            // The width is cached for draw. It is measured with the span's paint over [start, end).
            mWidth = (int) paint.measureText(charSequence, start, end);
            // Font metrics are left untouched, so the line height comes from the surrounding text.
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            paint.setAntiAlias(true);
            paint.setDither(true);
            if (hasFocus) {
                paint.setColor(mBgColor);
                // The rectangle spans from ascent to descent around the baseline y and uses the
                // width cached by getSize.
                mRoundRect.set(x, y + paint.ascent(), x + mWidth, y + paint.descent());
                canvas.drawRoundRect(mRoundRect, mRadius, mRadius, paint);
            }
            float textHeight = paint.descent() - paint.ascent();
            paint.setColor(mTextColor);
            paint.setUnderlineText(!hasFocus);
            // This is the difference in text height before and after the color and underline
            // changes, and a quarter of it lifts the baseline.
            float space = textHeight - (paint.descent() - paint.ascent());
            canvas.drawText(charSequence, start, end, x + mSpace, y - (space / 4F), paint);
        }

        @Override
        public void onFocusChange(View view, boolean focused) {
            hasFocus = focused;
            // Assumes the listener is attached to a TextView, as it is in createDialog.
            TextView tv = (TextView) view;
            // Deferred with post; it then takes the link color for the view's drawable state at
            // that moment, falling back to the default color, and redraws the view.
            tv.post(() -> {
                int[] myDrawableState = tv.getDrawableState();
                ColorStateList colorStateList = tv.getLinkTextColors();
                mTextColor = colorStateList.getColorForState(myDrawableState,
                        colorStateList.getDefaultColor());
                tv.invalidate();
            });
        }
    }
}
