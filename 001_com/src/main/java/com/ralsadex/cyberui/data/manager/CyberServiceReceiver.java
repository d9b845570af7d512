/*
 * Broadcast receiver that turns certain broadcasts into a template refresh. onReceive routes the
 * action through an ActionHandlerDispatcher, and each matching handler calls
 * getTemplateImmediately. That method, on an IO thread, sets a system property and starts
 * CyberService with up to three extras: a showProgress flag, and a type=FORCE pair and a
 * messagebox flag, the last two only when CyberService.sWorker is non-null.
 */
package com.ralsadex.cyberui.data.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.utils.ActionHandlerDispatcher;
import com.ralsadex.cyberui.utils.NormalActionHandler;
import com.ralsadex.cyberui.utils.SmartSoundBoxUtil;
import com.ralsadex.cyberui.utils.StrActionHandler;

public class CyberServiceReceiver extends BroadcastReceiver {

    /**
     * user intent to start
     */
    public static final String RECEIVER_KEY = "type";
    /**
     * user intent to start
     */
    public static final String RECEIVER_VALUE = "FORCE";
    public static final String SHOW_RESULT_KEY = "showProgress";
    public static final String OPTION_FORMMESSAGEBOX_KEY = "messagebox";
    private String TAG = CyberServiceReceiver.class.getSimpleName();
    /**
     * Set on each onReceive and read later by the IO-thread task; while it is null
     * getTemplateImmediately does nothing.
     */
    private Context mContext = null;

    @Override
    public void onReceive(Context context, final Intent intent) {
        Log.v(TAG, "intent: " + intent);
        if (intent == null) {
            return;
        }
        mContext = context;
        String action = intent.getAction();
        new ActionHandlerDispatcher.Builder().addTag(TAG)
                .addHandler(new StrActionHandler() {
                    @Override
                    public void onHandle(Context context) {
                        getTemplateImmediately(false, false);
                    }
                })
                .addHandler(new NormalActionHandler() {
                    @Override
                    public boolean match(String action) {
                        // Matching is delegated to SmartSoundBoxUtil, which judges the action with
                        // the receiving context.
                        return SmartSoundBoxUtil.isSoundBoxExit(context, action);
                    }

                    @Override
                    public void onHandle(Context context) {
                        getTemplateImmediately(false,false);
                    }
                }).addHandler(new NormalActionHandler("com.android.tcl.messagebox.MessageforThird") {
            @Override
            public void onHandle(Context context) {
                // Only a CyberUIRefresh extra equal to the exact string "true" triggers a reload;
                // the showProgress extra, default false, becomes isShowResult, and the message-box
                // flag is always true on this path.
                if ("true".equals(intent.getStringExtra("CyberUIRefresh"))) {
                    boolean isfromMessageBox = intent.getBooleanExtra(SHOW_RESULT_KEY, false);
                    Log.v(TAG, "reload cyberdata, by messagebox,showProgress: " + isfromMessageBox);
                    getTemplateImmediately(isfromMessageBox,true);
                }
            }
        }).build().dispatch(context, action);
    }

    private void getTemplateImmediately(final boolean isShowResult,final boolean isfromMessageBox) {
        Log.d(TAG, "getTemplateImmediately");
        if (mContext == null) {
            return;
        }
        // The work runs on the IO pool, so onReceive returns before the service is started.
        ThreadUtils.post2IoThreadPool(new NamedRunnable("UpdateTemplate") {
            @Override
            protected void execute() {
                // The property is written before the service start is attempted, so it is set even
                // if the start then fails.
                MSystemProperties.getInstance().set("sys.cyberui.is_create_updatetp", "0");
                try {
                    Intent intent = new Intent(mContext, CyberService.class);
                    if (isShowResult) {
                        intent.putExtra(SHOW_RESULT_KEY, true);
                    }
                    // When CyberService.sWorker is null only the progress flag can be added; the
                    // force and messagebox extras are skipped.
                    if (CyberService.sWorker != null) {
                        intent.putExtra(RECEIVER_KEY, RECEIVER_VALUE);
                        if (isfromMessageBox) {
                            intent.putExtra(OPTION_FORMMESSAGEBOX_KEY, true);
                        }
                    }
                    mContext.startService(intent);
                } catch (Exception e) {
                    Logger.e(TAG, Logger.getStackTraceString(e));
                }
            }
        });
    }
}
