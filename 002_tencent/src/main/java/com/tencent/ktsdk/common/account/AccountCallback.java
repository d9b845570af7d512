package com.tencent.ktsdk.common.account;

/** Takes an account of one kind (AccountManager's ACCOUNT_TYPE_*). */
public interface AccountCallback {
    void updateAccount(Object accountInfo, int accountType);
}
