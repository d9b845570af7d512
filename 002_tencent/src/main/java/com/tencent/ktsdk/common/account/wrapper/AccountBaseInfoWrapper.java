/*
 * Projects an AccountInfo onto the smaller AccountBaseInfo shape, copying eight fields (logo
 * becomes face) and dropping the login, session and md5 data.
 */
package com.tencent.ktsdk.common.account.wrapper;

import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountBaseInfo;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountInfo;

public class AccountBaseInfoWrapper extends AccountBaseInfo {
    
    public AccountBaseInfoWrapper(AccountInfo accountInfo) {
        isExpired = "1";
        openId = "";
        accessToken = "";
        nick = "";
        face = "";
        thirdAccountId = "";
        thirdAccountName = "";
        timestamp = 0;

        // A null source leaves the expired, empty defaults set above. A non-null source overwrites
        // every default, even where its own fields are null.
        if (null != accountInfo) {
            isExpired = accountInfo.is_expired;
            openId = accountInfo.open_id;
            accessToken = accountInfo.access_token;
            nick = accountInfo.nick;
            face = accountInfo.logo;
            thirdAccountId = accountInfo.thd_account_id;
            thirdAccountName = accountInfo.thd_account_name;
            timestamp = accountInfo.timestamp;
        }
    }
}
