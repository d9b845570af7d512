/*
 * Implements the self-upgrade API over two back ends, chosen on each startUpdate and startDownload
 * call: AppUpgradeApi when the separate upgrade service app is usable, otherwise the
 * CommonUpdateService singleton. On the AppUpgradeApi path, startUpdate queries for an update. Its
 * callback sends each result, download and install event to a caller's ICustomUIListener or, when
 * none is set, to a built-in CommonUpdateViewManager dialog. Calling proceed on the RequestChain
 * handed to the callback lets the flow continue. init must run first, because several setters
 * return early while appUpgradeApi is null and every service call uses the stored context.
 */
package com.ralsadex.upgrade.sdk.updateself.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.commonupdate.update.CommonUpdateService;
import com.ralsadex.commonupdate.update.listener.ICustomUIListener;
import com.ralsadex.commonupdate.update.listener.InstallPathCallback;
import com.ralsadex.commonupdate.utils.GetApkPathUtil;
import com.ralsadex.commonupdate.utils.LogHelper;
import com.ralsadex.commonupdate.view.CommonUpdateViewManager;
import com.ralsadex.upgrade.sdk.core.AppUpgradeApi;
import com.ralsadex.upgrade.sdk.core.QueryResult;
import com.ralsadex.upgrade.sdk.core.UpdateCallback;
import com.ralsadex.upgrade.sdk.core.internal.RequestChain;
import com.ralsadex.upgrade.sdk.core.uitl.LogUtil;
import com.ralsadex.upgrade.sdk.core.uitl.Utils;
import com.ralsadex.upgrade.sdk.updateself.UpgradeSelfApi;
import com.ralsadex.upgrade.sdk.updateself.UpgradeSelfCallback;

import java.util.List;

public class UpgradeSelfApiImpl implements UpgradeSelfApi {
    /**
     * Set by init and cleared by release; every CommonUpdateService call resolves the singleton
     * through it.
     */
    private Context context;
    /**
     * channelCode starts as "tv" and is passed both to the view manager and to selfUpdate.
     */
    private String appKey, channelCode = "tv";
    private UpgradeSelfCallback upgradeSelfCallback;
    /**
     * Non-null only after init; several setters check it before doing anything.
     */
    private AppUpgradeApi appUpgradeApi;
    /**
     * When set, events go to this listener instead of the built-in dialogs, and the service's
     * default UI is switched off.
     */
    private ICustomUIListener customUIListener;
    /**
     * Built fresh on each AppUpgradeApi-path startUpdate and only used when no custom listener is
     * set.
     */
    private CommonUpdateViewManager viewManager;
    /**
     * Holds the chain from the last successful query so that startDownload can resume it; it is
     * stored only when a custom listener is set.
     */
    private RequestChain requestChain;


    @Override
    public void cancelUpdate() {
        // Goes straight to CommonUpdateService even when the update was started through
        // AppUpgradeApi.
        CommonUpdateService.getInstance(context).setCancelDownload();
    }

    @Override
    public void disableUpdateLimit() {
        CommonUpdateService.getInstance(context).disableUpdateLimit();
    }

    @Override
    public void init(Context context, String appKey) {
        // context and appKey are stored first because the fallback path of startUpdate needs both,
        // and appUpgradeApi becomes non-null here, which unlocks the guarded setters.
        this.context = context;
        this.appKey = appKey;
        appUpgradeApi = AppUpgradeApi.Factory.create();
        appUpgradeApi.init(context, appKey);
        // Both back ends are initialised because the one that runs is chosen later, on each call.
        CommonUpdateService.getInstance(context).init();
    }


    @Override
    public void release() {
        // Shared service state is reset while context is still set, because each getInstance call
        // here needs it.
        CommonUpdateService.getInstance(context).setRelease();
        CommonUpdateService.getInstance(context).resetCustomUI();
        CommonUpdateService.getInstance(context).setInstallPathCallback(null);
        customUIListener = null;
        context = null;
        if (viewManager != null) {
            viewManager = null;
        }
        if (appUpgradeApi != null) {
            appUpgradeApi.release();
        }


    }

    @Override
    public void saveIgnoreVersion() {
        CommonUpdateService.getInstance(context).saveIgnoreVersion();
    }

    @Override
    public void setBusinessDeviceType(String deviceType) {
        CommonUpdateService.getInstance(context).setBusinessDeviceType(deviceType);
    }

    @Override
    public void setChannelCode(String channelCode) {
        // Without init the value is dropped rather than stored, so the default "tv" stays in
        // effect.
        if(appUpgradeApi == null) {
            LogUtil.e("not init");
            return;
        }
        this.channelCode = channelCode;
        // Kept in the field for the AppUpgradeApi path and pushed to the service for the fallback
        // path.
        CommonUpdateService.getInstance(context).setChannelCode(channelCode);
    }

