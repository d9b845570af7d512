/*
 * Looks up the store's app name and icon URL for a list of packages through the store's
 * third-party binder service. getAppInfo stores the context, list and callback in fields, then
 * binds on an IO thread. On connect, another IO task queries the service for each package, hands
 * the results to the callback and unbinds. A failed bind yields a null result instead. Because the
 * request lives in fields, a second getAppInfo before the first finishes replaces the list and
 * callback that the pending query reads.
 */
package com.ralsadex.appmarket2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.appmarket2.thirdParty.IThirdPartyService;
import com.ralsadex.appmarket2.thirdParty.ThirdAppInfo;
import com.ralsadex.cyberui.downloadplatform.QueryAppInfoCallback;
import com.ralsadex.cyberui.downloadplatform.StoreAppInfo;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreQueryAppInfo {

    private final String TAG = StoreQueryAppInfo.class.getSimpleName();
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind. RequestAPIRunnable reads it
     * without a null check.
     */
    private IThirdPartyService mIThirdPartyService;
    public static final String mAction = "com.ralsadex.appmarket2.thirdParty.ThirdPartyService";
    public static final String mPackageName = "com.ralsadex.appmarket2";
    private List<String> packageList;
    private Context mContext;
    private QueryAppInfoCallback queryAppInfoCallback;


    /**
     * This same connection object must be passed to unbindService, so it is created once and kept.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) { //服务断开
            Log.i(TAG, "-onServiceDisconnected--packagename===" + name.getPackageName() + "-classname-" + name.getClassName());
            mIThirdPartyService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {//服务连接
            // A null binder leaves the proxy unset and starts no query, so the callback is not
            // called on this path.
            if (service == null) {
                return;
            }
            try {
                mIThirdPartyService = IThirdPartyService.Stub.asInterface(service);
                // Posted to the IO pool so the remote calls do not run on the thread that
                // delivers onServiceConnected.
                ThreadUtils.post2IoThreadPool(new NamedRunnable("StoreQuery") {
                    @Override
                    protected void execute() {
                        new RequestAPIRunnable().run();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * If any argument is null, the method does nothing and never calls back. An empty list still
     * binds, and the callback later receives an empty list.
     */
    public void getAppInfo(Context context, List<String> packageList, QueryAppInfoCallback queryAppInfoCallback) {
        if (context != null && packageList != null && queryAppInfoCallback != null) {
            this.mContext = context;
            this.packageList = packageList;
            this.queryAppInfoCallback = queryAppInfoCallback;
            bindService(context);
        }
    }

    /**
     * The parameter shadows the field of the same name, and callers pass the same context.
     */
    private void bindService(Context mContext) {
        ThreadUtils.post2IoThreadPool(new NamedRunnable("BindStoreQ") {
            @Override
            protected void execute() {
                Log.i(TAG, "bangdingservice====");
                Intent intent = new Intent();
                intent.setPackage(mPackageName);
                intent.setAction(mAction);
                // bindService returns false when no service matches the package and action. In
                // that case the callback gets null rather than an empty list, and nothing needs
                // unbinding.
                boolean bindResult = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                if (!bindResult) {
                    queryAppInfoCallback.queryAppInfo(null);
                }
            }
        });
    }


    private class RequestAPIRunnable implements Runnable {

        @Override
        public void run() {
            // Packages the store returns null for, or whose call throws an exception, are left
            // out. The list can therefore be shorter than packageList and carries no index match,
            // but it is never null.
            List<StoreAppInfo> storeAppInfoList = new ArrayList<>();
            // Makes one checkOnline remote call per package, in list order and one after another
            // on this IO thread.
            for (int i = 0; i < packageList.size(); i++) {
                try {
                    String packageName = packageList.get(i);
                    // If the service disconnected meanwhile, the proxy is null; each remaining
                    // call then throws and that package is skipped.
                    ThirdAppInfo appInfo = mIThirdPartyService.checkOnline(packageName);
                    if (appInfo != null) {
                        StoreAppInfo storeAppInfo = new StoreAppInfo();
                        storeAppInfo.setStoreAppIconUrl(appInfo.getPicUrl());
                        storeAppInfo.setStoreAppName(appInfo.getAppName());
                        storeAppInfoList.add(storeAppInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The callback runs on the IO pool thread, before the service is unbound.
            queryAppInfoCallback.queryAppInfo(storeAppInfoList);
            unBindService();
        }
    }


    private void unBindService() {
        try {
            Log.i(TAG, "unBindService");
            // The proxy is cleared before unbinding. Any exception from unbindService, such as for
            // a connection no longer registered, is printed and swallowed.
            this.mIThirdPartyService = null;
            if (this.mContext != null && this.mServiceConnection != null) {
                this.mContext.unbindService(this.mServiceConnection);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
