/*
 * Shows a bottom-anchored, non-focusable dialog styled as a toast, with a nine-patch background, a
 * tip image and a formatted text. The constructor stores the string resource and its argument and
 * positions the window. onCreate then inflates the layout and sizes the container so its width
 * fits the measured text plus fixed margins and the background's padding.
 */
package com.ralsadex.cyberui.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.uicompat.TCLTextView;

public class StorageSourceDialog extends Dialog {
    private String TAG = "StorageSourceDialog";
    private int tipId;
    private int tipDuration;
    private Context mContext;

    /**
     * id is a string resource formatted with tipDur as its single argument, for example a duration
     * shown in the tip text.
     */
    public StorageSourceDialog(Context context, int id, int tipDur) {
        super(context, R.style.MyDialog);
        mContext = context;
        tipId = id;
        tipDuration = tipDur;

        Window window = getWindow();
        // Non-focusable keeps key input with the window underneath while the tip is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = 120; // Offset from the bottom edge.
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean isFocus) {
        super.onWindowFocusChanged(isFocus);
        Log.d(TAG, "==onWindowFocusChanged========="+isFocus);
    }

    public void init() {
        setContentView(R.layout.storage_source_toast);

        LinearLayout layout = (LinearLayout) findViewById(R.id.toast);

        // The background resource must be a NinePatchDrawable for this cast; its padding is read
        // so the container can grow by it.
        NinePatchDrawable bgDrawable = (NinePatchDrawable) ResourceManager
                .getInstance().getDrawable(R.drawable.dialog_ui4_bg);
        Rect bgPaddingRect = new Rect();
        bgDrawable.getPadding(bgPaddingRect);
        layout.setBackground(bgDrawable);

        Drawable toastView = ResourceManager.getInstance()
                .getDrawable(R.drawable.storage_source_tips);
        ImageView imageView = (ImageView) findViewById(R.id.toastView);
        imageView.setBackground(toastView);

        int marginLeftOfImage = 88;
        int marginLeftOfText = 58;
        int other_margin = 32;

        TCLTextView toastText = (TCLTextView) findViewById(R.id.toastText);
        toastText.setText(mContext.getString(tipId, tipDuration));

        // The cast truncates the measured float width, so 1 px is added to keep the last glyph
        // from being clipped; for example, 200.4 becomes 201.
        int textWidth = (int) getTextWidth(toastText) + 1;
        LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) toastText.getLayoutParams();
        paramsText.width = textWidth;

        FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) layout
                .getLayoutParams();
        // Example: with text 201 and background padding of 10 left and 10 right, width = 58 + 88 +
        // 201 + 32 + 10 + 10 = 399.
        paramsLayout.width = marginLeftOfText + marginLeftOfImage + textWidth
                + other_margin + bgPaddingRect.left + bgPaddingRect.right;
        paramsLayout.height = paramsLayout.height + bgPaddingRect.top
                + bgPaddingRect.bottom;
    }

    private float getTextWidth(TCLTextView textView) {
        // Measures the whole text as a single line with the view's own paint, so the result
        // excludes the view's padding.
        float textWidth = textView.getPaint().measureText(
                textView.getText().toString());
        Log.d(TAG, "mPaint.measureText == " + textWidth);
        return textWidth;
    }

}
