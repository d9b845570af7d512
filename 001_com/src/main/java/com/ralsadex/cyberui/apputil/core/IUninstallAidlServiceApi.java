/*
 * Wraps an uninstall service connection: bind with a Context and an OnBindUninstallListener, check
 * isConnected, unbind, and read switch state, smart-uninstall app lists and agreement times.
 */
package com.ralsadex.cyberui.apputil.core;

import android.content.Context;
import android.os.RemoteException;

import com.ralsadex.cyberui.apputil.core.callback.OnBindUninstallListener;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;

import java.util.List;

public interface IUninstallAidlServiceApi {

    void bindService(Context context, OnBindUninstallListener listener);

    void unBindService(Context context);

    void deleteAppInfoByPkg(String pkgName);

    boolean getSwitchStates();

    void setSwitchStates(boolean switchStates);

    List<ApplicationInfo> loadSmartUninstallApp(Context context);

    /**
     * These three calls declare RemoteException, the Android binder error for a failed
     * cross-process call, so callers must catch or rethrow it.
     */
    long getAgreeTimeMillisByLauncher() throws RemoteException;
    long getAgreeTimeMillisByTvWeiShi() throws RemoteException;

    boolean isShowUDisk() throws RemoteException;

    boolean isConnected();
}
