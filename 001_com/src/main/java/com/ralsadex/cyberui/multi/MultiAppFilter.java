/*
 * Keeps one DownloadWindowProxy per app package whose download has started, and forwards download
 * setup, listener and reporting calls to it by package name. Until a package is registered, setup
 * calls go to a single pending proxy held in the field proxy. notifyStartDownLoadAndShowDialog
 * registers that pending proxy under the package, starts it, and clears the field so the next
 * package begins with a fresh proxy. The expected order is the init and set calls for one package,
 * then notifyStartDownLoadAndShowDialog, then removeMapFilter when it ends.
 */
package com.ralsadex.cyberui.multi;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.ralsadex.cyberui.downloadplatform.DownloadDialogStateListener;
import com.ralsadex.cyberui.downloadplatform.DownloadProgressCallBack;
import com.ralsadex.cyberui.downloadplatform.IDownloadPlatformResultListener;
import com.ralsadex.cyberui.downloadplatform.MediaInfoBean;
import com.ralsadex.cyberui.downloadplatform.MiniLauncherDownloadCallback;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.widget.DownloadWindowProxy;

import java.util.Map;
import java.util.Objects;

/**
 * this class use manager downloading app
 */
public class MultiAppFilter {

    private static final String TAG = "Launcher_" + MultiAppFilter.class.getSimpleName();

    /**
     * printMultiMapFilter sets this back to null once no package is registered, so the next
     * getInstance builds a new instance.
     */
    private static MultiAppFilter multiAppFilter;
    /**
     * Maps a package name to the proxy of its started download; it is created on the first
     * registration and set to null again when emptied, so readers check for null first.
     */
    private Map<String, DownloadWindowProxy> multiMapFilter;

    /**
     * Pending proxy that is not yet bound to any package; the packageName argument is not
     * consulted while it is used, so setup for two packages before either starts configures the
     * same proxy.
     */
    private DownloadWindowProxy proxy;

    /**
     * The second null check inside the class lock keeps a thread that waited on the lock from
     * replacing the instance that another thread just built.
     */
    public static MultiAppFilter getInstance() {
        if (multiAppFilter == null) {
            synchronized (MultiAppFilter.class) {
                if (multiAppFilter == null)
                    multiAppFilter = new MultiAppFilter();
            }
        }
        return multiAppFilter;
    }

    private MultiAppFilter() {
    }

    /**
     * A null proxy or an empty package name is ignored, and an existing entry for the package is
     * kept rather than replaced.
     */
    private void addMapFilter(String key_packageName, DownloadWindowProxy value) {
        if (value == null || TextUtils.isEmpty(key_packageName)) {
            Logger.d(TAG, "addMapFilter key_packageName = " + key_packageName + " is empty or value DownloadWindowProxy is  null");
            return;
        }

        Logger.d(TAG, "addMapFilter key_packageName = " + key_packageName);
        if (multiMapFilter == null) {
            multiMapFilter = new ArrayMap<>();
        }
        if (getMapFilter(key_packageName) == null) {
            multiMapFilter.put(key_packageName, value);
        }
        printMultiMapFilter();
    }

    /**
     * After removal, appIsDownloading returns false for the package and calls for it go to the
     * pending proxy again; removing the last entry also drops the singleton through
     * printMultiMapFilter.
     */
    public void removeMapFilter(String key_packageName) {
        if (multiMapFilter == null || multiMapFilter.isEmpty()) {
            Logger.d(TAG, "removeMapFilter key_packageName = " + key_packageName + " not exist!");
            return;
        }
        Logger.d(TAG, "removeMapFilter key_packageName = " + key_packageName);
        DownloadWindowProxy proxy = multiMapFilter.get(key_packageName);
        if (proxy != null) {
            multiMapFilter.remove(key_packageName);
        } else {
            Logger.d(TAG, "removeMapFilter key_packageName = " + key_packageName + " value is null obj");
        }
        printMultiMapFilter();
    }

