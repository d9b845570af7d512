/*
 * Keeps a binding to a user-center service in a separate package, fetches the signed-in member's
 * details from it, and passes those details to registered listeners. Binding is attempted only
 * when the installed service package's version code is above the supported threshold. On
 * connection it registers a binder callback and requests details; the callback parses the JSON
 * reply, caches it in userinfo and notifies every listener. Queries and listener-list changes run
 * on one worker thread, while callbacks arrive on binder threads. A logout broadcast clears the
 * cached login fields, and one shared instance is created lazily.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.usercenter.aidl.IUserCenterListener;
import com.ralsadex.usercenter.aidl.IUserCenterService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 和用户中心交互工具类
 */
public class UserCenterInteractiveUtil {
    /**
     * Single shared instance, created by getIntance on first use.
     */
    private static UserCenterInteractiveUtil instance;
    private String TAG = "cyber.UserCenterInteractiveUtil";
    /**
     * Passed with every listener registration and detail request, so setAppID only takes effect
     * for calls made after it.
     */
    private String appid = "YOUR_APP_ID";
    private IUserCenterService mIUserCenterService;
    private MyWorkerThread mWorkThread = null;
    private Context mContext = null;
    /**
     * Last parsed member details; written by the binder callback, read on the worker thread and
     * cleared by the logout receiver.
     */
    public MemberUserInfo userinfo;
    /**
     * Binding proceeds only when the installed version code is strictly greater than this, so
     * exactly 3212 is rejected.
     */
    private final int USERCENTER_SUPPORT_VERSION = 3212;
    private final String USERCENTER_PACKAGENAME = "com.ralsadex.usercenter";
    private final String USERCENTER_BIND_SERVICES = "com.ralsadex.usercenter.UserCenterService";
    /**
     * Once true, getUserDetailInfo replays the cached userinfo instead of asking the service
     * again.
     */
    public boolean isLoaded = false;

    /**
     * Each retry waits 5000 ms longer than the one before, for at most 5 retries;
     * mCurrentRetryTimes counts them and isConnectRetrying marks a pending retry.
     */
    private final int mRetryMaxCount = 5;
    private final int mRetryIncrement = 5 * 1000;
    private int mCurrentRetryTimes = 0;
    private boolean isConnectRetrying = false;

    private final Runnable mConnectRetryRunnable = () -> bindService();

    /**
     * Counts rebinds after DeadObjectException, shared by the connect path and the detail query
     * and capped by DEAD_TRYCOUNT_MAX.
     */
    public int deadtrycount = 0;
    private final int DEAD_TRYCOUNT_MAX = 3;

    /**
     * Creates the worker thread and hands the same thread to MemberRequestUtil, then listens for
     * the user-center logout action.
     */
    private UserCenterInteractiveUtil(Context context) {
        mContext = context;
        mWorkThread = new MyWorkerThread("MemberReminderUtil");
        MemberRequestUtil.getIntance(mContext).setThread(mWorkThread);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralsadex.usercenter.userlogout.Action");
        context.registerReceiver(new UserReceiver(), filter);
    }

    /**
     * Double-checked locking; only the context from the first call is kept, and later contexts are
     * ignored.
     */
    public static UserCenterInteractiveUtil getIntance(Context context) {
        if (instance == null) {
            synchronized (UserCenterInteractiveUtil.class) {
                if (instance == null) {
                    instance = new UserCenterInteractiveUtil(context);
                }
            }
        }
        return instance;
    }

