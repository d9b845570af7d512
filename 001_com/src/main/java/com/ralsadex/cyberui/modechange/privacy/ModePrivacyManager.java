/*
 * Gates a mode switch behind a privacy check and, when needed, a privacy dialog, driven by command
 * intents sent to a service. Static helpers build start, show, dismiss and stop intents aimed at
 * ModeChangeService. handleStartCommand checks each intent, then either starts the mode at once
 * through the processor factory and ModeChangeApiImpl, or shows the dialog of the first
 * PrivacyAdapter that handles the mode. onCreate must run before any lookup so the adapter list
 * exists, and after onDestroy clears the context every command is refused. The request fields,
 * current adapter, dialog and enable flag are state shared across successive commands.
 */
package com.ralsadex.cyberui.modechange.privacy;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;
import com.ralsadex.cyberui.modechange.processor.ModeChangeProcessor;
import com.ralsadex.cyberui.modechange.processor.ModeChangeProcessorFactory;
import com.ralsadex.cyberui.modechange.service.ModeChangeService;

import java.util.LinkedList;

public class ModePrivacyManager {

    public static final String ACTION_START_SERVICE =
            "com.ralsadex.cyberui.modechange.action.START_SERVICE";

    public static final String ACTION_STOP_SERVICE =
            "com.ralsadex.cyberui.modechange.action.STOP_SERVICE";

    public static final String ACTION_SHOW_DIALOG =
            "com.ralsadex.cyberui.modechange.action.SHOW_DIALOG";

    public static final String ACTION_DISMISS_DIALOG =
            "com.ralsadex.cyberui.modechange.action.DISMISS_DIALOG";

    public static final String EXTRA_PACKAGE_FROM =
            "com.ralsadex.cyberui.modechange.extra.PACKAGE_FROM";

    public static final String EXTRA_DIALOG_ENABLE =
            "com.ralsadex.cyberui.modechange.extra.DIALOG_ENABLE";

    private static final String TAG = ModePrivacyManager.class.getSimpleName();

    private static final String PACKAGE_NAME = "com.ralsadex.cyberui.modechange";

    /**
     * Cleared by onDestroy; a null value marks the manager as destroyed for handleStartCommand and
     * showDialog.
     */
    private Context mContext;

    /**
     * The mode name and the three fields below come from the latest start command;
     * startChangedMode reads them later, possibly from the dialog callback.
     */
    private String mModeName;

    private boolean mNeedLock;

    private String mFromPackage;

    private String mQueryId;

    /**
     * Searched in insertion order by findAdapter; stays null until onCreate runs.
     */
    private LinkedList<PrivacyAdapter> mModePrivacyAdapters;

    /**
     * Adapter chosen by the latest start command; show and dismiss commands are ignored while it
     * is null.
     */
    private PrivacyAdapter mCurrentAdapter;

    /**
     * Created on the first show and reused by later shows.
     */
    private Dialog mPrivacyDialog;

    /**
     * True only until this instance first shows a dialog; passed to PrivacyAdapter.onShow.
     */
    private boolean isFirstShow = true;

    /**
     * Starts false and is set true when a start command switches adapters. Show and dismiss
     * commands overwrite it from their extra, which defaults to the current value. While it is
     * true, dismissing the dialog also stops the service.
     */
    private boolean isDialogEnable;

    public ModePrivacyManager(Context context) {
        this.mContext = context;
    }

    public void onCreate() {
        mModePrivacyAdapters = new LinkedList<>();
        mModePrivacyAdapters.add(new ChildModePrivacyAdapter());
    }

