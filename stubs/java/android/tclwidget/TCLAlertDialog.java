package android.tclwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the TV ROM's alert dialog (a framework class of the TV's system): a plain dialog
 * with a title, a text and a row of the caller's buttons, one under the other. The ROM's variants
 * (full, no title, no button) differ only in which parts their callers fill.
 */
public class TCLAlertDialog extends Dialog {
    private final LinearLayout mRoot;
    private final TextView mTitle;
    private final TextView mContent;
    private final LinearLayout mButtons;

    private TCLAlertDialog(Context context) {
        super(context);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setPadding(48, 32, 48, 32);
        mRoot.setBackgroundColor(0xFF2B2D33);
        mTitle = text(context, 32);
        mContent = text(context, 24);
        mButtons = new LinearLayout(context);
        mRoot.addView(mButtons);
        super.setContentView(mRoot);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView text(Context context, int size) {
        TextView view = new TextView(context);
        view.setTextColor(0xE6FFFFFF);
        view.setTextSize(size);
        view.setVisibility(View.GONE);
        mRoot.addView(view);
        return view;
    }

    public static TCLAlertDialog makeFullDialog(Context context, int theme) {
        return new TCLAlertDialog(context);
    }

    public static TCLAlertDialog makeNoTitle(Context context, int theme) {
        return new TCLAlertDialog(context);
    }

    public static TCLAlertDialog makeNoButton(Context context, int theme) {
        return new TCLAlertDialog(context);
    }

    /** The dialog's title; the style and layout params are the ROM's look and are not used. */
    public void setTitle(Context context, TCLAlertDialog dialog, int style, String title, ViewGroup.LayoutParams lp) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setContentText(Context context, String text) {
        mContent.setText(text);
        mContent.setVisibility(View.VISIBLE);
    }

    public void setCustomContentView(View view) {
        mRoot.addView(view, mRoot.indexOfChild(mButtons));
    }

    public void setCustomButtonView(View view, ViewGroup.LayoutParams lp) {
        mButtons.removeAllViews();
        mButtons.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
