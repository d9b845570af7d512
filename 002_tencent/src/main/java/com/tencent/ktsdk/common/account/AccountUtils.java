/*
 * Static helpers that handle AccountInfo and LoginInfo records field by field: they reset them to
 * logged-out defaults, copy, compare and log them. AccountManager uses the compare functions to
 * decide whether an update changes anything, and the copy functions to store its own instance.
 * cloneCurrentAccountInfo reads the manager's primary record back out as a detached copy. The
 * reset, copy, compare and print routines for AccountInfo each list the same sixteen fields, so a
 * new field has to be added to all of them before it is stored, detected and logged.
 */
package com.tencent.ktsdk.common.account;

import com.tencent.ktsdk.common.common.StringUtils2;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountInfo;

public class AccountUtils {
    
    /**
     * Matches kt_login case-insensitively against four fixed codes, so an upper-case spelling of a
     * listed code also passes. A null record, or a kt_login that is null or unmatched, gives
     * false.
     */
    public static boolean isSupportedLogin(AccountInfo info) {
        return info != null && ("qq".equalsIgnoreCase(info.kt_login)
                || "vu".equalsIgnoreCase(info.kt_login)
                || "ph".equalsIgnoreCase(info.kt_login)
                || "wx".equalsIgnoreCase(info.kt_login));
    }

    /**
     * Writes the logged-out state: empty strings, nick_encode and is_login set to "0", is_expired
     * set to "1" and timestamp 0. A null argument is ignored.
     */
    public static void resetAccountInfo(AccountInfo info) {
        if (null != info) {
            info.open_id = "";
            info.access_token = "";
            info.nick_encode = "0";
            info.nick = "";
            info.logo = "";
            info.thd_account_name = "";
            info.thd_account_id = "";
            info.md5 = "";
            info.kt_login = "";
            info.vuserid = "";
            info.vusession = "";
            info.kt_userid = "";
            info.main_login = "";
            info.is_login = "0";
            info.is_expired = "1";
            info.timestamp = 0;
        }
    }

    /**
     * Returns a new record already in the logged-out state, which is the form AccountManager
     * copies incoming data into.
     */
    public static AccountInfo createEmptyAccountInfo() {
        AccountInfo info = new AccountInfo();
        resetAccountInfo(info);
        return info;
    }

    /**
     * Takes the primary record under the manager's lock, then copies it outside the lock. Because
     * updateAccount replaces that record instead of editing it, the copy sees one consistent set
     * of values. The caller gets an independent object that it can change freely.
     */
    public static AccountInfo cloneCurrentAccountInfo() {
        AccountInfo srcAccountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
        AccountInfo dstAccountInfo = createEmptyAccountInfo();
        copyAccountInfo(srcAccountInfo, dstAccountInfo);
        return dstAccountInfo;
    }

    // Hides credential values in log output, keeping only whether one is set.
    private static String maskSecret(String value) {
        return (value == null || value.isEmpty()) ? value : "******";
    }

    /**
     * Only access_token and vusession pass through maskSecret; the other fields are logged as
     * stored. A null record logs nothing.
     */
    public static void printAccountInfo(AccountInfo info) {
        if (info != null) {
            CommonLog.info("AccountUtils", "### AccountInfo print beging--------------------");
            CommonLog.info("AccountUtils", "### open_id:" + info.open_id);
            CommonLog.info("AccountUtils", "### access_token:" + maskSecret(info.access_token));
            CommonLog.info("AccountUtils", "### nick:" + info.nick);
            CommonLog.info("AccountUtils", "### logo:" + info.logo);
            CommonLog.info("AccountUtils", "### thd_account_id:" + info.thd_account_id);
            CommonLog.info("AccountUtils", "### thd_account_name:" + info.thd_account_name);
            CommonLog.info("AccountUtils", "### kt_login:" + info.kt_login);
            CommonLog.info("AccountUtils", "### vuserid:" + info.vuserid);
            CommonLog.info("AccountUtils", "### vusession:" + maskSecret(info.vusession));
            CommonLog.info("AccountUtils", "### kt_userid:" + info.kt_userid);
            CommonLog.info("AccountUtils", "### main_login:" + info.main_login);
            CommonLog.info("AccountUtils", "### is_login:" + info.is_login);
            CommonLog.info("AccountUtils", "### is_expired:" + info.is_expired);
            CommonLog.info("AccountUtils", "### nick_encode:" + info.nick_encode);
            CommonLog.info("AccountUtils", "### md5:" + info.md5);
            CommonLog.info("AccountUtils", "### timestamp:" + info.timestamp);
            CommonLog.info("AccountUtils", "### AccountInfo print end-----------------------");
        }
    }

