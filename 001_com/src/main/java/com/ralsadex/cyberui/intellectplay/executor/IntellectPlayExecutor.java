/*
 * Base class for executors that handle the boot and cold-start scenes: they decide whether to show
 * a countdown play dialog or go straight to playback, and they show a follow-up toast card.
 * executor first checks for a foreground Activity that is not finishing. It then dispatches on the
 * action and the config switches to showCountDownDialog or playVideo, reporting a not-shown result
 * when the switch is off. Subclasses supply the video type, title, icon and video bean, and
 * dialogs go through IntellectDialogManager with this executor as the play listener.
 */
package com.ralsadex.cyberui.intellectplay.executor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.ralsadex.cyberui.intellectplay.IntellectPlayConfigBean;
import com.ralsadex.cyberui.intellectplay.IntellectPlayProperties;
import com.ralsadex.cyberui.intellectplay.R;
import com.ralsadex.cyberui.intellectplay.ReportHandler;
import com.ralsadex.cyberui.intellectplay.bean.IntellectPlayConst;
import com.ralsadex.cyberui.intellectplay.bean.VideoPlayBean;
import com.ralsadex.cyberui.intellectplay.dialog.IntellectPlayDialog;
import com.ralsadex.cyberui.intellectplay.util.IntellectPlayStringHelper;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.uicompat.TCLToast;

public abstract class IntellectPlayExecutor implements IntellectPlayDialog.IPlayListener {

    private static final String TAG = IntellectPlayExecutor.class.getSimpleName();

    public void executor(IntellectPlayConfigBean bean, int action) {
        // Without the global context nothing else here can run, so the call returns at once.
        if (ContextUtil.getContext() == null) {
            Log.v(TAG, "execute: ContextUtil.getContext() == null ");
            return;
        }
        Activity activity = ContextUtil.getActivity();
        Log.v(TAG, "execute: activity " + activity);
        // Nothing is shown unless the current Activity exists, is not finishing and the app is in
        // the foreground.
        if (activity == null || activity.isFinishing() || !PackageUtil.isForeground(activity)) {
            Log.v(TAG, "execute: context.isFinishing or foreground not current process");
            return;
        }
        switch (action) {
            case IntellectPlayConst.TYPE_STR:
                //开机场景
                if (bean.isStr_switch()) {
                    // A boot value of 1, or no network, gives the countdown dialog. Otherwise
                    // playback starts at once with a popup type derived from the action.
                    if (1 == bean.getStr_boot() || !NetworkUtil.isNetworkAvailable(activity)) {
                        showCountDownDialog(activity, bean.getWaiting_seconds(), IntellectPlayConst.TYPE_STR);
                    } else {
                        playVideo(activity, false, IntellectPlayStringHelper.getPopupType(action));
                    }
                } else {
                    // Switch off: only a not-shown result is reported.
                    ReportHandler.reportResult(ReportHandler.Builder.newBuilder()
                            .result("\u4e0d\u5c55\u793a")
                            .reason("\u5f00\u673a\u667a\u80fd\u63a8\u8350\u529f\u80fd\u672a\u6253\u5f00")
                            .functionStatus("false").build());
                }
                break;
            case IntellectPlayConst.TYPE_COLD:
                //冷启动
                if (bean.isCold_switch()) {
                    // Cold start has no direct-play path; when switched on, it always goes through
                    // the countdown.
                    showCountDownDialog(activity, bean.getWaiting_seconds(), IntellectPlayConst.TYPE_COLD);
                } else {
                    ReportHandler.reportResult(ReportHandler.Builder.newBuilder()
                            .result("\u4e0d\u5c55\u793a")
                            .reason("\u5f00\u673a\u667a\u80fd\u63a8\u8350\u529f\u80fd\u672a\u6253\u5f00")
                            .functionStatus("false").build());
                }
                break;
            // Any other action is ignored without a report.
            default:
                break;
        }
    }


    protected void showIntellectPlayDialog(Context context, VideoPlayBean videoBean,
            int waitingSeconds, int logFrom) {
        // Passes this executor as the listener, so the dialog's play callbacks come back to the
        // subclass's playVideo.
        IntellectDialogManager
                .showIntellectPlayDialog(context, videoBean, waitingSeconds, logFrom,
                        getVideoType(), this);
    }

    public void showPlayToast(Context context) {
        Log.v(TAG, "showToast: context " + context + ",context instanceof Activity "
                + (context instanceof Activity));
        // Only an Activity that is not finishing can host the card.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            new Handler(context.getMainLooper()).postDelayed(() -> {
                if (IntellectPlayProperties.isShowToastInto()) {
                    // When the property allows it, the card carries a hint whose characters 2 to 9
                    // are highlighted. Otherwise it shows the title alone, which also leaves out
                    // the description height.
                    executeDialog(context,
                            getSpannableStringBuilder(context,
                                    "\u53ef\u5728 \u6211\u7684-\u684c\u9762\u8bbe\u7f6e \u4e2d\u5173\u95ed\u5f00\u673a\u667a\u80fd\u8df3\u8f6c\u64ad\u653e\u529f\u80fd",
                                    2, 10));
                } else {
                    executeDialog(context, null);
                }
            }, 3 * 1000);
        }
    }

    public static SpannableStringBuilder getSpannableStringBuilder(Context context, String content,
            int start, int end) {
        final SpannableStringBuilder style = new SpannableStringBuilder(content);
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end grows the highlight but text
        // inserted at the start does not. start and end must lie within content, or setSpan throws
        // IndexOutOfBoundsException.
        style.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.toast_high_light_blue)),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }


    private void executeDialog(Context context, SpannableStringBuilder style) {
        Log.v(TAG, "executeDialog: style " + style + ",context " + context);
        // Checked again because the Activity may have started finishing during the 3 second delay.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        try {
            // The card closes itself after 8 seconds, and any exception from building or showing
            // it is logged rather than thrown.
            IntellectDialogManager
                    .showToastDialog(context, getVideoType(), getTitle(), getIcon(), style, 8);
        } catch (Exception e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
        }
    }

    /**
     * Unlike the instance overload, this shows a toast with a caller-given highlight range and
     * does not use the card dialog.
     */
    public static void showPlayToast(Context context, String content, int start, int end) {
        Log.v(TAG, "showToast: content " + content);
        executeToast(context, getSpannableStringBuilder(context, content, start, end));
    }

    private static void executeToast(Context context, CharSequence content) {
        // Built on the application context, so the toast does not depend on the caller's Activity;
        // context itself must be non-null.
        TCLToast toast = new TCLToast(context.getApplicationContext(), content, 1);
        toast.setDuration(1);
        toast.show();
    }

    abstract protected void showCountDownDialog(Activity activity, int waitingSeconds,
            int from);

    protected abstract int getVideoType();

    abstract protected String getTitle();

    /**
     * The default null makes the card use a bundled icon instead of loading one.
     */
    protected String getIcon() {
        return null;
    }

    /**
     * Used in reports; gives an empty string when there is no context.
     */
    protected String getHostActivityName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getClass().getName();
    }

    /**
     * May return null, and callers report a not-shown result in that case.
     */
    public abstract VideoPlayBean generateVideoBean();

}