    private void printMultiMapFilter() {
        // Besides logging, this is where an emptied map is discarded and the static instance
        // cleared, after which this instance's pending proxy can no longer be reached through
        // getInstance.
        if (multiMapFilter == null || multiMapFilter.isEmpty()) {
            Logger.d(TAG, "obj multiMapFilter = null or isEmpty");
            if (multiMapFilter != null) {
                multiMapFilter.clear();
            }
            multiMapFilter = null;
            multiAppFilter = null;
            return;
        }
        // Exceptions while logging entries, such as one thrown from a value's toString, are caught
        // so that logging cannot break the caller.
        try {
            for (ArrayMap.Entry<String, DownloadWindowProxy> entry : multiMapFilter.entrySet()) {
                Logger.d(TAG, "key = " + entry.getKey() + " , value = " + entry.getValue().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when nothing is registered and when the package is unknown, and callers
     * treat null as not downloading.
     */
    private DownloadWindowProxy getMapFilter(String key_packageName) {
        if (multiMapFilter == null || multiMapFilter.isEmpty()) {
            return null;
        }

        DownloadWindowProxy proxy = multiMapFilter.get(key_packageName);
        if (proxy == null) {
            Logger.d(TAG, "getMapFilter key_packageName = " + key_packageName + " value is null obj");
            return null;
        }
        return proxy;
    }

    ///多任务
    public void initSimpleDownloadView(Context context, String packageName) {
        // Each delegating method below follows this pattern: a registered package's own proxy gets
        // the call, and any other call goes to the pending proxy, which is created on first use.
        if (getMapFilter(packageName) != null) {
            getMapFilter(packageName).initSimpleDownloadView(context);
        } else {
            if (proxy == null) {
                proxy = new DownloadWindowProxy();
            }
            proxy.initSimpleDownloadView(context);
        }
    }


    public void initContext(Context context, String packageName) {
        if (getMapFilter(packageName) != null) {
            getMapFilter(packageName).initContext(context);
        } else {
            if (proxy == null) {
                proxy = new DownloadWindowProxy();
            }
            proxy.initContext(context);
        }
    }


    public void initFullInfoDownloadView(Context context, String packageName) {
        if (getMapFilter(packageName) != null) {
            getMapFilter(packageName).initFullInfoDownloadView(context);
        } else {
            if (proxy == null) {
                proxy = new DownloadWindowProxy();
            }
            proxy.initFullInfoDownloadView(context);
        }
    }


    public void initDownloadCommonParams(String packageName, String downloadPath, String savePathPkgName, int isEnabled, int sourceType, int appType, boolean showDownApkSource) {
        if (getMapFilter(packageName) != null) {
            getMapFilter(packageName).initDownloadCommonParams(packageName, downloadPath, savePathPkgName, isEnabled, sourceType, appType, showDownApkSource);
        } else {
            if (proxy == null) {
                proxy = new DownloadWindowProxy();
            }
            proxy.initDownloadCommonParams(packageName, downloadPath, savePathPkgName, isEnabled, sourceType, appType, showDownApkSource);
            // Only the pending path also calls initAppStorePlatform; a registered package keeps
            // the platform set up before it started.
            proxy.initAppStorePlatform();
        }
    }


    public void setDownloadCallBackListener(IDownloadPlatformResultListener downloadCallBackListener, String packageName) {
        if (getMapFilter(packageName) != null) {
            getMapFilter(packageName).setDownloadCallBackListener(downloadCallBackListener);
        } else {
            if (proxy == null) {
                proxy = new DownloadWindowProxy();
            }
            proxy.setDownloadCallBackListener(downloadCallBackListener);
        }
    }


    public void setProgressCallBackListener(DownloadProgressCallBack progressCallBackListener, String packageName) {
        if (getMapFilter(packageName) != null) {
            getMapFilter(packageName).setDownloadProgressCallback(progressCallBackListener);
        } else {
            if (proxy == null) {
                proxy = new DownloadWindowProxy();
            }
            proxy.setDownloadProgressCallback(progressCallBackListener);
        }
    }

    public void setMiniLauncherDownloadCallbackListener(MiniLauncherDownloadCallback miniLauncherDownloadCallback, String packageName) {
        if (getMapFilter(packageName) != null) {
            getMapFilter(packageName).setMiniLauncherDownloadCallback(miniLauncherDownloadCallback);
        } else {
            if (proxy == null) {
                proxy = new DownloadWindowProxy();
            }
            proxy.setMiniLauncherDownloadCallback(miniLauncherDownloadCallback);
        }
    }


    public void setDownloadDialogStateListener(DownloadDialogStateListener downloadDialogStateListener, String packageName) {
        if (getMapFilter(packageName) != null) {
            getMapFilter(packageName).setDownloadDialogStateListener(downloadDialogStateListener);
        } else {
            if (proxy == null) {
                proxy = new DownloadWindowProxy();
            }
            proxy.setDownloadDialogStateListener(downloadDialogStateListener);
        }
    }


    public void initDownloadFullParams(MediaInfoBean mediaInfoBean, String packageName) {
        if (getMapFilter(packageName) != null) {
            getMapFilter(packageName).initDownloadFullParams(mediaInfoBean);
        } else {
            if (proxy == null) {
                proxy = new DownloadWindowProxy();
            }
            proxy.initDownloadFullParams(mediaInfoBean);
        }
    }


    public void notifyStartDownLoadAndShowDialog(String packageName) {
        // For a package that is already registered, only the dialog is triggered again, and no
        // proxy is created or registered.
        DownloadWindowProxy downloadWindowProxy = getMapFilter(packageName);
        if (downloadWindowProxy != null) {
            Logger.d(TAG, "notifyStartDownLoadAndShowDialog: appPackageName = " + packageName);
            downloadWindowProxy.notifyStartDownLoadAndShowDialog();
        } else {
            if (proxy == null) {
                proxy = new DownloadWindowProxy();
            }
            // If packageName is empty, addMapFilter refuses it, so the download still starts but
            // is not tracked and appIsDownloading stays false.
            addMapFilter(packageName, proxy);
            proxy.notifyStartDownLoadAndShowDialog();
            proxy = null;
        }
    }

    /**
     * True from a successful registration in notifyStartDownLoadAndShowDialog until
     * removeMapFilter runs for the same package.
     */
    public boolean appIsDownloading(String packageName) {
        return getMapFilter(packageName) != null;
    }

    public void reportBi(String eventCode, String packageName, int platform, Object errorCode) {
        // Reporting needs a registered proxy; a null errorCode is passed on as null rather than
        // the text "null", and other values are passed as their toString.
        DownloadWindowProxy downloadWindowProxy = getMapFilter(packageName);
        if (downloadWindowProxy != null) {
            downloadWindowProxy.reportBi(eventCode, packageName, platform, Objects.toString(errorCode, null));
        } else {
            Logger.d(TAG, "reportBi error. Object DownloadWindowProxy was not exit");
        }

    }

    public void resetDownloadWindow(String packageName) {
        // Only a registered package's window is reset, and the pending proxy is left unchanged.
        DownloadWindowProxy downloadWindowProxy = getMapFilter(packageName);
        if (downloadWindowProxy != null) {
            downloadWindowProxy.resetDownloadWindow();
        } else {
            Logger.d(TAG, "reportBi error. Object DownloadWindowProxy was not exit");
        }
    }
}
