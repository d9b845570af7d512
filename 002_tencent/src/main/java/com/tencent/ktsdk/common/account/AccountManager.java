/*
 * Keeps one process-wide copy of the current account state: two AccountInfo records, selected by
 * type codes 0 and 1, and one LoginInfo, selected by code 2. Callers push new state through
 * updateAccount, which compares it with the stored record via AccountUtils and, only when some
 * field differs, replaces the stored object with a fresh copy. Every read and write holds the
 * instance's monitor. getAccountBaseInfo derives a reduced view of the primary record on each
 * call.
 */
package com.tencent.ktsdk.common.account;

import com.tencent.ktsdk.common.account.wrapper.AccountBaseInfoWrapper;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountBaseInfo;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountInfo;

public class AccountManager implements AccountCallback {

    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built instance
     * to threads that skip the lock.
     */
    private static volatile AccountManager instance = null;
    public static final int ACCOUNT_TYPE_PRIMARY = 0;
    public static final int ACCOUNT_TYPE_SECONDARY = 1;
    public static final int ACCOUNT_TYPE_LEGACY = 2;
    private static final String TAG = "AccountVisitorMng";

    private AccountInfo primaryAccountInfo;

    private AccountInfo secondaryAccountInfo;

    private LoginInfo accountData;

    /**
     * Both records start in the logged-out defaults from resetAccountInfo, so the getters never
     * return null, even before the first update.
     */
    private AccountManager() {
        primaryAccountInfo = new AccountInfo();
        secondaryAccountInfo = new AccountInfo();
        AccountUtils.resetAccountInfo(primaryAccountInfo);
        AccountUtils.resetAccountInfo(secondaryAccountInfo);
        accountData = new LoginInfo();
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * The cast depends on accountType: codes 0 and 1 need an AccountInfo and code 2 needs a
     * LoginInfo, or a ClassCastException is thrown. Any other code changes nothing and is logged
     * as unchanged.
     */
    @Override
    public synchronized void updateAccount(Object accountInfo, int accountType) {
        CommonLog.info(TAG, "### visitor account type: " + accountType);

        if (accountInfo == null) {
            CommonLog.error(TAG, "### visitor account null");
            return;
        }

        boolean changed = false;

        switch (accountType) {
            case ACCOUNT_TYPE_PRIMARY:
                changed = AccountUtils.isAccountInfoChanged((AccountInfo)accountInfo, primaryAccountInfo);
                if (changed) {
                    // Swapping in a new object instead of writing into the stored one leaves any
                    // record already returned by a getter untouched.
                    primaryAccountInfo = AccountUtils.createEmptyAccountInfo();
                    AccountUtils.copyAccountInfo((AccountInfo)accountInfo, primaryAccountInfo);
                }
                break;
            case ACCOUNT_TYPE_SECONDARY:
                changed = AccountUtils.isAccountInfoChanged((AccountInfo)accountInfo, secondaryAccountInfo);
                if (changed) {
                    secondaryAccountInfo = AccountUtils.createEmptyAccountInfo();
                    AccountUtils.copyAccountInfo((AccountInfo)accountInfo, secondaryAccountInfo);
                }
                break;
            case ACCOUNT_TYPE_LEGACY:
                changed = AccountUtils.isAccountDataChanged((LoginInfo)accountInfo, accountData);
                if (changed) {
                    accountData = new LoginInfo();
                    AccountUtils.copyAccountData((LoginInfo)accountInfo, accountData);
                }
                break;
        }

        if (changed) {
            CommonLog.info(TAG, "### visitor account update, type: " + accountType);
        }
        else {
            CommonLog.info(TAG, "### visitor account not change, type: " + accountType);
        }
    }

    public synchronized AccountInfo getPrimaryAccountInfo() {
        return primaryAccountInfo;
    }

    public synchronized AccountInfo getSecondaryAccountInfo() {
        return secondaryAccountInfo;
    }

    /**
     * A new wrapper is built on each call, so the result is a copy of the primary record's values
     * at that moment, not a live view.
     */
    public synchronized AccountBaseInfo getAccountBaseInfo() {
        return new AccountBaseInfoWrapper(primaryAccountInfo);
    }

    public synchronized LoginInfo getAccountData() {
        return accountData;
    }
}