    /**
     * Returns false for a rejected intent and also when the mode is started directly without a
     * dialog; returns true after any other accepted command.
     */
    public boolean handleStartCommand(Intent intent) {

        if (intent == null) {
            Logger.e(TAG, "invalid intent!");
            return false;
        }

        String action = intent.getAction();

        if (!checkAction(action)) {
            Logger.e(TAG, "invalid action!");
            return false;
        }

        if (mContext == null) {
            Logger.e(TAG, "service has been destroyed!");
            return false;
        }

        String fromPkgName = intent.getStringExtra(EXTRA_PACKAGE_FROM);

        // Only intents stamped with this app's own package name are accepted; the static helpers
        // below always set it from the sender's context.
        if (!mContext.getPackageName().equals(fromPkgName)) {
            Logger.e(TAG, "package " + fromPkgName + " is denied!");
            return false;
        }

        Logger.d(TAG, "handleStartCommand():: action = " + action + " " + hashCode());

        if (ACTION_START_SERVICE.equals(action)) {
            mModeName = intent.getStringExtra("modeName");
            mNeedLock = intent.getBooleanExtra("needLock", false);
            mQueryId = intent.getStringExtra("queryId");
            mFromPackage = intent.getStringExtra("frompkg");

            // Kept so a change of adapter between two start commands can be detected.
            PrivacyAdapter preAdapter = mCurrentAdapter;
            mCurrentAdapter = findAdapter(mModeName);

            if (mCurrentAdapter == null || mCurrentAdapter.isPrivacyGained(mContext)) {
                hideDialog();
                startChangedMode(mContext);
                return false;
            }

            // Example: on the first start there is no previous adapter, so the flag is set true
            // and nothing is broadcast. A later start for a mode with a different adapter also
            // hides the old dialog and asks local receivers to finish their activity. A repeated
            // start for the same adapter leaves the flag as it was, so a dialog disabled by an
            // earlier dismiss stays hidden.
            if (mCurrentAdapter != preAdapter) {
                isDialogEnable = true;
                if (preAdapter != null) {
                    hideDialog();
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            new Intent("com.ralsadex.cyberui.modechange.action.FINISH_ACTIVITY"));
                }
            }

            showDialog();

        } else if (ACTION_SHOW_DIALOG.equals(action)) {
            if (mCurrentAdapter != null) {
                isDialogEnable = intent.getBooleanExtra(EXTRA_DIALOG_ENABLE, isDialogEnable);
                showDialog();
            }
        } else if (ACTION_DISMISS_DIALOG.equals(action)) {
            if (mCurrentAdapter != null) {
                // Dismissing with the extra set to false keeps the service running, since the
                // dismiss listener only stops it while the flag is true.
                isDialogEnable = intent.getBooleanExtra(EXTRA_DIALOG_ENABLE, isDialogEnable);
                hideDialog();
            }
        } else if (ACTION_STOP_SERVICE.equals(action)) {
            hideDialog();
            stopService();
        }

