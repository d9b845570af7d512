/*
 * A horizontal Leanback grid that keeps D-pad focus inside its single row. A key press that would
 * move focus out of the row is consumed, and the focused child plays a rebound animation instead.
 * This applies to left on the first item, right on the last item, and any up or down press. All
 * other keys go through the normal grid handling.
 */
package com.ralsadex.multimode.changeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.ff.component.animer.utils.AnimerUtils;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;

public class ModeChangeGridView extends HorizontalGridView {

    public interface OnItemFocusListener {
        void onItemFocusChanged(View view, BaseModeItem item, boolean hasFocus);
    }

    /**
     * Does nothing when v is null, which is what getFocusedChild returns when no child has focus.
     */
    public final void reboundView(View v, int direction) {
        if (v != null) {
            AnimerUtils.rebound(getContext(), v, direction);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.v("MultiModeUi_Grid", "dispatchKeyEvent: keyCode=" + event.getKeyCode() + ",event.getAction() " + event.getAction());
        // Only ACTION_DOWN is handled here, so the matching ACTION_UP events still reach the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Directions passed to the rebound animation: 0 left, 1 top, 2 right, 3 bottom
            if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()
                    && getSelectedPosition() == 0) {
                reboundView(getLayoutManager().getFocusedChild(), 0);
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()
                    && getAdapter() != null && getSelectedPosition() == getAdapter().getItemCount() - 1) {
                reboundView(getLayoutManager().getFocusedChild(), 2);
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                reboundView(getLayoutManager().getFocusedChild(), 3);
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                reboundView(getLayoutManager().getFocusedChild(), 1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public ModeChangeGridView(Context context) {
        super(context);
    }

    public ModeChangeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeChangeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }
}
