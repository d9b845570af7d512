/*
 * Layout that dismisses an attached PopupWindow as soon as its own window loses focus. The popup
 * is held only through a weak reference, so the layout does not keep it alive; when none is set or
 * it has been collected, focus changes do nothing.
 */
package com.ralsadex.cyberui.setting.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class MenuLayout extends RelativeLayout {

    /**
     * Starts empty so that get() returns null until setPopupWindow is called.
     */
    private WeakReference<PopupWindow> mPopupWindowWref = new WeakReference<>(null);

    public MenuLayout(Context context) {
        super(context);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        mPopupWindowWref = new WeakReference<>(popupWindow);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        PopupWindow popupWindow = mPopupWindowWref.get();
        if (popupWindow == null) {
            return;
        }
        if (!hasWindowFocus) {
            popupWindow.dismiss();
        }
    }
}