        return true;
    }

    /**
     * Has an effect only when the context is a Service; otherwise nothing happens.
     */
    private void stopService() {
        if (mContext instanceof Service) {
            ((Service) mContext).stopSelf();
        }
    }

    /**
     * Does nothing when disabled, when there is no adapter or after onDestroy; otherwise shows the
     * cached dialog if it is not already visible.
     */
    private void showDialog() {

        if (!isDialogEnable) {
            Logger.e(TAG, "showDialog():: dialog is disable!");
            return;
        }

        if (mCurrentAdapter == null) {
            Logger.e(TAG, "showDialog():: mCurrentAdapter is null!");
            return;
        }

        if (mContext == null) {
            Logger.e(TAG, "showDialog():: service unavailable!");
            return;
        }

        if (mPrivacyDialog == null) {
            Context applicationContext = mContext.getApplicationContext();

            // The adapter receives a callback that, when run, starts the requested mode with the
            // application context.
            mPrivacyDialog = mCurrentAdapter.createDialog(applicationContext, new Runnable() {
                @Override
                public void run() {
                    startChangedMode(applicationContext);
                }
            });

            // Dismissing while enabled ends the service; a dismiss after the flag was cleared
            // keeps the service alive.
            mPrivacyDialog.setOnDismissListener(dialog -> {
                if (isDialogEnable) stopService();
            });
        }

        if (!mPrivacyDialog.isShowing()) {
            Logger.d(TAG, "showDialog():: " + hashCode());
            mPrivacyDialog.show();
            // Runs after every actual show; the first-show flag is true only on the first call.
            mCurrentAdapter.onShow(mPrivacyDialog, isFirstShow);
            if (isFirstShow) {
                isFirstShow = false;
            }
        }
    }

    private boolean checkAction(String action) {
        return ACTION_SHOW_DIALOG.equals(action)
                || ACTION_DISMISS_DIALOG.equals(action)
                || ACTION_START_SERVICE.equals(action)
                || ACTION_STOP_SERVICE.equals(action);
    }

    /**
     * Builds a processor for the stored mode name and, only if one exists and reports support,
     * hands the stored request to ModeChangeApiImpl; otherwise nothing happens.
     */
    private void startChangedMode(Context context) {
        ModeChangeProcessor processor = ModeChangeProcessorFactory.createActuator(mModeName);
        if (processor != null && processor.isSupportMode()) {
            ModeChangeApiImpl.getInstance().changeModeService(mModeName, context, mNeedLock,
                    mFromPackage, mQueryId);
        }
    }

    /**
     * Returns the first non-null adapter whose handles accepts the mode, or null when none does or
     * onCreate has not run.
     */
    private PrivacyAdapter findAdapter(String modeName) {
        if (mModePrivacyAdapters == null) return null;
        for (PrivacyAdapter adapter : mModePrivacyAdapters) {
            if (adapter != null && adapter.handles(mContext, modeName)) {
                return adapter;
            }
        }
        return null;
    }

    private void hideDialog() {
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            Logger.d(TAG, "hideDialog():: " + hashCode());
            mPrivacyDialog.dismiss();
        }
    }

    private boolean isShowDialog() {
        return mPrivacyDialog != null && mPrivacyDialog.isShowing();
    }

    /**
     * True while the dialog is visible or when the dialog is disabled.
     */
    public boolean canStopService() {
        return isShowDialog() || !isDialogEnable;
    }

    /**
     * Only the current adapter is notified, and the context is cleared last so that callback still
     * receives it.
     */
    public void onDestroy() {
        if (mCurrentAdapter != null) {
            mCurrentAdapter.onDestroy(mContext);
        }
        hideDialog();
        mContext = null;

        Logger.d(TAG, "onDestroy():: " + hashCode());
    }

    /**
     * Each static helper sends one command intent to ModeChangeService with this context's package
     * name as the sender, which handleStartCommand requires.
     */
    public static void startService(
            Context context, String modeName, boolean needLock,
            String fromPackage, String queryId) {

        Intent intent = new Intent(context, ModeChangeService.class);
        intent.setAction(ACTION_START_SERVICE);
        intent.putExtra(EXTRA_PACKAGE_FROM, context.getPackageName());

        intent.putExtra("frompkg", fromPackage);
        intent.putExtra("modeName", modeName);
        intent.putExtra("needLock", needLock);
        intent.putExtra("queryId", queryId);

        context.startService(intent);
    }

    public static void showDialog(Context context, boolean isEnable) {
        Intent intent = new Intent(context, ModeChangeService.class);
        intent.setAction(ACTION_SHOW_DIALOG);
        intent.putExtra(EXTRA_PACKAGE_FROM, context.getPackageName());
        intent.putExtra(EXTRA_DIALOG_ENABLE, isEnable);

        context.startService(intent);
    }

    public static void dismissDialog(Context context, boolean isEnable) {
        Intent intent = new Intent(context, ModeChangeService.class);
        intent.setAction(ACTION_DISMISS_DIALOG);
        intent.putExtra(EXTRA_PACKAGE_FROM, context.getPackageName());
        intent.putExtra(EXTRA_DIALOG_ENABLE, isEnable);

        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, ModeChangeService.class);
        intent.setAction(ACTION_STOP_SERVICE);
        intent.putExtra(EXTRA_PACKAGE_FROM, context.getPackageName());

        context.startService(intent);
    }

    /**
     * Uses a short-lived manager for the adapter lookup only; a mode that no adapter handles
     * counts as granted.
     */
    public static boolean isPrivacyGain(Context context, String modeName) {
        ModePrivacyManager mpManager = new ModePrivacyManager(context);

        mpManager.onCreate();
        PrivacyAdapter adapter = mpManager.findAdapter(modeName);
        mpManager.onDestroy();

        return adapter == null || adapter.isPrivacyGained(context);
    }

    /**
     * Per-mode privacy behaviour: handles picks the modes it covers, isPrivacyGained lets a start
     * skip the dialog, createDialog builds the dialog around a start callback, onShow runs after
     * each show, and onDestroy runs when the manager is destroyed while this adapter is current.
     */
    public interface PrivacyAdapter {

        boolean handles(Context context, String modeName);

        boolean isPrivacyGained(Context context);

        Dialog createDialog(Context context, Runnable runnable);

        void onShow(Dialog dialog, boolean isFirstShow);

        void onDestroy(Context context);
    }
}
