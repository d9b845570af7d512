/*
 * Forwards integer message codes to a WebBaseActivity on the main looper, holding the activity
 * only through a weak reference so queued messages do not keep it alive; once it has been
 * collected, messages are dropped.
 */
package com.tencent.ktsdk.vipcharge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.ktsdk.common.log.CommonLog;

import java.lang.ref.WeakReference;

/**
 * 消息转发
 */
class WebBaseHandler extends Handler {

    private final WeakReference<WebBaseActivity> activityRef;

    public WebBaseHandler(WebBaseActivity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<WebBaseActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        WebBaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case 1:
                activity.showProgress();
                break;
            case 2:
                activity.hideProgress();
                break;
            // Code 0 is the error path: arg1 carries an error code used only in the log, then
            // progress is hidden, the error view is shown and the web view is made invisible but
            // kept.
            case 0:
                CommonLog.error("WebBaseHandler", "handleMessage errorCode = " + msg.arg1);
                activity.hideProgress();
                activity.showError(true);
                if (activity.webView != null) {
                    activity.webView.setVisibility(View.INVISIBLE);
                }
                break;
            case 10001:
                activity.loadWebView(null);
                break;
            case 20001:
                activity.reLoadWebView();
                break;
            case 1000:
                activity.destroyWebView();
                break;
            default:
                break;
        }
        // Runs after the switch for every code, including unknown ones, so Handler's default
        // handling still sees each message.
        super.handleMessage(msg);
    }
}
