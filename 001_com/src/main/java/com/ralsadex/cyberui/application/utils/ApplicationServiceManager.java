/*
 * Keeps one shared binding to the uninstall service reached through the IAppUtilApi component, and
 * tells registered observers when that service is connected. Observers that register after the
 * connection exists are called at once. Those that registered earlier are called from the bind
 * result. The observer list is guarded by the manager's own lock.
 */
package com.ralsadex.cyberui.application.utils;

import android.content.Context;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.apputil.core.callback.OnBindUninstallListener;

import java.util.ArrayList;
import java.util.List;

public class ApplicationServiceManager {
    private static final String TAG = ApplicationServiceManager.class.getSimpleName();

    public static final String TVWEISHI_PACKAGE_NAME = "com.ralsadex.tvweishi";//微视包名
    public static final String AUTO_UNINSTALL_ACTION = "com.ralsadex.tvweishi.action.AutoUninstallService";//微视智能卸载action
    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance to other
     * threads.
     */
    private static volatile ApplicationServiceManager mInstance;
    private final List<Observer> mObservers = new ArrayList<>();

    public static ApplicationServiceManager getInstance() {
        if (mInstance == null) {
            synchronized (ApplicationServiceManager.class) {
                if (mInstance == null) {
                    mInstance = new ApplicationServiceManager();
                }
            }
        }
        return mInstance;
    }

    private ApplicationServiceManager() {
    }


    public void asyncBindService(Context context) {
        if (context == null) {
            return;
        }
        // The bind result is not checked here. notifyAllObserver checks the connection itself, so
        // a failed bind notifies no one.
        CA.of(IAppUtilApi.class).getUninstallAidlService().bindService(context, new OnBindUninstallListener() {
            @Override
            public void onResult(boolean isConnect) {
                notifyAllObserver();
            }
        });
    }

    public void unbindService(Context context) {
        if (context != null) {
            CA.of(IAppUtilApi.class).getUninstallAidlService().unBindService(context);
        }

    }

    public void registerObserver(Observer observer) {
        if (observer == null) {
            return;
        }

        synchronized (this) {
            // Registering the same observer twice is ignored, so it is never notified twice for
            // one event.
            if (observer == null || mObservers.contains(observer)) {
                return;
            }
            mObservers.add(observer);
        }

        // Called outside the lock, and only when already connected. Otherwise the observer waits
        // for the next bind result.
        if (CA.of(IAppUtilApi.class).getUninstallAidlService().isConnected()) {
            observer.onGetInterface();
        }
    }

    public void unregisterObserver(Observer observer) {
        synchronized (this) {
            if (observer == null || !mObservers.contains(observer)) {
                return;
            }
            mObservers.remove(observer);
        }
    }

    public void clear() {
        synchronized (this) {
            mObservers.clear();
        }
    }

    private void notifyAllObserver() {
        if (!CA.of(IAppUtilApi.class).getUninstallAidlService().isConnected()) {
            return;
        }

        synchronized (this) {
            // Observers are called while the lock is held. The lock is reentrant, so a callback
            // may unregister itself, and walking from the end keeps the remaining indexes valid.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onGetInterface();
            }
        }
    }

    public interface Observer {
        void onGetInterface();
    }

}
