/*
 * Entry point of the VIP-charge module. The start methods launch LoginActivity or
 * ChargeForMultiVIPActivity with intent extras. The query methods forward to VipChargeUtils with
 * an ApiUrls endpoint, and the account methods go through AccountDBHelper, AccountUtils and
 * AccountManager. It is also the observable: registerObserver, removeObserver and notifyObserver
 * share one list of weak references under this instance's monitor. Observers that are no longer
 * strongly reachable are dropped during notification.
 */
package com.tencent.ktsdk.vipcharge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.AccountUtils;
import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.config.ConfigCounter;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipChargeInstance implements VipChargeInterface, VipChargeInterface.VipChargeObservable {
    /**
     * Fixed in code and returned as is by getVersion.
     */
    private static String version = "V5.7.0";
    /**
     * Stays null until the first registerObserver. It is touched only inside the three
     * synchronized observer methods.
     */
    private List<WeakReference<VipChargeInterface.VipChargeObserver>> observers;

    private VipChargeInstance() {
        H5Utils.screenWidth = android.os.Build.VERSION.SDK_INT;
        H5Utils.screenHeight = UniSDKShell.getContext().getApplicationInfo().targetSdkVersion;
    }

    public static String getVersion() {
        return VipChargeInstance.version;
    }

    /**
     * No "from" extra is sent, so LoginActivity falls back to 100.
     */
    public void startLogin(Context context) {
        if (context == null) {
            CommonLog.error("VipchargeInstance", "### startLogin context null.");
            return;
        }

        Intent loginIntent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
        // start the activity.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

    @Override
    public void startLogin(Context context, int from, Map<String, String> attributes) {
        if (context == null) {
            CommonLog.error("VipchargeInstance", "### startLogin context null.");
            return;
        }

        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra("from", from);
        context.startActivity(loginIntent);
    }

    public void logout() {
        // Only removes the stored account; no observer is notified.
        AccountDBHelper.getInstance().deleteAccount();
    }

    @Override
    public void startWebActivity(Context context, String url, Map<String, String> attributes) {
        if (context == null) {
            CommonLog.error("VipchargeInstance", "startWebActivity context null.");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            CommonLog.error("VipchargeInstance", "startWebActivity url empty.");
            return;
        }

        Intent intent = new Intent(context, ChargeForMultiVIPActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The web page is opened in the charge activity with enterFlag 100 and the caller's URL.
        intent.putExtra("enterFlag", 100);
        intent.putExtra("activity_web_url", url);
        context.startActivity(intent);
    }

    @Override
    public void startVipCharge(Context context, int from, int vipBid, String cid, String vid,
                               String pid, String hid, Map<String, String> attributes) {
        if (context == null) {
            CommonLog.error("VipchargeInstance", "### startVipCharge context null.");
            return;
        }

        Intent intent = new Intent(context, ChargeForMultiVIPActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Charge starts use enterFlag 3 and month 1.
        intent.putExtra("enterFlag", 3);
        intent.putExtra("month", 1);
        intent.putExtra("from", from);
        intent.putExtra("vipbid", vipBid);
        // Null ids become empty strings, so the receiver always sees a string. Note that hid
        // travels under the key "mid".
        intent.putExtra("cid", (cid == null) ? "" : cid);
        intent.putExtra("vid", (vid == null) ? "" : vid);
        intent.putExtra("pid", (pid == null) ? "" : pid);
        intent.putExtra("mid", (hid == null) ? "" : hid);
        if (attributes != null) {
            // pay_option is forwarded only when it is non-empty.
            String payOption = attributes.get("pay_option");
            if (!TextUtils.isEmpty(payOption)) {
                intent.putExtra("pay_option", payOption);
            }
        }
        context.startActivity(intent);
    }

    public void getVipChargeInfo(OnGetInfoListener listener) {
        VipChargeUtils.getVipChargeInfo(listener);
    }

    @Override
    public void getOttIdByCid(String cid, OnVideoOttIdListener listener) {
        VipChargeUtils.getOttIdByCid(cid, listener);
    }

    public void queryVoucherInfo(final Map<String, String> params, final OnGetInfoListener listener) {
        // Voucher, single-record and coupon queries share queryVoucherInfo and differ only in the
        // endpoint passed.
        VipChargeUtils.queryVoucherInfo(params, listener, ApiUrls.getVipVoucherUrl());
    }

    public void querySingleRecordInfo(final Map<String, String> params, final OnGetInfoListener listener) {
        VipChargeUtils.queryVoucherInfo(params, listener, ApiUrls.getVipSingleRecordUrl());
    }

    @Override
    public void queryCouponInfo(Map<String, String> params, OnGetInfoListener listener) {
        VipChargeUtils.queryVoucherInfo(params, listener, ApiUrls.getCouponsUrl());
    }

    @Override
    public boolean setAccountInfo(VipChargeInterface.AccountInfo accountInfo) {
        CommonLog.info("VipchargeInstance", "### setAccountInfo for baseinfo.");
        boolean ret = false;
        // When ConfigCounter.count equals 1, nothing is saved and false is returned. Otherwise the
        // save result is returned.
        if (ConfigCounter.count == 1) {
            CommonLog.error("VipchargeInstance", "### setAccountInfo LOGIN_COOKIE_ENCLOSED err.");
        } else {
            ret = AccountDBHelper.getInstance().saveAccountInfo(accountInfo);
            if (ret) {
                CommonLog.info("VipchargeInstance", "### setAccountInfo AccountInfo success.");
            } else {
                CommonLog.error("VipchargeInstance", "### setAccountInfo AccountInfo fail.");
            }
        }
        return ret;
    }

    public VipChargeInterface.AccountInfo getAccountInfo() {
        VipChargeInterface.AccountInfo accountInfo = AccountUtils.cloneCurrentAccountInfo();
        // The account is logged before it is handed back.
        AccountUtils.printAccountInfo(accountInfo);
        return accountInfo;
    }

    public static boolean isLoginExpired() {
        VipChargeInterface.AccountBaseInfo accountInfo = AccountManager.getInstance().getAccountBaseInfo();
        // Counts as expired when there is no base info. Otherwise only an isExpired of exactly "1"
        // counts, so "0", as written by LoginActivity, means still logged in.
        boolean isLoginExpired = true;
        if (accountInfo == null) {
            CommonLog.info("VipchargeInstance", "isLoginExpired: userinfo = null ");
        } else {
            CommonLog.info("VipchargeInstance", "isLoginExpired: " + accountInfo.isExpired);
            isLoginExpired = accountInfo.isExpired.equals("1");
        }
        return isLoginExpired;
    }

    @Override
    public synchronized void registerObserver(VipChargeObserver observer) {
        if (observer == null) {
            return;
        }
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // Matching is by identity. An entry whose referent was collected never matches the
        // non-null observer, so the observer is then added.
        for (int i = 0; i < observers.size(); i++) {
            WeakReference<VipChargeInterface.VipChargeObserver> temp = observers.get(i);
            if (temp != null && observer == temp.get()) {
                CommonLog.info("VipchargeInstance", "### registerObserver had register return.");
                return;
            }
        }
        WeakReference<VipChargeInterface.VipChargeObserver> weakReObserver = new WeakReference<>(observer);
        observers.add(weakReObserver);
    }

    @Override
    public synchronized void removeObserver(VipChargeObserver observer) {
        if (observer == null || observers == null || observers.isEmpty()) {
            return;
        }
        // The loop walks backwards, so removing an entry doesn't shift entries not yet visited.
        for (int i = observers.size() - 1; i >= 0; i--) {
            WeakReference<VipChargeInterface.VipChargeObserver> observerWeakReference = observers.get(i);
            if (observerWeakReference != null && observer == observerWeakReference.get()) {
                observers.remove(observerWeakReference);
            }
        }
    }

    @Override
    public synchronized void notifyObserver(VipChargeState result, Object param, Object reserved, Object obj) {
        if (observers == null || observers.isEmpty()) {
            return;
        }

        // The loop runs from the end, so remove(i) on cleared references leaves unvisited indices
        // intact. Newest registrations are notified first, and each update runs on the caller's
        // thread while holding this instance's lock.
        for (int i = observers.size() - 1; i >= 0; i--) {
            WeakReference<VipChargeInterface.VipChargeObserver> temp = observers.get(i);
            if (temp == null) {
                continue;
            }
            VipChargeObserver observer = temp.get();
            if (observer != null) {
                observer.update(result, param, reserved, obj);
            } else {
                observers.remove(i);
            }
        }

    }

    @Override
    public VipChargeInterface.VipChargeObservable getVipChargeObservable() {
        // The instance is its own observable, so observers registered here receive H5Utils
        // notifications routed to it.
        return this;
    }

    @Override
    public void triggerLoginTokenRefresh() {
        CommonLog.info("VipchargeInstance", "### triggerLoginTokenRefresh");
        // Stops any running refresh first, then starts a new one with 0L, so each call begins from
        // a stop.
        LoginTokenRefresh.stopLoginTokenRefresh();
        LoginTokenRefresh.startLoginTokenRefresh(0L);
    }
}
