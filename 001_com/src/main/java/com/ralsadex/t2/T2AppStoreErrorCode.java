/*
 * Failure codes and messages used by the store platform when it reports download or install
 * errors. Codes group as network (3_5xx), file check (3_2xx), app info and path (3_1xx) and
 * install (3_3xx). Only some codes have a matching message constant, and all of them are
 * package-private.
 */
package com.ralsadex.t2;

public class T2AppStoreErrorCode {
    static final String T2_NETWORK_FAILED = "3_501";
    static final String T2_SOCKET_TIMEOUT = "3_502";

    static final String T2_MD5_ERROR = "3_202";

    static final String T2_SIGNATURE_ERROR = "3_201";
    static final String T2_APP_PLATFORM_NOT_EXITS = "3_104";

    static final String T2_APP_INFO_IS_EMPTY = "3_102";
    static final String T2_APP_INFO_IS_EMPTY_MESSAGE = "ShopResource is empty";

    static final String T2_PACKAGE_NAME_IS_EMPTY = "3_101";
    static final String T2_PACKAGE_NAME_IS_EMPTY_MESSAGE = "target app package name is empty";

    static final String T2_APP_PATH_NOT_EXITS = "3_103";
    static final String T2_APP_PATH_NOT_EXITS_MESSAGE = "target app path not exits...";

    static final String T2_APP_SYSTEM_SPACE_ERROR = "3_105";

    static final String T2_INSTALL_FAILED = "3_301";
    static final String T2_INSTALL_FAILED_MESSAGE = "INSTALL FAILED";
}
