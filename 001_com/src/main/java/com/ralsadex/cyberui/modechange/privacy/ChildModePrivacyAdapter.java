/*
 * Puts switching into child mode behind a privacy consent dialog for the mode privacy manager.
 * handles selects this adapter only for the exact mode "child", and isPrivacyGained decides
 * whether the dialog is needed. createDialog builds the dialog and wires its keys and buttons, and
 * onShow then sets focus or reports exposure. Agreeing stores consent, reports the click and
 * disables the child interceptor before running the caller's follow-up action.
 */
package com.ralsadex.cyberui.modechange.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;

import com.ralsadex.cyberui.modechange.R;
import com.ralsadex.cyberui.modechange.util.GlobalKeyReceiver;
import com.ralsadex.cyberui.modechange.util.ModeInterceptorManager;
import com.ralsadex.multimodemanager.sdk.listener.ResponseListener;
import com.ralsadex.uicompat.TCLDialog;

public class ChildModePrivacyAdapter implements ModePrivacyManager.PrivacyAdapter {
    private static final String ACTION_NEW_TGUARD = "com.ralsadex.guard.action.ModeGuidePageActivity";
    private int mFocusId;

    @Override
    public boolean handles(Context context, String mode) {
        return "child".equals(mode);
    }

    @Override
    public boolean isPrivacyGained(Context context) {
        Intent intent = new Intent(ACTION_NEW_TGUARD);
        PackageManager pm = context.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        // Consent counts as gained when no activity answers the guide action, so a device without
        // that guide never gets the dialog; otherwise the stored agreement flag decides.
        return resolveInfo == null || ChildPrivacyUtil.isChildAgreementGain(context);
    }

    @Override
    public Dialog createDialog(Context context, Runnable runnable) {
        // The dialog is built as an overlay on the application context rather than on the caller's
        // context.
        TCLDialog dialog = ChildPrivacyUtil.createCustomDialog(context.getApplicationContext(), true);
        GlobalKeyReceiver.bindDialog(dialog, new TCLGlobalKeyInterceptor());
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            // A finish-activity key stops the mode change service and closes the dialog, consuming
            // the event.
            if (TCLGlobalKeyInterceptor.isFinishActivityEvent(event)
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                ModePrivacyManager.stopService(context);
                dialogInterface.dismiss();
                return true;
            }
            // Back only records a disagree click; returning false leaves the dialog's own back
            // handling to run.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                ChildPrivacyUtil.reportClick(false);
            }
            return false;
        });
        dialog.getLeftButton().setOnClickListener(v -> {
            // The agreement is stored before the interceptor request, so it stays stored even if
            // that request fails, which only dismisses the dialog.
            ChildPrivacyUtil.setChildAgreementGain(context, true);
            ChildPrivacyUtil.reportClick(true);
            ModeInterceptorManager
                    .enabledChildInterceptor(context, false, new ResponseListener() {
                        @Override
                        public void requestSuccess(int code) {
                            // The follow-up action runs only after the interceptor request
                            // succeeds, and before the dialog is dismissed.
                            if (runnable != null) {
                                runnable.run();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void requestFail(int code, String msg) {
                            dialog.dismiss();
                        }
                    });
        });
        dialog.getRightButton().setOnClickListener(v -> {
            ChildPrivacyUtil.reportClick(false);
            dialog.dismiss();
        });
        dialog.getLeftButton().requestFocus();
        return dialog;
    }

    @Override
    public void onShow(Dialog dialog, boolean serviceStarted) {
        // With no running service, focus moves to the privacy link; with one, only the exposure
        // report is sent.
        if (!serviceStarted) {
            View view = dialog.findViewById(R.id.tv_link);
            if (view != null) {
                view.requestFocus();
            }

        } else {
            ChildPrivacyUtil.reportExposure();
        }
    }

    @Override
    public void onDestroy(Context context) {
    }
}
