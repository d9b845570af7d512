/*
 * A FrameLayout overlay for a picture-in-picture video block playing full screen. It shows a
 * marquee tip title and a tip view, swallows D-pad and Menu presses, and turns Back into a request
 * to the controller to leave full screen. The constructor stores itself in a static field, so
 * other code reaches the view through getInstance and IsFullScreen. setResourceBeans supplies the
 * resource whose secondary action and text drive the tip. setPIPVideoBlockView must be called
 * before Back, ResetBlockInner or a click with a resource set, since each of these dereferences
 * the controller.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.util.ResourceBeanUtil;
import com.ralsadex.cyberui.widget.block.PIPVideoController;

import java.util.HashMap;

public class FullScreenVideoView extends FrameLayout implements View.OnClickListener {
    private final String TAG = "cyber.FSVView";
    /**
     * Holds the most recently constructed view; each new construction replaces it, and it is null
     * until the first one.
     */
    private static FullScreenVideoView instance;
    private AutoRunTextView mTipTitle = null;
    private View mTipView = null;
    private BlockResourceBean mResourcebean = null;
    /**
     * Read by IsFullScreen and changed only through setmFullScreenState; the view never sets it on
     * its own.
     */
    private boolean mIsFullScreenState = false;

    private PIPVideoController mVideoController;

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        // The application context is used both here and for inflation, so the view keeps no
        // reference to the Context passed in.
        super(context.getApplicationContext(), attrs);

        instance = this;

        initUI(context.getApplicationContext());
        this.setOnClickListener(this);
    }

    public static FullScreenVideoView getInstance() {
        return instance;
    }


    private void initUI(Context mContext) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflating with this view as root attaches the layout as its children, so the returned
        // group is this view itself.
        ViewGroup viewContainer = (ViewGroup) layoutInflater.inflate(R.layout.fullscreen_videoview_tip, this);
        mTipTitle = (AutoRunTextView) viewContainer.findViewById(R.id.tiptitle);
        mTipTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTipTitle.setMarquee(true);
        mTipView = viewContainer.findViewById(R.id.tipview);
    }

    public void setResourceBeans(BlockResourceBean resourceBeans) {
        mResourcebean = resourceBeans;
        Log.v(TAG, "resourceBean:" + mResourcebean);
        // A null bean leaves the tip's visibility and title as they were; only the stored
        // reference is cleared.
        if (mResourcebean != null) {
            // The tip view is shown only when the resource has a secondary action URL, since a
            // click has nothing to launch without one.
            if (mResourcebean.getSec_action_url() == null) {
                if (mTipView != null) {
                    // Visibility changes are posted to the view's message queue, so they take
                    // effect on the UI thread even when this is called from another thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mTipView.setVisibility(INVISIBLE);
                        }
                    });
                }
            } else {
                if (mTipView != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mTipView.setVisibility(VISIBLE);
                        }
                    });
                }
            }
        }
        // The title changes only for non-null secondary text; otherwise the previous text stays on
        // screen.
        if (mResourcebean != null && mResourcebean.getSec_text() != null) {
            Log.v(TAG, "secText:" + mResourcebean.getSec_text());
            setTipTitle(mResourcebean.getSec_text());
        }
    }

    public static boolean IsFullScreen() {
        // Returns false when no instance has been constructed yet.
        return getInstance() != null && getInstance().mIsFullScreenState;
    }

    public void setmFullScreenState(boolean state) {
        Log.v(TAG, "setmFullScreenState state:" + state);
        mIsFullScreenState = state;
    }

    public void setTipTitle(final String strtext) {
        if (mTipTitle != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mTipTitle.setText(strtext);
                }
            });
        }
    }

    public void setPIPVideoBlockView(PIPVideoController videoView) {
        mVideoController = videoView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only ACTION_DOWN of the four D-pad keys and Menu is consumed, so focus cannot move away
        // while full screen; key-up events and all other keys pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
            (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v(TAG, "onKeyDown keyCode:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back asks the controller to leave full screen, then still falls through to super, so
            // the event is not marked handled here.
            mVideoController.switchToFullScreen(false, this);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "requestFocus previouslyFocusedRect:" + previouslyFocusedRect);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void ResetBlockInner() {
        // Leaves full screen in the same way as Back.
        mVideoController.switchToFullScreen(false, this);
    }

    @Override
    public void onClick(View v) {
        Log.v(TAG, "onClick v:" + v + ",,mResourcebean:" + mResourcebean);
        if (mResourcebean != null) {
            // Defaults to "launcher_"; with a main tab named "Home" it becomes "launcher_Home". An
            // exception from the page lookup keeps the default.
            String fromPackageName = "launcher_";
            BlockBean blockBean = (BlockBean) mVideoController.getBlockBean();
            if (blockBean != null) {
                try {
                    fromPackageName = "launcher_" + blockBean.getPageBean().getMainKeyTabName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // When no action is built, nothing is launched, but the click is still reported below.
            BlockResourceAction action = ResourceBeanUtil.getSecAction(getContext().getApplicationContext(), mResourcebean);

            String uuid = PlatformInfo.getInstance().uuid;
            String fromParams = mVideoController.getFromParamsOfClick();
            HashMap<String, String> maps = new HashMap<>();
            maps.put("fromuuid", uuid);
            maps.put("fromparams", fromParams);

            Log.v(TAG, "action:" + action + ",,fromPackageName:" + fromPackageName);

            if (action != null) {
                action.addExtras(maps);
                action.onClick(fromPackageName);
            }
            // report click
            String templateId = "";
            String resourceId = "";
            String title = "";
            String type = "";
            String journeyName = "";
            BlockBean bean = mResourcebean.getBlockBean();
            // templateId needs both the block bean and its page bean, and the other fields need
            // the block bean; any field without its source stays an empty string.
            if (bean != null && mResourcebean.getBlockBean().getPageBean() != null) {
                templateId = String.valueOf(mResourcebean.getBlockBean().getPageBean().getmTemplateID());
            }
            if (mResourcebean.getBlockBean() != null) {
                resourceId = String.valueOf(mResourcebean.getId());
                type = mResourcebean.getType();
                title = mResourcebean.getSec_text();
                // A null or empty secondary text falls back to the speech title.
                if (title == null || "".equals(title)) {
                    title = mResourcebean.getSpeechTitle();
                }
                if (mResourcebean.getSec_action_url() != null) {
                    journeyName = mResourcebean.getSec_action_url().getPackagename();
                    // A null or empty package name falls back to the action string of the same URL
                    // bean.
                    if (journeyName == null || "".equals(journeyName)) {
                        journeyName = mResourcebean.getSec_action_url().getAction();
                    }
                }
            }
            // Sent for every click that has a resource, whether or not the action launched.
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                    "3K04NQ35Z8", 5, templateId,
                    resourceId, type, title, journeyName);
        }
    }
}
