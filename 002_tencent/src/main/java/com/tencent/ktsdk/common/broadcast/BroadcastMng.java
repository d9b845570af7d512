/*
 * Turns Android system broadcasts into named events for the observers kept by BroadcastObservable.
 * One receiver is registered with the SDK context the first time any observer subscribes. It
 * listens for connectivity changes, screen off, screen on and one SDK log action. It maps each of
 * these to a string key such as NETWORK_CONNECTED or SCREEN_OFF and calls notifyObserver with it.
 * The synchronized methods here and in the parent lock the same singleton, so registration and
 * notification do not interleave.
 */
package com.tencent.ktsdk.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.NetworkUtils2;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

/**
 * 统一管理感兴趣的广播消息。
 * 目前处理的广播消息包括：网络状态改变、关屏、亮屏、打开MTA日志。
 */
public class BroadcastMng extends BroadcastObservable {

    /**
     * Set only after registerReceiver returns, so a failed attempt is tried again on the next
     * registerObserver call.
     */
    private boolean registered = false;

    private BroadcastMng() {
    }

    public static BroadcastMng getInstance() {
        return SingletonHolder2.instance;
    }

    /**
     * The holder class delays creating the instance until getInstance first touches it, and the
     * JVM runs that class initialization only once.
     */
    private static class SingletonHolder2 {
        private static final BroadcastMng instance = new BroadcastMng();
    }

    /**
     * 注册广播接收器，接收系统广播。
     */
    public synchronized void registerReceiver2() {
        if (!registered) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction("com.tencent.ktsdk.report.OPEN_MTA_LOG");
                // Any Throwable from registration is logged and swallowed, leaving registered
                // false.
                UniSDKShell.getContext().registerReceiver(receiver, filter);
                registered = true;
            } catch (Throwable e) {
                CommonLog.error("BroadcastMng", "### registerNetworkReceiver ex:" + e.toString());
            }
        }
    }

    // 广播接收器。负责接收系统广播，并通知所有接收此广播的观察者。
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Actions are compared ignoring case. An intent with no action, or with an action
                // not listed below, produces no event.
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                // NETWORK_CONNECTED
                if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                    // The connectivity intent is not inspected. The current network state is
                    // checked again instead, so observers get either NETWORK_CONNECTED or
                    // NETWORK_UNAVAILABLE.
                    if (NetworkUtils2.isNetworkConnected()) {
                        notifyObserver("NETWORK_CONNECTED", null);
                    } else {
                        notifyObserver("NETWORK_UNAVAILABLE", null);
                    }
                }

                // SCREEN_OFF
                else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                    notifyObserver("SCREEN_OFF", null);
                }

                // SCREEN_ON
                else if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
                    notifyObserver("SCREEN_ON", null);
                }

                // OPEN MTA LOG
                else if ("com.tencent.ktsdk.report.OPEN_MTA_LOG".equalsIgnoreCase(action)) {
                    notifyObserver("OPEN_MTA_LOG", null);
                }

            }
        }
    };

    /**
     * 注册广播观察者。
     *
     *  若相同的观察者监听相同的广播，则忽略这个注册消息。
     */
    @Override
    public synchronized void registerObserver(String action, BroadcastListener observer) {
        // The receiver is registered before the observer is added, so the first subscriber to any
        // action starts delivery of system broadcasts.
        registerReceiver2();
        super.registerObserver(action, observer);
    }

}