    /**
     * Shallow field-by-field copy into an existing object. All sixteen fields are overwritten, so
     * the earlier contents of dstInfo do not matter. If either side is null, nothing happens.
     */
    public static void copyAccountInfo(AccountInfo srcInfo, AccountInfo dstInfo) {
        if (null != srcInfo && null != dstInfo) {
            dstInfo.is_expired = srcInfo.is_expired;
            dstInfo.open_id = srcInfo.open_id;
            dstInfo.access_token = srcInfo.access_token;
            dstInfo.nick = srcInfo.nick;
            dstInfo.logo = srcInfo.logo;
            dstInfo.thd_account_id = srcInfo.thd_account_id;
            dstInfo.thd_account_name = srcInfo.thd_account_name;
            dstInfo.timestamp = srcInfo.timestamp;
            dstInfo.nick_encode = srcInfo.nick_encode;
            dstInfo.md5 = srcInfo.md5;
            dstInfo.kt_login = srcInfo.kt_login;
            dstInfo.vuserid = srcInfo.vuserid;
            dstInfo.vusession = srcInfo.vusession;
            dstInfo.kt_userid = srcInfo.kt_userid;
            dstInfo.main_login = srcInfo.main_login;
            dstInfo.is_login = srcInfo.is_login;
        }
    }

    /**
     * Copies the same eight fields that isAccountDataChanged compares. A null argument on either
     * side makes it a no-op.
     */
    public static void copyAccountData(LoginInfo srcLoginInfo, LoginInfo dstLoginInfo) {
        if (null != srcLoginInfo && null != dstLoginInfo) {
            dstLoginInfo.qqAppId = srcLoginInfo.qqAppId;
            dstLoginInfo.wxAppId = srcLoginInfo.wxAppId;
            dstLoginInfo.openId = srcLoginInfo.openId;
            dstLoginInfo.accessToken = srcLoginInfo.accessToken;
            dstLoginInfo.ktLogin = srcLoginInfo.ktLogin;
            dstLoginInfo.mainLogin = srcLoginInfo.mainLogin;
            dstLoginInfo.vuserid = srcLoginInfo.vuserid;
            dstLoginInfo.vusession = srcLoginInfo.vusession;
        }
    }

    /**
     * Returns true at the first differing field and false when all sixteen match. String fields
     * are compared with StringUtils2.equalsNullSafe and timestamp with ==. Both arguments null
     * counts as unchanged, and exactly one null counts as changed. Example: two records equal
     * except for timestamp 0 versus 5 pass every string check and return true at the last test.
     */
    public static boolean isAccountInfoChanged(AccountInfo lastInfo, AccountInfo currInfo) {
        if (lastInfo == null && currInfo == null) {
            return false;
        }
        else if (lastInfo == null || currInfo == null) {
            return true;
        }
        else {
            if (!StringUtils2.equalsNullSafe(lastInfo.open_id, currInfo.open_id)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.access_token, currInfo.access_token)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.nick_encode, currInfo.nick_encode)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.nick, currInfo.nick)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.logo, currInfo.logo)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.thd_account_name, currInfo.thd_account_name)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.thd_account_id, currInfo.thd_account_id)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.md5, currInfo.md5)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.kt_login, currInfo.kt_login)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.vuserid, currInfo.vuserid)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.vusession, currInfo.vusession)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.kt_userid, currInfo.kt_userid)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.main_login, currInfo.main_login)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.is_login, currInfo.is_login)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastInfo.is_expired, currInfo.is_expired)) {
                return true;
            }
            if (lastInfo.timestamp != currInfo.timestamp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same scheme over the eight LoginInfo fields: both null gives false, one null gives
     * true, and otherwise the first mismatching string returns true.
     */
    public static boolean isAccountDataChanged(LoginInfo lastLoginInfo, LoginInfo currLoginInfo) {
        if (lastLoginInfo == null && currLoginInfo == null) {
            return false;
        }
        else if (lastLoginInfo == null || currLoginInfo == null) {
            return true;
        }
        else {
            if (!StringUtils2.equalsNullSafe(lastLoginInfo.qqAppId, currLoginInfo.qqAppId)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastLoginInfo.wxAppId, currLoginInfo.wxAppId)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastLoginInfo.openId, currLoginInfo.openId)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastLoginInfo.accessToken, currLoginInfo.accessToken)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastLoginInfo.ktLogin, currLoginInfo.ktLogin)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastLoginInfo.mainLogin, currLoginInfo.mainLogin)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastLoginInfo.vuserid, currLoginInfo.vuserid)) {
                return true;
            }
            if (!StringUtils2.equalsNullSafe(lastLoginInfo.vusession, currLoginInfo.vusession)) {
                return true;
            }
        }
        return false;
    }
}
