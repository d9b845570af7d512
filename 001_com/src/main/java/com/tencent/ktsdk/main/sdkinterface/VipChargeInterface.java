/*
 * Declares the account and charge module. The start methods open login, web and pay pages from a
 * Context, while getAccountInfo and setAccountInfo hold the account. Events reach the app through
 * the VipChargeObservable returned by getVipChargeObservable, whose observers get a VipChargeState
 * plus three untyped objects. Lookups by cid and coupon queries answer through listeners.
 */
package com.tencent.ktsdk.main.sdkinterface;

import com.tencent.ktsdk.main.shellmodule.ModuleFactory;

import android.content.Context;

import java.util.Map;

/**
 * The VIP charge and login module of the SDK (implemented by VipChargeInstance): starts the login
 * and pay pages, keeps the account and tells observers of login, pay and page events.
 */
public interface VipChargeInterface extends ModuleFactory.ModuleEntity {

    /** What an observer is told. */
    enum VipChargeState {
        ON_LOGIN_SUCCESS,
        ON_LOGIN_FAIL,
        ON_LOGIN_INVALID,
        ON_PAY,
        ON_WRITE_PAY_INFO,
        ON_TRY_PLAY,
        ON_PLAY,
        ON_CLOSE_PAGE,
        ON_JUMP_APP_PAGE,
    }

    interface VipChargeObserver {
        /**
         * param, reserved and obj are plain Objects, so an observer must know for each state what
         * to cast them to.
         */
        void update(VipChargeState state, Object param, Object reserved, Object obj);
    }

    interface VipChargeObservable {
        void registerObserver(VipChargeObserver observer);

        void removeObserver(VipChargeObserver observer);

        /**
         * Takes the same four arguments as VipChargeObserver.update, in the same order.
         */
        void notifyObserver(VipChargeState state, Object param, Object reserved, Object obj);
    }

    interface OnGetInfoListener {
        void onGetInfoRsp(String content);

        void onGetInfoErr(int errCode);
    }

    interface OnVideoOttIdListener {
        void onVideoOttIdGetSuccess(int[] ids);

        void onVideoOttIdGetFail(int errCode);
    }

    /** The full account, as the account tables store it. */
    class AccountInfo {
        /**
         * Every field here is a String except timestamp, so flags such as is_login and is_expired
         * are strings too.
         */
        public String open_id;
        public String access_token;
        public String nick_encode;
        public String nick;
        public String logo;
        public String thd_account_name;
        public String thd_account_id;
        public String md5;
        public String kt_login;
        public String vuserid;
        public String vusession;
        public String kt_userid;
        public String main_login;
        public String is_login;
        public String is_expired;
        public long timestamp;
    }

    /** The base account of a QQ/WeChat login. */
    class AccountBaseInfo {
        /**
         * Uses camel-case names and a String isExpired, unlike the snake_case AccountInfo. Nothing
         * here converts one class into the other.
         */
        public String isExpired;
        public String openId;
        public String accessToken;
        public String nick;
        public String face;
        public String thirdAccountId;
        public String thirdAccountName;
        public long timestamp;
    }

    void startLogin(Context context, int from, Map<String, String> attributes);

    void startWebActivity(Context context, String url, Map<String, String> attributes);

    void startVipCharge(Context context, int from, int vipBid, String cid, String vid,
                        String pid, String hid, Map<String, String> attributes);

    void getOttIdByCid(String cid, OnVideoOttIdListener listener);

    void queryCouponInfo(Map<String, String> params, OnGetInfoListener listener);

    boolean setAccountInfo(AccountInfo accountInfo);

    /**
     * Returns the same AccountInfo type that RotateInterface.AccountInfoImpl hands to the rotate
     * player.
     */
    AccountInfo getAccountInfo();

    VipChargeObservable getVipChargeObservable();

    void triggerLoginTokenRefresh();
}
