/*
 * Binds to an uninstall AIDL service in another package and forwards switch, agreement-time,
 * delete and app-list calls to it. One shared instance holds the bound interface and the listener,
 * so bindService must report true before the other calls are useful. The guarded calls return
 * false, null or nothing while the interface is null. loadSmartUninstallApp turns the remote
 * records into ApplicationInfo items and reads each icon file from the service package's files
 * directory. unBindService clears the interface and the listener.
 */
package com.ralsadex.cyberui.apputil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.IUninstallAidlServiceApi;
import com.ralsadex.cyberui.apputil.core.callback.OnBindUninstallListener;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.SharedData;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.tvweishi.aidl.IAutoUninstallInterface;
import com.ralsadex.tvweishi.aidl.UninstallAppInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除应用暴露接口
 */
public class UninstallAidlService implements IUninstallAidlServiceApi {

    /**
     * Eagerly created singleton returned by get(), so every caller shares one binding.
     */
    private static UninstallAidlService instance = new UninstallAidlService();

    /**
     * Set in onServiceConnected and cleared on disconnect or unbind. isConnected reports whether
     * it is non-null.
     */
    private IAutoUninstallInterface mUninstallInterface ;
    /**
     * Holds the listener from the latest bindService call made while unbound, and is told the
     * outcome on connect and disconnect.
     */
    private OnBindUninstallListener mListener;
    private String TAG = "UninstallAidlService";