    @Override
    public void setCustomUIListener(ICustomUIListener listener) {
        customUIListener = listener;
        // Switching off the default UI makes the service rely on this listener; unlike most
        // setters, this method has no init check.
        CommonUpdateService.getInstance(context).setCustomerListener(listener);
        CommonUpdateService.getInstance(context).setUseDefaultUI(false);
    }

    @Override
    public void setDataReport(boolean dataReport) {
        if(appUpgradeApi == null) {
            LogUtil.e("not init");
            return;
        }
        // Both back ends get the flag, since either may run the update.
        appUpgradeApi.setDataReport(dataReport);
        CommonUpdateService.getInstance(context).setDataReport(dataReport);
    }

    @Override
    public void setDebugMode(boolean debug) {
        if(appUpgradeApi == null) {
            LogUtil.e("not init");
            return;
        }
        appUpgradeApi.setDebugMode(debug);
        // LogHelper's logging is switched along with the two back ends.
        LogHelper.init(debug);
        CommonUpdateService.getInstance(context).setIsDebug(debug);
    }

    @Override
    public void setDeviceType(String deviceType) {
        if(appUpgradeApi == null) {
            LogUtil.e("not init");
            return;
        }
        CommonUpdateService.getInstance(context).setDeviceType(deviceType);
    }

    @Override
    public void setInstallPathCallback(InstallPathCallback installPathCallback) {
        CommonUpdateService.getInstance(context).setInstallPathCallback(installPathCallback);
    }

    @Override
    public void setInstallResult(int resultCode, String resultMsg, boolean isSuccessBoot) {
        // A successful boot is only logged; failures go with their code and message to the
        // service's onInstallFailed.
        if(isSuccessBoot) {
            LogUtil.d("install success, app should restart");
            return;
        }
        CommonUpdateService.getInstance(context).onInstallFailed(resultCode, resultMsg);
    }

    @Override
    public void setUpgradeSelfCallback(UpgradeSelfCallback upgradeSelfCallback) {
        if(appUpgradeApi == null) {
            LogUtil.e("not init");
            return;
        }
        this.upgradeSelfCallback = upgradeSelfCallback;
        // Kept locally for the mandatory quit path in the dialog listeners and passed to the
        // service for the fallback path.
        CommonUpdateService.getInstance(context).setUpdateSelfCallback(upgradeSelfCallback);

    }

    @Override
    public void startDownload(boolean mandatoryUpdate) {
        if(isAppUpgradeAvailable()) {
            // Resumes the chain saved in onResult; this works only after a startUpdate with a
            // custom listener has reached onRequestSuccess, since requestChain is stored only
            // there.
            requestChain.proceed();
            if (customUIListener != null) {
                // The boolean is turned into a mode code, true to 2 and false to 1, matching
                // startUpdate, where mode 2 drives the mandatory dialog.
                customUIListener.onStartDownload(mandatoryUpdate? 2: 1, false);
            }
        } else {
            CommonUpdateService.getInstance(context).startDownLoad(mandatoryUpdate);
        }
    }

