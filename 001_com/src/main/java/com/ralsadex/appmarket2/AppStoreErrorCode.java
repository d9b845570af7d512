/*
 * Holds the string codes and the single reason text used in store error reports.
 * JumpAppStorePlatform passes the 2_602 and 2_603 codes and the public jump reason to its download
 * callback. The remaining constants are package-private.
 */
package com.ralsadex.appmarket2;

public class AppStoreErrorCode {

    public static final String APP_STORE_ERROR_REASON_JUMP_STORE_ERROR = "jump_store_exception";
    static final String APP_STORE_INFO_IS_EMPTY = "2_102";
    static final String APP_STORE_PACKAGE_NAME_IS_EMPTY_MESSAGE = "target app package name is empty";
    static final String APP_STORE_PACKAGE_NAME_IS_EMPTY = "3_101";
    static final String APP_STORE_NETWORK_FAILED = "2_501";
    static final String APP_STORE_DOWN_LOAD_EXCEPTION = "2_601";

    static final String APP_STORE_PLATFORM_NOT_EXITS = "2_104";

    static final String APP_STORE_JUMP_DETAIL_PAGE = "2_602";
    static final String APP_STORE_JUMP_DETAIL_PAGE_EXCEPTION = "2_603";

}
