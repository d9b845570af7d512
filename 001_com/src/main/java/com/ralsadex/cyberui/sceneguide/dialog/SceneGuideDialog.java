/*
 * Full-screen, undimmed dialog that pages through a list of drawables by setting each one as the
 * window background. show() dismisses at once when there is no usable first image, or else
 * displays index 0. D-pad and Enter keys then move through the list via showNext, which tracks
 * currentPosition. dismiss() notifies the single listener and then the added ones, clears the
 * shared logic's reference to this dialog, and recycles the bitmap on screen.
 */
package com.ralsadex.cyberui.sceneguide.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralsadex.cyberui.sceneguide.R;
import com.ralsadex.cyberui.sceneguide.SceneGuideApiImpl;
import com.ralsadex.cyberui.sceneguide.logic.SceneGuideLogicImpl;

import java.util.ArrayList;
import java.util.List;

public class SceneGuideDialog extends Dialog {
    private final static String TAG = SceneGuideDialog.class.getSimpleName();
    private List<Drawable> bitmapDrawables;
    private OnDismissListener listener;
    private List<OnDismissListener> listeners;
    /**
     * -1 means nothing shown yet; it changes only when showNext actually applies a background.
     */
    private int currentPosition = -1;
    private Drawable windowDrawable;


    public SceneGuideDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    public SceneGuideDialog(Context context, List<Drawable> bitmapDrawables) {
        this(context, R.style.dialog);
        this.bitmapDrawables = bitmapDrawables;
    }

    private void initView() {
        setLayoutParams();
    }

    private void setLayoutParams() {
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    @Override
    public void show() {
        // super.show() runs even for an empty list, so the window opens and is then dismissed,
        // which still fires every dismiss listener.
        super.show();
        Log.v(TAG, "show: ");
        boolean isNull = firstIsNull();
        Log.v(TAG, "show: isNull " + isNull);
        if (isNull) {
            dismiss();
        } else {
            showNext(0);
        }
    }

    private boolean firstIsNull() {
        return bitmapDrawables == null || bitmapDrawables.isEmpty() || bitmapDrawables.get(0) == null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.v(TAG, "dispatchKeyEvent: " + event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (bitmapDrawables != null) {
                    Log.v(TAG, "dispatchKeyEvent: currentPosition " + currentPosition);
                    // Forward keys advance until the last index and dismiss on it. With three
                    // images a press at 2 dismisses. While still at -1, a press shows index 0.
                    if (currentPosition < bitmapDrawables.size() - 1) {
                        showNext(currentPosition + 1);
                        return true;
                    } else if (currentPosition == bitmapDrawables.size() - 1) {
                        dismiss();
                        return true;
                    }
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Back keys stop at index 0, except that a single-image dialog is dismissed.
                // currentPosition is 0 only after showNext applied a drawable, so the list is
                // non-null here.
                if (currentPosition > 0) {
                    showNext(currentPosition - 1);
                    return true;
                } else if (currentPosition == 0 && bitmapDrawables.size() == 1) {
                    dismiss();
                    return true;
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                dismiss();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void showNext(int position) {
        Log.v(TAG, "showNext: position " + position + ",currentPosition " + currentPosition);
        // Out-of-range indexes or a null entry leave the background and currentPosition unchanged.
        if (position == currentPosition) {
            return;
        }
        if (position >= 0 && bitmapDrawables != null && position < bitmapDrawables.size()) {
            windowDrawable = bitmapDrawables.get(position);
            Log.v(TAG, "showNext: bitmapDrawable " + windowDrawable);
            if (getWindow() != null && windowDrawable != null) {
                getWindow().setBackgroundDrawable(windowDrawable);
                currentPosition = position;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.v(TAG, "dismiss: ");
        if (listener != null) {
            listener.onDismiss(this);
        }
        if (listeners != null) {
            for (OnDismissListener tmpListener : listeners) {
                if (tmpListener != null) {
                    tmpListener.onDismiss(this);
                }
            }
        }
        // Only a SceneGuideLogicImpl has its dialog reference cleared; any other ILogic is not
        // touched.
        if (SceneGuideApiImpl.getSceneGuideLogic() instanceof SceneGuideLogicImpl) {
            ((SceneGuideLogicImpl) SceneGuideApiImpl.getSceneGuideLogic()).setSceneGuideDialog2Null();
        }
        // Only the drawable on screen is recycled, and only if its bitmap is still live. The
        // reference is then dropped, so a second dismiss skips this block.
        if (windowDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) windowDrawable;
            if (bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                bitmapDrawable.getBitmap().recycle();
                windowDrawable = null;
            }
        }
    }

    /**
     * Null and duplicate listeners are ignored; added listeners run after the one from
     * setDismissListener, in the order they were added.
     */
    public void addDismissListener(OnDismissListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<OnDismissListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Replaces the single primary listener; passing null removes it.
     */
    public void setDismissListener(OnDismissListener listener) {
        this.listener = listener;
    }
}