    @Override
    public void startUpdate() {
        // The back end is chosen once per call; if the upgrade service app can't be used, the
        // whole flow goes to CommonUpdateService with the stored appKey.
        if(isAppUpgradeAvailable()) {
            LogUtil.d("startUpdate with appUpgradeApi");
            // The view manager gets the application context, and also the stored context when that
            // is an Activity.
            viewManager = new CommonUpdateViewManager(context.getApplicationContext());
            viewManager.setChannelCode(channelCode);
            viewManager.setAllowCancel(false);
            if (context instanceof Activity) {
                viewManager.setActivityContext(context);
            }
            if(customUIListener != null) {
                // Tells the custom listener that the query has begun, before selfUpdate runs.
                customUIListener.onStartRequest();
            }
            appUpgradeApi.selfUpdate(channelCode, new UpdateCallback() {
                @Override
                public void onResult(RequestChain requestChain, int result, QueryResult queryResult) {
                    LogUtil.d("update onResult:" + result + ", result:" + queryResult);
                    // Result 100 with a non-empty update list means an update was found; only the
                    // first entry is acted on.
                    if (result == 100 && queryResult != null &&
                            queryResult.getUpdateInfoList() != null && !queryResult.getUpdateInfoList().isEmpty()) {
                        List<QueryResult.UpdateInfo> list = queryResult.getUpdateInfoList();
                        QueryResult.UpdateInfo item = list.get(0);
                        if (customUIListener != null) {
                            // The chain is saved only for the custom UI, which resumes it later
                            // through startDownload; the built-in dialog resumes it from its OK
                            // button.
                            UpgradeSelfApiImpl.this.requestChain = requestChain;
                            customUIListener.onRequestSuccess(item);
                        } else if (item.getUpdateMode() != 0 && viewManager != null) {
                            viewManager.setListener(new CommonUpdateViewManager.Listener() {
                                @Override
                                public void onBtnOkClick() {
                                    LogUtil.d("update onBtnOkClick gotoShowDownloading");
                                    if (viewManager != null) {
                                        viewManager.gotoShowDownloading();
                                    }
                                    // Resumes the chain captured by this onResult call, after the
                                    // dialog has switched to its downloading view.
                                    requestChain.proceed();
                                }

                                @Override
                                public void onCancelClick(boolean checked) {
                                    // Cancelling a mode 2 update quits the app through the
                                    // callback; without a registered callback it only logs.
                                    if (item.getUpdateMode() == 2) {
                                        LogUtil.d("update onCancelClick isMandatory");
                                        if (upgradeSelfCallback != null) {
                                            upgradeSelfCallback.quitApp();
                                        } else {
                                            LogUtil.d("must setUpgradeSelfCallback,else forced exit is invalid");
                                        }
                                    } else {
                                        // For other modes, a ticked checkbox stores the version
                                        // name under IGNORE_VERSION in the "SP" preferences, which
                                        // the check below reads on later queries.
                                        if (checked) {
                                            LogUtil.d("update onCancelClick ignoreVersion " +  item.getVersionName());
                                            SharedPreferences preferences = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString("IGNORE_VERSION", item.getVersionName());
                                            editor.apply();
                                        }

                                    }
                                }
                            });
                        }

                        SharedPreferences sh = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
                        String ignore = sh.getString("IGNORE_VERSION", "");
                        // The ignore check applies with either UI. The comparison ignores case, so
                        // a stored "1.2.0-RC" also matches "1.2.0-rc".
                        if(!item.getVersionName().equalsIgnoreCase(ignore)) {
                            // Mode 0 goes straight to download with no UI unless a custom listener
                            // takes over through onSilenceUpdateStart; other modes show a dialog
                            // with a flag that is true for mode 2.
                            if (item.getUpdateMode() == 0) {
                                if (customUIListener != null) {
                                    customUIListener.onSilenceUpdateStart();
                                } else {
                                    requestChain.proceed();
                                }
                            } else {
                                if (customUIListener != null) {
                                    customUIListener.onShowUpdateDialog(item.getUpdateMode() == 2, item.getUpdateInfo());
                                } else if (viewManager != null) {
                                    viewManager.showDialog(item.getUpdateMode() == 2, item.getUpdateInfo());
                                }
                            }
                        } else {
                            LogUtil.d("ignore this version:" + ignore);
                        }
                    } else if (result == 5) {
                        // Result 5 means an update is already running: the UI moves to its
                        // downloading state and the chain continues.
                        LogUtil.d("updating now");
                        if (customUIListener != null) {
                            customUIListener.isRunning(201);
                        } else {
                            if(mUpdateInfo.getUpdateMode() != 0&&viewManager != null){
                                viewManager.gotoShowDownloading();
                            }
                        }
                        requestChain.proceed();
                    } else if(result == 102) {
                        // Result 102 means no update; only a custom listener is told, with a null
                        // item.
                        LogUtil.d("no result");
                        if(customUIListener != null) {
                            customUIListener.onRequestSuccess(null);
                        }
                    } else {
                        // Any other result goes to the custom listener as error 1013, with -100
                        // where other onError calls pass the update mode, plus the APK path; the
                        // built-in UI shows nothing.
                        if(customUIListener != null){
                            customUIListener.onError(1013, -100, GetApkPathUtil.getAPKPath(context));
                        }
                    }
                }

                @Override
                public void onDownloadChanged(RequestChain requestChain, int state, long id, long currentBytes, long totalBytes) {
                    LogUtil.d("update onDownloadChanged:" + state+", taskId:"+id);
                    // State 201 reports progress, which is kept within 0 to 100.
                    if (state == 201) {
                        int progress = 100;
                        if (totalBytes > 0) {
                            // The multiplication is done in float, so currentBytes * 100 can't
                            // overflow a long. For example, 512 of 2048 bytes gives 25 and 1 of 3
                            // gives 33, while a total of 0 or less reports 0.
                            progress = (int) ((float) currentBytes * 100 / (float) totalBytes);
                            LogUtil.d("update onDownloadChanged progress:" + progress);
                            if (progress >= 100) {
                                progress = 100;
                            } else if (progress > 0) {
                                progress = progress;
                            } else {
                                progress = 0;
                            }
                        } else {
                            progress = 0;
                        }

                        if (customUIListener != null) {
                            customUIListener.onDownloadProgress(mUpdateInfo.getUpdateMode(), progress);
                        } else {
                            if (mUpdateInfo.getUpdateMode() != 0 && viewManager != null) {
                                viewManager.setHandlerProgress(progress);
                            }
                        }
                    } else if (state == 202) {
                        // State 202 is a failed download. The built-in dialog is rewired so that
                        // its OK button quits the app for mode 2 and cancel does nothing, then it
                        // shows the failure.
                        if (customUIListener != null) {
                            customUIListener.onError(1010, mUpdateInfo.getUpdateMode(), null);
                        } else {
                            if(mUpdateInfo.getUpdateMode() != 0 &&viewManager != null){
                                viewManager.setListener(new CommonUpdateViewManager.Listener() {
                                    @Override public void onBtnOkClick() {
                                        if(mUpdateInfo.getUpdateMode() == 2 && upgradeSelfCallback != null){
                                            upgradeSelfCallback.quitApp();
                                        }
                                    }
                                    @Override public void onCancelClick(boolean ignoreChecked) {
                                    }
                                } );
                                viewManager.sendHandlerDownloadFailed(true);
                            }
                        }

                    } else if (state == 203 || state == 204) {
                        // States 203 and 204 both end the download; the UI moves to its install
                        // step and the chain is continued.
                        if (customUIListener != null) {
                            customUIListener.onDownloadComplete(mUpdateInfo.getUpdateMode(), null);
                        } else {
                            if (mUpdateInfo.getUpdateMode() != 0 && viewManager != null) {
                                viewManager.sendHandlerDownloadToInstall();
                            }
                        }
                        requestChain.proceed();
                    }
                }

                @Override
                public void onInstallChanged(int state, int errCode) {
                    LogUtil.d("update onInstallChanged:" + state);
                    // States 300 and 301 both call onStartInstall on a custom listener, but drive
                    // different built-in views: a toast for 300 and the installing screen for 301.
                    if (state == 300) {
                        if (customUIListener != null) {
                            customUIListener.onStartInstall(mUpdateInfo.getUpdateMode());
                        } else {
                            if (mUpdateInfo.getUpdateMode() != 0 && viewManager != null) {
                                viewManager.showStartInstallToast();
                            }
                        }
                    } else if (state == 301) {
                        if (customUIListener != null) {
                            customUIListener.onStartInstall(mUpdateInfo.getUpdateMode());
                        } else {
                            if (mUpdateInfo.getUpdateMode() != 0 && viewManager != null) {
                                viewManager.gotoShowInstalling();
                            }
                        }
                    } else if (state == 303) {
                        if (customUIListener != null) {
                            // For state 303, error code 8 is reported as 1016 and any other code
                            // as 1012.
                            if (errCode == 8) {
                                customUIListener.onError(1016, mUpdateInfo.getUpdateMode(), null);
                            } else {
                                customUIListener.onError(1012, mUpdateInfo.getUpdateMode(), null);
                            }
                        } else {
                            if (mUpdateInfo.getUpdateMode() != 0 && viewManager != null) {
                                viewManager.startInstallServicesFailed(1);
                            }
                        }
                    } else if (state == 302) {
                        if (customUIListener != null) {
                            // State 302 is a finished install and closes the built-in dialog.
                            customUIListener.onInstallFinish(mUpdateInfo.getUpdateMode());
                        } else {
                            if (mUpdateInfo.getUpdateMode() != 0 && viewManager != null) {
                                viewManager.sendHandlerDismissDialog();
                            }
                        }
                    } else if (state == 3) {
                        // States 3 and 2 are handled the same way as a state 303 failure whose
                        // error code isn't 8.
                        if (customUIListener != null) {
                            customUIListener.onError(1012, mUpdateInfo.getUpdateMode(), null);
                        } else {
                            if(mUpdateInfo.getUpdateMode() != 0 &&viewManager != null){
                                viewManager.startInstallServicesFailed(1);
                            }
                        }
                    } else if (state == 2) {
                        if (customUIListener != null) {
                            customUIListener.onError(1012, mUpdateInfo.getUpdateMode(), null);
                        } else {
                            if ( mUpdateInfo.getUpdateMode() != 0 &&viewManager != null) {
                                viewManager.startInstallServicesFailed(1);
                            }
                        }
                    }
                }
            });
        } else {
            LogUtil.d("startUpdate with CommonUpdateService");
            CommonUpdateService.getInstance(context).startUpdate(context, appKey);
        }
    }

    // 升级服务应用可用且版本不低于3400时走AppUpgradeApi
    private boolean isAppUpgradeAvailable() {
        // Because of short-circuiting, the installed version is looked up only once appUpgradeApi
        // exists and reports itself available. A false result sends all work through
        // CommonUpdateService.
        return appUpgradeApi != null &&
                appUpgradeApi.isAvailable() &&
                Utils.getVersionCode(context, "com.ralsadex.versionUpdateApp") >= 3400;
    }
}
