/*
 * Makes the poster item's playing indicator follow video playback. isStarted is cleared on each
 * bind and set or cleared by the ContentStateListener start and stop callbacks. Each callback
 * refreshes setPlayingState with the current focus and selection. Losing selection also counts as
 * a stop.
 */
package com.ralsadex.cyberui.displayblockview.block.rotatevideo.itemviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ralsadex.cyberui.middleware.widget.verticalrotate.bean.RotateItemBean;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces.ContentStateListener;

public class RotatePosterItemView extends RotatePosterItemLayout implements ContentStateListener {

    private String TAG = "RotatePosterItemView";

    public RotatePosterItemView(Context context) {
        super(context);
    }

    public RotatePosterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatePosterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        Log.v(TAG, "dispatchSetSelected selected :" + selected);
        // Deselection stops playback, so the indicator disappears from an item that is no longer
        // selected.
        if (!selected) {
            onVideoStopp();
        }
    }

    @Override
    public void onBind(RotateItemBean bean) {
        // Cleared before super.onBind, so a newly bound item shows no indicator until
        // onVideoStart.
        isStarted = false;
        super.onBind(bean);
    }

    @Override
    public void onVideoStart() {
        Log.v(TAG, "onStarting " + (mBean != null ? mBean.getPosterUrl() : ""));
        // The guards turn repeated start or stop calls into no-ops, so the indicator state is not
        // refreshed again.
        if (!isStarted) {
            isStarted = true;
            setPlayingState(isFocused(), isSelected());
        }
    }

    @Override
    public void onVideoStopp() {
        if (isStarted) {
            Log.v(TAG, "onVideoStopp " + (mBean != null ? mBean.getPosterUrl() : ""));
            isStarted = false;
            setPlayingState(isFocused(), isSelected());
        }
    }

}
