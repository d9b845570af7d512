/*
 * Shared constants for the auth flow: the login type that selects the open-API path, the two
 * endpoint URLs built from one base, and the JSON key names and values AuthManager uses when it
 * builds request bodies.
 */
package com.ralsadex.cyberui.widget.block.media.auth;

public interface AuthConst {

    /**
     * Holds the same value that getBasicJsonData writes as a literal into bs_appId.
     */
    String APPID_VALUE_USERCENTER = "111";

    String OPEN_APP_ID = "YOUR_QQ_OPEN_APP_ID";

    String LOGIN_TYPE_QQ = "QQ";

    String AUTH_BASE_URL = "https://api.vod-auth.example/xvod/tencent/v1/";
    /**
     * Both endpoints append a path to AUTH_BASE_URL, so changing the base moves both requests.
     */
    String AUTH_TOKEN_URL = AUTH_BASE_URL + "get_token";
    String AUTH_VUID_URL = AUTH_BASE_URL + "get_vuid";

    String BS_APPID = "bs_appId";
    String DNUM = "dnum";
    String DEVICE_ID = "device_id";
    String CLIENT_TYPE = "client_type";
    String MAC = "mac";
    String CPCODE = "cpCode";
    String APP_VERSION_NAME = "app_version_name";
    String SYS_VERSION_NAME = "sys_version_name";
    String EXT = "ext";
    String SERVICE = "service";
    String SERVICE_VALUE = "AccessToken";

    String USER_ID = "user_id";
    String USER_TYPE = "user_type";
    String VUID = "vuid";
    String VENDOR_PLATFORM = "vendor_platform";
}
