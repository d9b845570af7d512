package android.tclwidget;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the TV ROM's toast widget (a framework class of the TV's system): a plain Android
 * text toast. The prompt style of makePrompt is the ROM's look and has no effect here.
 */
public class TCLToast {
    private final Toast mToast;

    private TCLToast(Toast toast) {
        mToast = toast;
    }

    public static TCLToast makeText(Context context, CharSequence text, int duration) {
        return new TCLToast(Toast.makeText(context, text, duration));
    }

    public static TCLToast makePrompt(Context context, CharSequence text, int duration, int style) {
        return makeText(context, text, duration);
    }

    public static TCLToast makePrompt(Context context, int resId, int duration, int style) {
        return makeText(context, context.getText(resId), duration);
    }

    public void setText(CharSequence text) {
        mToast.setText(text);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        mToast.show();
    }
}
