/*
 * A process-wide singleton that binds to the uninstall AIDL service reached through IAppUtilApi
 * and tells registered observers when that service is connected. asyncBindService starts the
 * binding. Its result callback notifies every observer, but only if the service then reports
 * connected. Observers that register while already connected are called at once. The observer list
 * is guarded by locking on the instance.
 */
package com.ralsadex.mlauncher.apps.utils;

import android.content.Context;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.apputil.core.callback.OnBindUninstallListener;

import java.util.ArrayList;
import java.util.List;

public class ApplicationServiceManager {

    private static final String TAG = ApplicationServiceManager.class.getSimpleName();
    public static final String AUTO_UNINSTALL_ACTION = "com.ralsadex.tvweishi.action.AutoUninstallService";
    /**
     * 微视包名
     */
    public static final String TVWEISHI_PACKAGE_NAME = "com.ralsadex.tvweishi";
    /**
     * volatile makes double-checked locking publish a fully built instance to other threads.
     */
    private static volatile ApplicationServiceManager mInstance;
    private final List<Observer> mObservers = new ArrayList<>();

    public interface Observer{
        void onGetInterface();
    }

    public static ApplicationServiceManager getInstance(){
        if (mInstance == null){
            synchronized (ApplicationServiceManager.class){
                if (mInstance == null){
                    mInstance = new ApplicationServiceManager();
                }
            }
        }
        return mInstance;
    }

    private ApplicationServiceManager(){

    }

    public void asyncBindService(Context context) {
        if (context == null) {
            return;
        }
        CA.of(IAppUtilApi.class).getUninstallAidlService().bindService(context, new OnBindUninstallListener() {
            @Override
            public void onResult(boolean isSuccess) {
                // Runs for success and failure alike; notifyAllObserver checks the connection
                // itself.
                notifyAllObserver();
            }
        });
    }

    public void unbindService(Context context) {
        if (context == null) {
            return;
        }
        CA.of(IAppUtilApi.class).getUninstallAidlService().unBindService(context);
    }

    /**
     * Null and duplicate observers are ignored. The connection check and immediate callback run
     * outside the lock, so a late observer can be called again by a later bind result.
     */
    public void registerObserver(Observer observer){
        if (observer == null){
            return;
        }
        synchronized (this) {
            if (observer != null ) {
              if (mObservers.contains(observer)) {
                return;
              }
            }
            mObservers.add(observer);
        }
        boolean isConnected = CA.of(IAppUtilApi.class).getUninstallAidlService().isConnected();
        if (isConnected){
            observer.onGetInterface();
        }
    }

    public void unregisterObserver(Observer observer){
        synchronized (this) {
            if (observer != null && mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    public void clear() {
        synchronized (this) {
            mObservers.clear();
        }
    }

    /**
     * 当获取到服务时，触发该方法
     */
    private void notifyAllObserver(){
        boolean isConnected = CA.of(IAppUtilApi.class).getUninstallAidlService().isConnected();
        if (isConnected){
            synchronized (this) {
                //从后面往前面通知
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    Observer observer = mObservers.get(i);
                    observer.onGetInterface();
                }
            }
        }
    }
}
