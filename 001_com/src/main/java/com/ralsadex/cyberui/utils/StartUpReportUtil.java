/*
 * Reports a startup BI event (id "3JK9IEIAI6") whose status is a switch state read from the
 * uninstall AIDL service. The state is cached in AppConfigKVStorage. When a value is already
 * stored, it is reported directly without binding. Otherwise the service is bound, and inside the
 * bind callback its switch state is queried, saved as "true" or "false", and reported. A failed
 * bind, a missing service or an exception yields the status "null" or the empty stored value, and
 * none of those is saved, so the next start tries the service again.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.UninstallAidlService;
import com.ralsadex.cyberui.apputil.core.IUninstallAidlServiceApi;
import com.ralsadex.cyberui.apputil.core.callback.OnBindUninstallListener;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.cyberui.report.IReportApi;

public class StartUpReportUtil {
    private static final String TAG = StartUpReportUtil.class.getSimpleName();
    public static void reportStartUp() {
        // Without a context nothing is read or reported.
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }

        AppConfigKVStorage appConfigKVStorage = new AppConfigKVStorage(context);
        // The storage key is the string produced by String.valueOf(false), that is "false"; an
        // empty result means no state has been cached yet.
        String isOpen = appConfigKVStorage.get(String.valueOf(false));
        Log.d(TAG, "reportStartUp: isOpen " + isOpen);
        if (TextUtils.isEmpty(isOpen)) {
            try {
                IUninstallAidlServiceApi uninstallAidlService = UninstallAidlService.get();
                Log.d(TAG, "reportStartUp: uninstallAidlService " + uninstallAidlService);
                if (uninstallAidlService != null) {
                    // The report for this branch is sent from the callback, so it happens
                    // asynchronously and only if the service calls onResult.
                    uninstallAidlService.bindService(context, new OnBindUninstallListener() {
                        @Override
                        public void onResult(boolean mBindTVWSSuccess) {
                            // Becomes "null" if getSwitchStates throws. That value is reported but
                            // not saved, so the next start queries again.
                            String dialogState = "false";
                            Log.d(TAG, "reportStartUp: mBindTVWSSuccess : " + mBindTVWSSuccess);
                            if (mBindTVWSSuccess) {
                                try {
                                    boolean switchStates = uninstallAidlService.getSwitchStates();
                                    Log.d(TAG, "reportStartUp switchStates : " + switchStates);
                                    if (switchStates) {
                                        dialogState = "true";
                                    } else {
                                        dialogState = "false";
                                    }
                                    // Only a successfully read state is persisted, which makes
                                    // later starts take the cached branch.
                                    appConfigKVStorage.save(String.valueOf(false), dialogState);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dialogState = "null";
                                }
                            } else {
                                dialogState = "null";
                            }
                            // BI统计
                            CA.of(IReportApi.class).getBIReportApi()
                                    .formatParamsAndReport("3JK9IEIAI6", CA.of(IReportApi.class).getBIReportApi().makeStatus(dialogState));
                        }
                    });
                }else {
                    // No service instance is available, so the status is reported as "null".
                    isOpen = "null";
                CA.of(IReportApi.class).getBIReportApi()
                    .formatParamsAndReport("3JK9IEIAI6", CA.of(IReportApi.class).getBIReportApi().makeStatus(isOpen));
                }

            } catch (Exception e) {
                // Reached if getting or binding the service throws; isOpen is then still the empty
                // stored value unless the else branch had already set it to "null".
                Log.d(TAG, "reportStartUp: Exception " + e.getMessage());
                // BI统计
                CA.of(IReportApi.class).getBIReportApi()
                        .formatParamsAndReport("3JK9IEIAI6", CA.of(IReportApi.class).getBIReportApi().makeStatus(isOpen));
            }
        }else {
            // BI统计
            CA.of(IReportApi.class).getBIReportApi()
                    .formatParamsAndReport("3JK9IEIAI6", CA.of(IReportApi.class).getBIReportApi().makeStatus(isOpen));
        }

    }
}
