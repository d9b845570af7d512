/*
 * Black-list refresh returned by IAppUtilApi.blackListApi; the server update takes a Context,
 * while the forced update takes none.
 */
package com.ralsadex.cyberui.apputil.core;

import android.content.Context;

public interface IBlackListApi {

    void updateFromServer(Context context);
    void forceUpdateBlackList();
}
