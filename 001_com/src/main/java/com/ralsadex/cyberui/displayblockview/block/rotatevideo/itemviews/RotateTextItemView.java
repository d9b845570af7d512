/*
 * Adds video state to the text cell. The ContentStateListener callbacks switch isStarted and
 * redraw only the indicator, so a bound cell shows the playing icon only after onVideoStart.
 * Binding or deselecting clears the flag, and the base state update then removes the icon.
 */
package com.ralsadex.cyberui.displayblockview.block.rotatevideo.itemviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ralsadex.cyberui.middleware.widget.verticalrotate.bean.RotateItemBean;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces.ContentStateListener;

public class RotateTextItemView extends RotateTextItemLayout implements ContentStateListener {
    private String TAG = "RotateTextItemView";

    public RotateTextItemView(Context context) {
        super(context);
    }

    public RotateTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        // The flag is cleared before the base restyle so that restyle already drops the indicator.
        if (!selected) {
            isStarted = false;
        }
        super.dispatchSetSelected(selected);
    }

    @Override
    public void onBind(RotateItemBean item) {
        isStarted = false;
        super.onBind(item);
    }

    @Override
    public void onVideoStart() {
        Log.v(TAG, "onStarting " + (mBean != null ? mBean.getPosterUrl() : ""));
        // The guard makes repeated start callbacks do nothing.
        if (!isStarted) {
            isStarted = true;
            setPlayingState(isFocused(), isSelected());
        }
    }

    @Override
    public void onVideoStopp() {
        // Stopping while focused or selected removes the indicator at once.
        if (isStarted) {
            isStarted = false;
            setPlayingState(isFocused(), isSelected());
        }
    }
}