    private ServiceConnection uninstallServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "uninstallServiceConnection onServiceConnected");
            if (iBinder != null) {
                // asInterface wraps the binder in a proxy, so later calls go across to the service
                // process.
                mUninstallInterface = IAutoUninstallInterface.Stub.asInterface(iBinder);
                mListener.onResult(true);
            }else{
                // A null binder is reported as a failure and leaves the interface unset.
                mListener.onResult(false);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "uninstallServiceConnection onServiceDisconnected");
            // Dropping the interface makes isConnected false, and the guarded calls stop
            // forwarding until a new bind succeeds.
            mUninstallInterface=null;
            mListener.onResult(false);
        }
    };

    public static UninstallAidlService get() {
        return instance;
    }

    @Override
    public void bindService(Context mContext, OnBindUninstallListener mBindUninstallListener) {
        // When already bound, the listener gets true at once, with no rebind and without replacing
        // the stored listener.
        if (this.mUninstallInterface != null) {
            mBindUninstallListener.onResult(true);
            return;
        }
        this.mListener = mBindUninstallListener;
        String pkName = PackageUtil.findTGuard(mContext);
        Log.d(TAG, "bindService: pkName " + pkName);
        // An empty package name from PackageUtil.findTGuard means no host package was found, and
        // the listener gets false.
        if (!TextUtils.isEmpty(pkName)) {
            Intent intent = new Intent();
            intent.setPackage(pkName);
            intent.setAction("com.ralsadex.tvweishi.action.AutoUninstallService");
            // The intent is resolved first, so a missing service is reported as false without
            // attempting a bind.
            ResolveInfo resolveInfo = AppUtils.getResovleInfo(mContext, intent, "service");
            Log.d(TAG, "bindService: resolveInfo " + resolveInfo);
            if (resolveInfo != null) {
                try {
                    // On success, the outcome reaches the listener later through
                    // uninstallServiceConnection, not from this call.
                    mContext.bindService(intent, uninstallServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    Log.d(TAG, "bind service error:" + e.getMessage());
                    if (mBindUninstallListener != null) {
                        mBindUninstallListener.onResult(false);
                    }
                }

            } else {
                Log.d(TAG, "bind service error: service is not exist ");
                if (mBindUninstallListener != null) {
                    mBindUninstallListener.onResult(false);
                }
            }
        } else {
            if (mBindUninstallListener != null) {
                mBindUninstallListener.onResult(false);
            }
        }
    }

    /**
     * 解绑服务
     */
    @Override
    public void unBindService(Context mContext) {
        try {
            // If unbindService throws, the exception is logged and the interface and listener keep
            // their values.
            mContext.unbindService(uninstallServiceConnection);
            mUninstallInterface = null;
            mListener = null;
        } catch (Exception e) {
            Logger.d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 获取当前智能删除功能是否已经打开
     *
     * @return
     */
    @Override
    public boolean getSwitchStates() {
        if (this.mUninstallInterface != null) {
            try {
                // A remote failure is logged and falls through to false, the same result as when
                // unbound.
                return mUninstallInterface.getSwitchStates();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    } /**
     * 是否已连接服务
     *
     * @return
     */
    @Override
    public boolean isConnected() {
        return  mUninstallInterface!=null;
    }


    /**
     * 修改当前智能删除功能是否已经打开
     */
    @Override
    public void setSwitchStates(boolean state) {
        if (this.mUninstallInterface != null) {
            try {
                mUninstallInterface.setSwitchStates(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载待删除应用
     *
     * @param mContext
     * @return
     */
    @Override
    public List<ApplicationInfo> loadSmartUninstallApp(Context mContext) {
        List<UninstallAppInfoBean> beans = null;
        try {
            // Any exception, including a remote error or one from the helper, is logged and gives
            // null instead of a list.
            beans = this.mUninstallInterface.getUninstallAppInfo();
            Log.d(TAG, "uninstallServiceConnection beans : " + beans.size());
            return loadSmartUninstallApp(mContext, beans);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取点击同意删除协议后的本地时间
     *
     * @return
     * @throws RemoteException
     */
    @Override
    public long getAgreeTimeMillisByLauncher() throws RemoteException {
        // Unlike the guarded getters, this method passes RemoteException on to the caller.
        return this.mUninstallInterface.getAgreeTimeMillisByLauncher();
    }

    /**
     * 获取点击同意删除协议后的全局时间
     *
     * @return
     * @throws RemoteException
     */
    @Override
    public long getAgreeTimeMillisByTvWeiShi() throws RemoteException {
        return mUninstallInterface.getAgreeTimeMillisByTvWeiShi();

    }

    /**
     * 根据包名删除应用信息
     *
     */
    @Override
    public void deleteAppInfoByPkg(String pkg_name){
        // A RemoteException is logged and swallowed, so the caller cannot tell whether the delete
        // succeeded.
        try {
            mUninstallInterface.deleteAppInfoByPkg(pkg_name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowUDisk() throws RemoteException {
        return mUninstallInterface.isShowUDisk();
    }


    /**
     * 获取智能删除的应用列表
     *
     * @param mContext
     * @param beans
     * @return
     */
    private List<ApplicationInfo> loadSmartUninstallApp(Context mContext, List<UninstallAppInfoBean> beans) throws Exception {
        // Each package's top position and weight are read from two SharedData stores, with 0 when
        // the package has no entry.
        SharedData mTopSharedData = AppUtils.getShareTop(mContext);
        SharedData mTopSharedDataWeight = AppUtils.getShareTopWeight(mContext);
        Bitmap originImg = null;
        ApplicationInfo mApplicationInfo = null;
        List<ApplicationInfo> appInfos = new ArrayList<ApplicationInfo>();
        // The result is all or nothing: the first record with a short authority or an unreadable
        // icon file makes the whole method return null.
        for (UninstallAppInfoBean bean : beans) {
            mApplicationInfo = new ApplicationInfo();
            mApplicationInfo.isSmartUninstall = true;
            mApplicationInfo.title = bean.appName;
            mApplicationInfo.flags = 1;
            Intent mAiidIntent = new Intent();
            mAiidIntent.setPackage(bean.pkgName);
            mApplicationInfo.intent = mAiidIntent;
            String imagePath = bean.iconUri;
            final ComponentName mComponentName = new ComponentName(bean.pkgName, "");
            mApplicationInfo.componentName = mComponentName;
            mApplicationInfo.topPosition = mTopSharedData.readData(bean.pkgName, 0L);
            mApplicationInfo.topWeight = mTopSharedDataWeight.readData(bean.pkgName, 0L);
            String fileProvider = "";

            if (mUninstallInterface != null) {
                // The authority is fetched for every record. While unbound it stays empty, and ""
                // splits into one part, so the method returns null.
                fileProvider = mUninstallInterface.getFileProviderAuthority();
            }

            String[] strs = fileProvider.split("\\.");
            if (strs.length < 3) {
                return null;
            }

            // The first three dot-separated parts of the authority are taken as the package whose
            // files directory holds the icons. Example: authority a.b.c.files gives
            // /data/data/a.b.c/files.
            String packageName = strs[0] + "." + strs[1] + "." + strs[2];
            String imageRelativePath = "/data/data/" + packageName + "/files";
            // iconUri is resolved relative to that directory.
            File file = new File(imageRelativePath, imagePath);
            if (file.isFile() && file.exists() && file.canRead()) {
                originImg = BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                return null;
            }

            if (StringUtils.isEmpty(file.getAbsolutePath())) {
                return null;
            }
            Log.d(TAG, "oBitmap : " + originImg.toString());
            int width = originImg.getWidth();
            int height = originImg.getHeight();
            Log.d(TAG, "oBitmap package : " + bean.pkgName + " height : " + height + " , widht : " + width);
            // An icon larger than 156 pixels on either side is zoomed to 156 by 156, and a smaller
            // one keeps its size.
            if (width > 156 || height > 156) {
                originImg = BitmapUtil.zoomBitmap(originImg, 156, 156);
            }

            Log.v(TAG, "zoomBitmap package : " + bean.pkgName + " height : " + originImg.getHeight() + " , widht : " + originImg.getWidth());

            // 圆角半径按图标相对156像素的比例缩放
            float mCornerRadius = 15f * (originImg.getWidth() / 156f);
            // Example: a 104-pixel-wide icon gives radii of 15*104/156 = 10 and 24*104/156 = 16.
            float mCornerRadius24 = 24f * (originImg.getWidth() / 156f);
            // Two rounded copies are stored: iconBitmap uses the smaller radius and
            // cornerIconBitmap the larger.
            mApplicationInfo.iconBitmap = BitmapUtil.getRoundedCornerBitmap(originImg, mCornerRadius);
            mApplicationInfo.cornerIconBitmap = BitmapUtil.getRoundedCornerBitmap(originImg, mCornerRadius24);
            appInfos.add(mApplicationInfo);
        }
        return appInfos;

    }


}