    class UserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("VipCardViewModel", "UserReceiver onReceive action : " + intent.getAction());
            // Details may not have arrived yet, so the null check avoids clearing a missing
            // object.
            if (userinfo != null) {
                userinfo.setHuan_id("");
                userinfo.setIsLogIn(false);
            }
        }
    }

    public void setAppID(String appid) {
        this.appid = appid;
    }

    private ServiceConnection usercenterConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isConnectRetrying = false;
            mIUserCenterService = IUserCenterService.Stub.asInterface(service);
            Log.d(TAG, "bindService  onServiceConnected === usercenterConnection");
            if (mIUserCenterService != null) {
                try {
                    // Removing first keeps a rebind from registering the same callback twice under
                    // this appid.
                    mIUserCenterService.removeListener(mUserCenterListener,appid);
                    mIUserCenterService.addListener(mUserCenterListener,appid);
                    Log.v(TAG, "onServiceConnected");
                    getUserDetailInfo();
                } catch (DeadObjectException e) {
                    Log.v(TAG, "DeadObjectException deadtrycount:" + deadtrycount);
                    e.printStackTrace();
                    // A dead binder during registration triggers a rebind, up to 3 times in total.
                    if (deadtrycount < DEAD_TRYCOUNT_MAX) {
                        bindService();
                        deadtrycount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "bindService  onServiceDisconnected");
            // Clearing the reference lets the alive check and getUserDetailInfo see that the
            // service is gone; the check runs 1 s later.
            mIUserCenterService = null;
            mWorkThread.postDelayed(checkServiceAliveRunnable, 1000);
        }
    };

    /**
     * Rebinds after a disconnect. Each failed bind adds 2000 ms to mTryTime and reposts with
     * mTryTime + 1000, so attempts run at 1 s, then 3 s later, then 5 s later; the third failure
     * resets both counters and stops.
     */
    private Runnable checkServiceAliveRunnable = new Runnable() {
        private static final int MAX_COUNT = 3;
        private long mTryTime = 0;
        private int mTryCount = 0;

        @Override
        public void run() {
            try {
                // The service reconnected in the meantime, so no rebind is needed.
                if (mIUserCenterService != null) {
                    return;
                }

                if (mContext == null) {
                    return;
                }

                if (mTryCount >= MAX_COUNT) {
                    return;
                }

                Intent intent = new Intent();
                intent.setAction(USERCENTER_BIND_SERVICES);
                intent.setPackage(USERCENTER_PACKAGENAME);
                mContext.startService(intent);
                boolean isConnection = mContext.bindService(intent, usercenterConnection,
                        Context.BIND_AUTO_CREATE);

                Log.i(TAG, "isConnection == " + isConnection);

                if (!isConnection) {
                    mTryTime = mTryTime + 1 * 2000;
                    mTryCount = mTryCount + 1;

                    Log.d(TAG, "mTryTime ===" + mTryTime + "==mTryCount==" + mTryCount);

                    if (mTryCount >= MAX_COUNT) {
                        mTryTime = 0;
                        mTryCount = 0;
                        return;
                    }

                    mWorkThread.postDelayed(checkServiceAliveRunnable, mTryTime + 1000);
                    Log.d(TAG, "mTryTime==" + mTryTime + "");
                } else {
                    // On success the counters reset so a later disconnect starts again from the
                    // shortest delay.
                    mTryTime = 0;
                    mTryCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Work runs on the worker thread. The service answers asynchronously through userDetail, so
     * listeners are notified from there, not from this method.
     */
    public void getUserDetailInfo() {
        mWorkThread.post(new Runnable() {
            @Override
            public void run() {
                if (isLoaded) {
                    for (UserInfoChangedListener changedListener : userInfoChangedListener) {
                        if (changedListener != null) {
                            changedListener.userInfoChange(userinfo);
                        }
                    }
                } else {
                    // While a retry is pending, starting another bind would run a second retry
                    // chain alongside the first, so the request is skipped.
                    if (!isConnectRetrying) {
                        if (mIUserCenterService != null) {
                            try {
                                Log.v(TAG, "appid: " + appid);
                                mIUserCenterService.getUserDetailInfo(appid);
                            } catch (DeadObjectException e) {
                                e.printStackTrace();
                                Log.v(TAG, "DeadObjectException deadtrycount:" + deadtrycount);
                                if (deadtrycount < DEAD_TRYCOUNT_MAX) {
                                    bindService();
                                    deadtrycount++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no service yet, binding first; onServiceConnected then calls
                            // back into this method.
                            bindService();
                        }
                        Log.v(TAG, "bindService  mIUserCenterService111:" + mIUserCenterService);
                    }
                }
            }
        });
    }

    /**
     * An uninstalled package makes getPackageInfo throw, which is caught and reported as
     * unsupported.
     */
    private boolean getUserCenterSupport() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(USERCENTER_PACKAGENAME, PackageManager.GET_RECEIVERS);
            if (packageInfo != null) {
                if (packageInfo.versionCode > USERCENTER_SUPPORT_VERSION) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Starts the service, then binds with BIND_AUTO_CREATE; the connection result arrives later in
     * usercenterConnection.
     */
    private void bindService() {
        Log.i(TAG, "bindService");

        if (getUserCenterSupport()) {
            try {
                Intent intent = new Intent();
                intent.setAction(USERCENTER_BIND_SERVICES);
                intent.setPackage(USERCENTER_PACKAGENAME);

                mContext.startService(intent);

                boolean isConnection = mContext.bindService(intent, usercenterConnection,
                        Context.BIND_AUTO_CREATE);

                // Success or an exhausted budget both reset state. Failures retry after 5, 10, 15,
                // 20 and 25 s; the call made with mCurrentRetryTimes at 5 stops, giving 6 bind
                // attempts in all.
                if (isConnection || mCurrentRetryTimes >= mRetryMaxCount) {
                    isConnectRetrying = false;
                    mCurrentRetryTimes = 0;
                    return;
                }

                if (mWorkThread != null) {
                    Log.i(TAG, "connect user info service failed,retrying:" + mCurrentRetryTimes);
                    isConnectRetrying = true;
                    // The counter is raised after posting, so the delay uses the count before this
                    // failure plus one.
                    mWorkThread.postDelayed(mConnectRetryRunnable, true, (mCurrentRetryTimes + 1) * mRetryIncrement);
                    mCurrentRetryTimes++;
                } else {
                    // Without a worker thread no retry can be scheduled, so the pending flag is
                    // cleared.
                    isConnectRetrying = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "UserCenter == version");
        }
    }

    /**
     * Copy-on-write lets binder threads iterate while the worker thread adds or removes listeners,
     * without a ConcurrentModificationException.
     */
    private List<UserInfoChangedListener> userInfoChangedListener = new CopyOnWriteArrayList<>();

    /**
     * Both branches add only when the listener is absent, so each listener appears at most once.
     */
    public void addUserInfoListener(UserInfoChangedListener listener) {
        Log.d(TAG, "addUserInfoListener: " + listener);
        mWorkThread.post(new Runnable() {
            @Override
            public void run() {
                if (userInfoChangedListener.isEmpty()) {
                    userInfoChangedListener.add(listener);
                } else if (!userInfoChangedListener.contains(listener)) {
                    userInfoChangedListener.add(listener);
                }
            }
        });
    }

    /**
     * Removal is queued on the worker thread, so a notification already running may still reach
     * this listener.
     */
    public void removerUserInfoListener(UserInfoChangedListener listener) {
        Log.d(TAG, "removerUserInfoListener: " + listener);
        mWorkThread.post(new Runnable() {
            @Override
            public void run() {
                userInfoChangedListener.remove(listener);
            }
        });
    }

    /**
     * Binder callback registered with the service; only userDetail changes state, and the other
     * methods do nothing or only log.
     */
    private IUserCenterListener.Stub mUserCenterListener = new IUserCenterListener.Stub() {
        @Override
        public void userDetail(String info) throws RemoteException {
            Logger.d(TAG, "userDetail info: " + info);
            // A null parse result overwrites the cache with null, leaves isLoaded as it was and
            // notifies no one.
            userinfo = GsonFormatUtil.getResultFromJsonString(info, MemberUserInfo.class);
            if (userinfo != null) {
                // Setting this lets later getUserDetailInfo calls answer from the cache.
                isLoaded = true;
                for (UserInfoChangedListener changedListener : userInfoChangedListener) {
                    if (changedListener != null) {
                        changedListener.userInfoChange(userinfo);
                    }
                }
            }
        }

        @Override
        public void onLoginSuccess() throws RemoteException {

        }

        @Override
        public void onLoginFail() throws RemoteException {

        }

        @Override
        public void onLogoutSuccess() throws RemoteException {
            Log.d(TAG, "onLogoutSuccess");
        }

        @Override
        public void onLogoutFail() throws RemoteException {
            Log.d(TAG, "onLogoutFail");
        }

        @Override
        public void onAutoLoginSuccess(String s) throws RemoteException {

        }

        @Override
        public void onAutoLoginFail() throws RemoteException {

        }

        @Override
        public void onPaySuccess(String s, String s1) throws RemoteException {

        }

        @Override
        public void onPayFail(String s, String s1, String s2) throws RemoteException {

        }

        @Override
        public void onMemberExpires(String s) throws RemoteException {

        }

        @Override
        public void isUserLogin(boolean b) throws RemoteException {

        }

        @Override
        public void onEditAddressFinish() throws RemoteException {

        }

        @Override
        public void onGetAddressSuccess(String s) throws RemoteException {

        }

        @Override
        public void onGetAddressFail(String s) throws RemoteException {

        }

        @Override
        public void onPayQRCodeSuccess(String s, String s1, String s2) throws RemoteException {

        }

        @Override
        public void onPayQRCodeFail(String s, String s1, String s2) throws RemoteException {

        }
    };

}
