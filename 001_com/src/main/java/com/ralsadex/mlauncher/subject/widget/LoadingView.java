/*
 * Covers the content with a network status panel: visible for LOADING and ERROR, GONE for SUCCESS.
 * While its root container has focus, the view handles D-pad keys itself. Left and right move a
 * selection index between 1 (start button) and 2 (end button). Center acts on that index: index 1
 * opens settings, trying a service first and then an activity; index 2 runs the retry callback.
 * The highlight is applied with setSelected only while the container has focus and is cleared when
 * focus leaves. The index is kept across status changes.
 */
package com.ralsadex.mlauncher.subject.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectNetworkStatusLayoutBinding;

public class LoadingView extends FrameLayout {

    private static final String TAG = "LoadingView";

    public enum Status {
        LOADING,
        ERROR,
        SUCCESS
    }

    /**
     * Upper bound of mCurrentFocusIndex; the lower bound is the literal 1 in focusLeft.
     */
    private final static int MAX_FOCUS_VIEW = 2;
    private MlSubjectNetworkStatusLayoutBinding mViewBinding;
    private Runnable retryCall;
    private Status mStatus;
    /**
     *  1 --> start button selected;
     *  2 --> end button selected
     */
    private int mCurrentFocusIndex = 1;
    private boolean isAutoFocus = true;


    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.ml_subject_network_status_layout, this, true);
        // Back returns false so the host can handle it. Every other key, down or up, is consumed,
        // and only ACTION_DOWN acts, so keys such as DPAD_UP cannot move focus out of the panel.
        mViewBinding.rootContainer.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onKeyDown(keyCode);
                }
                return true;
            }
        });

        mViewBinding.rootContainer.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Regaining focus reapplies the highlight for the stored index. Losing focus
                // clears both buttons but leaves the index as it was.
                if(hasFocus){
                    focusChange();
                }else{
                    mViewBinding.exceptionView.getButtonStart().setSelected(false);
                    mViewBinding.exceptionView.getButtonEnd().setSelected(false);
                }
            }
        });
    }

    public void switchAutoFocus(boolean isAutoFocus) {
        this.isAutoFocus = isAutoFocus;
    }


    /**
     * May be null; then Center on the end button does nothing.
     */
    public void setRetry(Runnable call) {
        retryCall = call;
    }

    public void setStatus(Status status) {
        mStatus = status;
        mViewBinding.setStatus(status);
        // SUCCESS hides the view with GONE, so it takes no layout space; the other two statuses
        // show it.
        setVisibility(status == Status.SUCCESS ? View.GONE : View.VISIBLE);

        if (getVisibility() == View.VISIBLE) {
            // The focus request is posted to run later, while focusChange below runs now.
            // focusChange only highlights if the container already has focus; otherwise the focus
            // listener applies the highlight once the posted request gives focus.
            mViewBinding.rootContainer.post(new Runnable() {
                @Override
                public void run() {
                    mViewBinding.rootContainer.requestFocus();
                }
            });
            focusChange();
        }
    }

    private void onKeyDown(int keyCode) {
        // Keys that arrive while hidden are ignored, though the listener still consumes them.
        if (getVisibility() != VISIBLE) {
            return;
        }

        // Other keys fall through with no action but are still consumed by the listener.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                focusLeft();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                focusRight();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                onClick();
                break;
        }
    }

    /**
     *  1 --> open network settings;
     *  2 --> retry
     */
    private void onClick() {
        switch (mCurrentFocusIndex){
            case 1:
                // The settings activity is tried only when the service cannot be started.
                if(!routeSettingWithService()) {
                    routeSettingWithActivity();
                }
                break;
            case 2:
                if (retryCall != null) {
                    retryCall.run();
                }
                break;
        }
    }

    /**
     * Returns true only when startService neither throws nor returns a null ComponentName.
     */
    private boolean routeSettingWithService() {
        LogUtils.d(TAG, "routeSettingWithService() -> start");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.ralsadex.settings",
                "com.ralsadex.settings.ShowWindowService"));
        intent.setAction("com.ralsadex.settings.SHOW_WINDOW");
        intent.putExtra("Type", "Settings");
        try {
            // A thrown exception or a null ComponentName counts as failure.
            if (getContext().startService(intent) == null) {
                LogUtils.d(TAG, "routeSettingWithService() -> fail!!!");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "routeSettingWithService() -> fail!!!");
            return false;
        }
        return true;
    }

    /**
     * Any exception from startActivity, for example when the component is not installed, is caught
     * and logged, and false is returned.
     */
    private boolean routeSettingWithActivity() {
        LogUtils.d(TAG, "routeSettingWithActivity() -> start");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.ralsadex.mstar.settings",
                "com.ralsadex.mstar.settings.TclSettings"));
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "routeSettingWithActivity() -> fail!!!");
            return false;
        }
        return true;
    }

    /**
     *  1 --> start button selected;
     *  2 --> end button selected
     */
    private void focusChange() {
            // Without focus nothing changes, so the stored index waits for the focus listener to
            // apply it.
            if(mViewBinding.rootContainer.hasFocus()){
                mViewBinding.exceptionView.getButtonStart().setSelected(mCurrentFocusIndex == 1);
                mViewBinding.exceptionView.getButtonEnd().setSelected(mCurrentFocusIndex == 2);
            }
    }


    private void focusLeft() {
        // Clamps at the first button: from index 2, Left gives 1; from 1 it returns without
        // redrawing.
        if(mCurrentFocusIndex == 1){
            return;
        }
        mCurrentFocusIndex--;
        focusChange();
    }

    private void focusRight() {
        // From index 1, Right gives 2; at MAX_FOCUS_VIEW (2) it stops.
        if(mCurrentFocusIndex == MAX_FOCUS_VIEW){
            return;
        }
        mCurrentFocusIndex++;
        focusChange();

    }

    /**
     * True for LOADING and ERROR. After SUCCESS it is false, because the view is GONE.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

}
