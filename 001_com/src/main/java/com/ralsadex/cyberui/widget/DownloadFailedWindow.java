/*
 * Shows a one-button message dialog explaining why a download failed. The reason string picks a
 * message resource, with a generic failure text for any other reason. The dialog appears only when
 * the context is an Activity that is neither finishing nor destroyed and is reported as resumed;
 * otherwise nothing is shown.
 */
package com.ralsadex.cyberui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.downloadplatform.R;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.uicompat.TCLDialog;

public class DownloadFailedWindow {
    private static final String TAG = "Launcher_" + DownloadFailedWindow.class.getSimpleName();

    private Context mContext = null;
    DownloadFailedWindow(Context context){
        this.mContext = context;
    }
    public void showTclDialog(String reason) {
        Log.d(TAG, "showTclDialog: reason = "+reason);
        String tipContent = mContext.getString(R.string.downloadwindow_tip_failed);
        // Reasons are matched exactly and case-sensitively; a null reason keeps the generic text.
        if ("app_not_found_in_server".equals(reason)) {
            tipContent = mContext.getString(R.string.downloadwindow_tip_not_find_in_server);
        } else if ("app_signature_error".equals(reason)) {
            tipContent = mContext.getString(R.string.downloadwindow_tip_failed_signature);
        } else if ("data_space_insufficient".equals(reason)) {
            tipContent = mContext.getString(R.string.no_memory);
        } else if("data_space_unenough".equals(reason)) {
            tipContent = mContext.getString(R.string.no_memory_data);
        } else if ("net exception".equals(reason)) {
            tipContent = mContext.getString(R.string.downloadwindow_tip_killed);
        }

        TCLDialog.Builder builder = new TCLDialog.Builder(mContext);
        builder.setContent(tipContent);
        // The left button only closes the dialog.
        builder.setLeftButton("确 定", Dialog::dismiss);
        if (mContext instanceof Activity && !((Activity)mContext).isFinishing() && !((Activity)mContext).isDestroyed()) {
            // The resumed check names the component by the context's own package and class name.
            boolean isResumed = PackageUtil.isAppResumed(new ComponentName[]{new ComponentName(mContext.getPackageName(),mContext.getClass().getName())});
            Log.d(TAG, "showTclDialog: PackageUtil.isAppResumed "+isResumed);
            if (isResumed) {
                builder.show();
            }
        }
    }


}
