/*
 * Turns a player-side user record into a LoginInfo and passes it to the account manager as a
 * legacy account update. updateUserInfo first fills the QQ fields from the record's getters. It
 * then parses the login cookie, whose matching pairs add or overwrite fields. It logs the result
 * with secrets masked and forwards it through notifyCallback. Both public methods are synchronized
 * on the one shared instance, so updates are built and forwarded one at a time.
 */
package com.tencent.ktsdk.common.account.db;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountCallback;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.LoginInfo;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;

public class AccountPlayerSource {

    /**
     * Volatile so that the double-checked lock in getInstance never shows another thread a partly
     * constructed instance.
     */
    private static volatile AccountPlayerSource instance = null;

    public static AccountPlayerSource getInstance() {
        if (instance == null) {
            synchronized (AccountPlayerSource.class) {
                if (instance == null) {
                    instance = new AccountPlayerSource();
                }
            }
        }
        return instance;
    }

    public synchronized void updateUserInfo(KTTV_UserInfo userInfo) {
        if (null == userInfo) {
            return;
        }

        LoginInfo playAccountUserInfo = new LoginInfo();
        // Only a QQ login seeds fields here. For any other login type every field starts unset and
        // is filled from the cookie alone.
        if (KTTV_UserInfo.LOGINTYPE.LOGIN_QQ == userInfo.getLoginType()) {
            playAccountUserInfo.qqAppId = userInfo.getOauthConsumeKey();
            playAccountUserInfo.openId = userInfo.getOpenId();
            playAccountUserInfo.accessToken = userInfo.getAccessToken();
            playAccountUserInfo.ktLogin = "qq";
            playAccountUserInfo.mainLogin = "qq";
        }

        // The cookie is read as pairs separated by ';', each written key=value. For example
        // "vuserid=123;vusession=abc" sets vuserid to 123 and vusession to abc. This runs after
        // the QQ block, so cookie openid and access_token values replace the ones taken from the
        // getters.
        String keyValues = userInfo.getLoginCookie();
        if(!TextUtils.isEmpty(keyValues)) {
            String[] keyValue = keyValues.split(";");
            if (keyValue != null && keyValue.length > 0) {
                for (String aKeyValue : keyValue) {
                    //单个键值对
                    String[] kv = aKeyValue.split("=");
                    // A pair is used only if it splits into exactly two non-empty parts, so
                    // "a=b=c" and "a=" are skipped. Keys are not trimmed, so " vuserid" after "; "
                    // matches no case.
                    if (kv != null && kv.length == 2) {
                        if (!TextUtils.isEmpty(kv[0]) && !TextUtils.isEmpty(kv[1])) {
                            if ("main_login".equalsIgnoreCase(kv[0])) {
                                // main_login is taken only when mainLogin was already set, which
                                // here happens only in the QQ branch. It then replaces both
                                // ktLogin and mainLogin.
                                if (!TextUtils.isEmpty(playAccountUserInfo.mainLogin)) {
                                    playAccountUserInfo.ktLogin = kv[1];
                                    playAccountUserInfo.mainLogin = kv[1];
                                }
                            } else if ("vuserid".equalsIgnoreCase(kv[0])) {
                                playAccountUserInfo.vuserid = kv[1];
                            } else if ("vusession".equalsIgnoreCase(kv[0])) {
                                playAccountUserInfo.vusession = kv[1];
                            } else if ("appid".equalsIgnoreCase(kv[0])) {
                                playAccountUserInfo.wxAppId = kv[1];
                            } else if ("openid".equalsIgnoreCase(kv[0])) {
                                playAccountUserInfo.openId = kv[1];
                            } else if ("access_token".equalsIgnoreCase(kv[0])) {
                                playAccountUserInfo.accessToken = kv[1];
                            }
                        }
                    }
                }
            }
        }
        // The access token and vusession are printed as *** when present and as an empty string
        // otherwise. This way their values never reach the log.
        CommonLog.info("AccountPlayerSource", "### play userinfo " +
                "playKtLogin:" + playAccountUserInfo.ktLogin +
                ", playOpenId:" + playAccountUserInfo.openId +
                ", playAccessToken:" + (TextUtils.isEmpty(playAccountUserInfo.accessToken) ? "" : "***") +
                ", playVuserid:" + playAccountUserInfo.vuserid +
                ", playVusession:" + (TextUtils.isEmpty(playAccountUserInfo.vusession) ? "" : "***") +
                ", playQQAppId:" + playAccountUserInfo.qqAppId +
                ", playWXAppId:" + playAccountUserInfo.wxAppId);
        notifyCallback(AccountManager.getInstance(),
                playAccountUserInfo, AccountManager.ACCOUNT_TYPE_LEGACY);
    }

    /**
     * A null callback is ignored. Only ACCOUNT_TYPE_LEGACY is forwarded to updateAccount; any
     * other type is only logged.
     */
    public synchronized void notifyCallback(AccountCallback callBack, Object obj, int callbackType) {
        if (null != callBack) {
            CommonLog.info("AccountPlayerSource","### accept, type: " + callbackType);
            switch (callbackType) {
                case AccountManager.ACCOUNT_TYPE_LEGACY:
                    callBack.updateAccount(obj, callbackType);
                    break;
            }
        }
    }
}
