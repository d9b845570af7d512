/*
 * Builds a full AccountInfo from an AccountBaseInfo, starting from the same logged-out defaults as
 * AccountUtils.resetAccountInfo and filling it in only when the base record carries credentials.
 */
package com.tencent.ktsdk.common.account.wrapper;

import android.text.TextUtils;

import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountBaseInfo;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountInfo;

public class AccountInfoWrapper extends AccountInfo {

    public AccountInfoWrapper(AccountBaseInfo baseInfo) {
        open_id = "";
        access_token = "";
        nick_encode = "0";
        nick = "";
        logo = "";
        thd_account_name = "";
        thd_account_id = "";
        md5 = "";
        kt_login = "";
        vuserid = "";
        vusession = "";
        kt_userid = "";
        main_login = "";
        is_login = "0";
        is_expired = "1";
        timestamp = 0;

        // Both accessToken and openId must be non-empty; for example, an openId with an empty
        // token leaves is_login at "0" and is_expired at "1". When filled, the record is marked
        // logged in and both login fields get one fixed code, while md5, vuserid, vusession and
        // kt_userid stay empty.
        if (baseInfo != null && !TextUtils.isEmpty(baseInfo.accessToken) && !TextUtils.isEmpty(baseInfo.openId)) {
            is_expired = baseInfo.isExpired;
            is_login = "1";
            open_id = baseInfo.openId;
            access_token = baseInfo.accessToken;
            nick = baseInfo.nick;
            logo = baseInfo.face;
            thd_account_id = baseInfo.thirdAccountId;
            thd_account_name = baseInfo.thirdAccountName;
            timestamp = baseInfo.timestamp;
            kt_login = "qq";
            main_login = "qq";
        }
    }
}
